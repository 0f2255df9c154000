package com.core.cbx.action.exception;

/**
 * Thrown when the client address of a session has changed.
 */
public class IPChangeActionException extends ActionException {

    private static final long serialVersionUID = 1L;

    public IPChangeActionException(String message) {
        super("02010012", message);
    }
}
