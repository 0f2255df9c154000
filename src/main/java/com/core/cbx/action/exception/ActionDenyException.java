package com.core.cbx.action.exception;

/**
 * Thrown when the current user may not run the action.
 */
public class ActionDenyException extends ActionException {

    private static final long serialVersionUID = 1L;

    public ActionDenyException(String message) {
        super("02010010", message);
    }
}
