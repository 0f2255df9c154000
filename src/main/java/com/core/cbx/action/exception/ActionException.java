package com.core.cbx.action.exception;

/**
 * Thrown when an action cannot do its work. The id says why, e.g. {@link #VALIDATION} when the
 * entity breaks its rules (the errors are then in the context's result "validationError").
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The entity breaks rules of its definition. */
    public static final String VALIDATION = "02010044";

    /** No action class for the context. */
    public static final String NO_ACTION = "02010001";

    /** The data of the action cannot be read or stored. */
    public static final String DATA = "02010002";

    /** The action cannot find what it works on. */
    public static final String NOT_FOUND = "02010003";

    private final String id;

    public ActionException(String id, String message) {
        super(message);
        this.id = id;
    }

    public ActionException(String id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
