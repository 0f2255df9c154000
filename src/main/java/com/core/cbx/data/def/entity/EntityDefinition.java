package com.core.cbx.data.def.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a kind of entity: its name, version, the module it belongs to (the main
 * entity of a module is its documents), the prefix of its reference numbers and its fields.
 */
@XStreamAlias("entityDef")
public class EntityDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @XStreamAsAttribute
    private String name;

    @XStreamAsAttribute
    private String module;

    @XStreamAsAttribute
    private Integer version;

    @XStreamAsAttribute
    private Boolean main;

    @XStreamAsAttribute
    private String refNoPrefix;

    @XStreamImplicit
    private List<FieldDefinition> fields;

    public String getName() {
        return name;
    }

    public String getModule() {
        return module;
    }

    public int getVersion() {
        return version == null ? 1 : version;
    }

    public boolean isMain() {
        return Boolean.TRUE.equals(main);
    }

    public String getRefNoPrefix() {
        return refNoPrefix;
    }

    public List<FieldDefinition> getFields() {
        return fields == null ? new ArrayList<FieldDefinition>() : fields;
    }

    public FieldDefinition getField(String id) {
        for (FieldDefinition field : getFields()) {
            if (field.getId().equals(id)) {
                return field;
            }
        }
        return null;
    }
}
