package com.core.cbx.hcl;

import java.io.Serializable;

/**
 * A level of a hierarchical code list: its name (a label key or plain text) and its type level,
 * 1 for the top.
 */
public class HclLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final int typeLevel;

    public HclLevel(String name, int typeLevel) {
        this.name = name;
        this.typeLevel = typeLevel;
    }

    public String getName() {
        return name;
    }

    public int getTypeLevel() {
        return typeLevel;
    }
}
