package com.core.cbx.security.acl;

import java.io.Serializable;
import java.util.Map;

/**
 * The access rights of one user to the resources of one module, by resource id.
 */
public class AclObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, AccessRight> accessRights;

    public AclObject(Map<String, AccessRight> accessRights) {
        this.accessRights = accessRights;
    }

    /**
     * @return the right, or null when no rule names the resource.
     */
    public AccessRight getAccessRight(String resourceId) {
        return accessRights.get(resourceId);
    }
}
