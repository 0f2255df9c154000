package com.core.cbx.action.exception;

/**
 * Thrown when a document is saved from a copy older than the stored one.
 */
public class DocNotLatestActionException extends ActionException {

    private static final long serialVersionUID = 1L;

    public DocNotLatestActionException(String message) {
        super("02010011", message);
    }
}
