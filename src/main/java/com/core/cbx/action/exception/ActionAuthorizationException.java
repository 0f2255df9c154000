package com.core.cbx.action.exception;

/**
 * Thrown when the access rights of the current user cannot be worked out.
 */
public class ActionAuthorizationException extends ActionException {

    private static final long serialVersionUID = 1L;

    public ActionAuthorizationException(String message, Throwable cause) {
        super("02010013", message, cause);
    }
}
