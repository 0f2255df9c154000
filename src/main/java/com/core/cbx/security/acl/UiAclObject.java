package com.core.cbx.security.acl;

import java.util.Map;

/**
 * The rights to the UI parts of a module (resource ids "ui.&lt;...&gt;"): editable, read-only or
 * hidden.
 */
public class UiAclObject extends AclObject {

    private static final long serialVersionUID = 1L;

    public UiAclObject(Map<String, AccessRight> accessRights) {
        super(accessRights);
    }
}
