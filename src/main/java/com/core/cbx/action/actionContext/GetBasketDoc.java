package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the items in a user's basket in a domain. Result: "result", a List of "BasketItem"
 * entities.
 */
public class GetBasketDoc extends BaseActionContext {

    private final String loginId;

    private final String domainId;

    public GetBasketDoc(String loginId, String domainId) {
        this.loginId = loginId;
        this.domainId = domainId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getDomainId() {
        return domainId;
    }
}
