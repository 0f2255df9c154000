package com.core.cbx.security.acl;

/**
 * What a user may do with a resource. The level is that of the access rule: for UI parts 1
 * editable, 2 read-only, 3 hidden; for actions and entity fields 1 allowed, 2 denied.
 */
public enum AccessRight {

    UI_EDITABLE(1), UI_READONLY(2), UI_HIDDEN(3),

    ACTION_ALLOW(1), ACTION_DENY(2),

    ENTITY_FIELD_ALLOW(1), ENTITY_FIELD_DENY(2);

    private final int level;

    AccessRight(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
