/*
 * afterParse hands the parsed form and its document entity to SecurityInterceptorHelper and runs
 * its ACL check.
 */
package com.core.cbx.ui.form;

import com.core.cbx.action.exception.ActionAuthorizationException;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.exception.AuthorizationException;
import com.core.cbx.ui.schema.FormDef;

/**
 * Checks the access control of a parsed form for its document entity.
 * 
 * 
 */
public class SecurityInterceptor implements ParseFormInterceptor {

    @Override
    public void afterParse(ParseFormContext ctx) throws ActionException {
        DynamicEntity docEntity = ctx.getDocEntity();

        FormDef fc = ctx.getForm();
        SecurityInterceptorHelper helper = null;

        try {
            helper = new SecurityInterceptorHelper(fc, docEntity);
            helper.checkAcl();
        } catch (AuthorizationException e) {
            // The denial is rethrown as ActionAuthorizationException, with the original exception
            // kept as its cause.
            throw new ActionAuthorizationException("Check Form AuthorizationException.", e);
        }
    }

}
