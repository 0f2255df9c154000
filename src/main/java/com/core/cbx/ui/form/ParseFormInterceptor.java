package com.core.cbx.ui.form;

import com.core.cbx.action.exception.ActionException;

/**
 * Interceptor invoked after a form has been parsed.
 * 
 * 
 */
public interface ParseFormInterceptor {
    
    /**
     * Acts on {@link ParseFormContext} after the form has been parsed.
     * 
     * @param ac
     *            {@link ParseFormContext} instance.
     * @throws ActionException
     *             if the interceptor fails.
     */
    public void afterParse(ParseFormContext ac) throws ActionException ;

}
