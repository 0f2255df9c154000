package com.core.cbx.action.exception;

/**
 * Thrown when a document is held for editing by another user.
 */
public class DocLockedByOthersException extends ActionException {

    private static final long serialVersionUID = 1L;

    private final String lockDocUserName;

    public DocLockedByOthersException(String lockDocUserName) {
        super("02010014", "The document is locked by " + lockDocUserName);
        this.lockDocUserName = lockDocUserName;
    }

    public String getLockDocUserName() {
        return lockDocUserName;
    }
}
