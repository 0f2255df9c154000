package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the domains the users of a domain may work in: the domain itself and those its external
 * access names. Result: "result", a List of "Domain" entities.
 */
public class GetWorkingDomain extends BaseActionContext {

    private final String domainId;

    public GetWorkingDomain(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }
}
