/*
 * Describes one field of an entity as XStream reads it from a field element, with each setting
 * taken from the attribute of the same name. Attributes that are left out read as null, except
 * type, which reads as "string", and mandatory, which reads as false.
 */
package com.core.cbx.data.def.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * A field of an entity: its type (string, long, decimal, boolean, date, entity, collection), the
 * entity it looks up or holds, its rules and its number format.
 */
@XStreamAlias("field")
public class FieldDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values that getType() can return for fields referring to other entities.
     */
    public static final String TYPE_ENTITY = "entity";
    public static final String TYPE_COLLECTION = "collection";

    @XStreamAsAttribute
    private String id;

    @XStreamAsAttribute
    private String type;

    @XStreamAsAttribute
    private String entityLookup;

    @XStreamAsAttribute
    private Boolean mandatory;

    @XStreamAsAttribute
    private Integer minLength;

    @XStreamAsAttribute
    private Integer maxLength;

    /**
     * Bounds are kept as the attribute's text; nothing here converts them to the field's type.
     */
    @XStreamAsAttribute
    private String minValue;

    @XStreamAsAttribute
    private String maxValue;

    @XStreamAsAttribute
    private Integer scale;

    @XStreamAsAttribute
    private String roundingMode;

    @XStreamAsAttribute
    private String defaultValue;

    public String getId() {
        return id;
    }

    public String getType() {
        // A field without a type attribute is treated as text.
        return type == null ? "string" : type;
    }

    public String getEntityLookup() {
        return entityLookup;
    }

    public boolean isMandatory() {
        // An absent attribute (null) and false both give false.
        return Boolean.TRUE.equals(mandatory);
    }

    public Integer getMinLength() {
        return minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public Integer getScale() {
        return scale;
    }

    public String getRoundingMode() {
        return roundingMode;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
