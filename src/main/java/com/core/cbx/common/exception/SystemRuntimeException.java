package com.core.cbx.common.exception;

import com.core.cbx.common.util.UUIDGenerator;

/**
 * Base of the application's unchecked exceptions. The message id is given without its two-digit
 * type prefix; {@link #getId()} returns it with the prefix of the subclass ({@link #getTypeId()}).
 * Each exception gets a reference id, shown to the user and written to the log, that ties the two
 * together.
 */
public class SystemRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String id;

    private final Object[] messageArgs;

    private final String refId = UUIDGenerator.getUUID();

    public SystemRuntimeException(String id) {
        this(id, null, null, null);
    }

    public SystemRuntimeException(String id, Object[] messageArgs) {
        this(id, messageArgs, null, null);
    }

    public SystemRuntimeException(String id, String description) {
        this(id, null, description, null);
    }

    public SystemRuntimeException(String id, Object[] messageArgs, String description) {
        this(id, messageArgs, description, null);
    }

    public SystemRuntimeException(String id, Throwable cause) {
        this(id, null, null, cause);
    }

    public SystemRuntimeException(String id, Object[] messageArgs, Throwable cause) {
        this(id, messageArgs, null, cause);
    }

    public SystemRuntimeException(String id, String description, Throwable cause) {
        this(id, null, description, cause);
    }

    public SystemRuntimeException(String id, Object[] messageArgs, String description, Throwable cause) {
        super(description != null ? description : (cause != null ? cause.toString() : id), cause);
        this.id = id;
        this.messageArgs = messageArgs;
    }

    /**
     * @return the message id with the type prefix, e.g. "03" + "000001".
     */
    public String getId() {
        return getTypeId() + id;
    }

    public Object[] getMessageArgs() {
        return messageArgs;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * @return true when the cause is a JVM error rather than a failure of the application.
     */
    public boolean isFatal() {
        return getCause() instanceof Error;
    }

    /**
     * @return the two-digit type prefix of the message id; "00" for system exceptions.
     */
    protected String getTypeId() {
        return "00";
    }
}
