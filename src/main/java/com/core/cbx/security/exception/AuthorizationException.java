package com.core.cbx.security.exception;

/**
 * Thrown when the access rules of the current user cannot be found or read.
 */
public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
