package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Reads the password policy of a domain. Result: "result", the "PasswordPolicy" entity.
 */
public class GetPasswordPolicy extends BaseActionContext {

    private final String domainId;

    public GetPasswordPolicy(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }
}
