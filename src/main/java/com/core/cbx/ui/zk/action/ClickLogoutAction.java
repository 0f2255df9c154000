/*
 * Logs the user out by redirecting the browser to the Spring Security logout URL, and returns true
 * from needCheckDocModify.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;

import java.util.Map;

import org.zkoss.zk.ui.Executions;

public class ClickLogoutAction extends AbstractUIAction {

    @Override
    protected void process(Map<String, Object> actionContext) throws ActionException {
        Executions.sendRedirect("/j_spring_security_logout");
    }

    @Override
    protected boolean needCheckDocModify() {
        return true;
    }

}
