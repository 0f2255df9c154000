package com.core.cbx.view.entity;

import java.io.Serializable;

/**
 * One rule of an advanced search: a field, the kind of rule (number, text or date), an operator
 * code and the value, or the range from/to. Dates are texts in {@link #DATE_FORMAT}; a date "to"
 * is the day after the last day of the range, and an "after" value the day after the chosen one.
 */
public class AdvancedSearchField implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Kinds of rule. */
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_DATE = 3;

    /** Operator codes. */
    public static final int IS = 11;
    public static final int GREATER = 14;
    public static final int LESS = 15;
    public static final int IS_NOT = 16;
    public static final int CONTAINS = 17;
    public static final int NOT_CONTAINS = 18;
    public static final int IN_RANGE = 19;
    public static final int NOT_IN_RANGE = 20;
    public static final int STARTS = 23;
    public static final int NOT_STARTS = 24;
    public static final int ENDS = 25;
    public static final int NOT_ENDS = 26;
    public static final int BLANK = 28;
    public static final int NOT_BLANK = 29;

    /** The format of date values. */
    public static final String DATE_FORMAT = "dd/MM/yyyy";

    private final String fieldId;

    private final int fieldType;

    private int operator;

    private String value;

    private String fromValue;

    private String toValue;

    public AdvancedSearchField(String fieldId, int fieldType) {
        this.fieldId = fieldId;
        this.fieldType = fieldType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public int getFieldType() {
        return fieldType;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }
}
