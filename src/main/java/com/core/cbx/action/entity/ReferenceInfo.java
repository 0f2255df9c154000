package com.core.cbx.action.entity;

import java.io.Serializable;

/**
 * What an action works on: a module, the kind of object (such as "form") and its version.
 */
public class ReferenceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String moduleId;

    private final String type;

    private final String version;

    public ReferenceInfo(String moduleId, String type, String version) {
        this.moduleId = moduleId;
        this.type = type;
        this.version = version;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return moduleId + ":" + type + ":" + version;
    }
}
