package com.core.cbx.security.acl;

import java.util.Map;

/**
 * The rights to the actions of a module (resource ids such as "saveDoc"): allowed or denied.
 */
public class ActionAclObject extends AclObject {

    private static final long serialVersionUID = 1L;

    public ActionAclObject(Map<String, AccessRight> accessRights) {
        super(accessRights);
    }
}
