package com.core.cbx.validation.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A rule of an entity that a value breaks: the message id of the rule, the field, and parameters
 * such as the bounds of the rule (MIN_LENGTH, MAX_LENGTH, MIN_VALUE, MAX_VALUE) and, for a field
 * of a child collection, the collection's id (GRID_ID).
 */
public class ValidationError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorId;

    private final String fieldId;

    private final String errorMessage;

    private final Map<String, Object> parameters = new HashMap<String, Object>();

    public ValidationError(String errorId, String fieldId, String errorMessage) {
        this.errorId = errorId;
        this.fieldId = fieldId;
        this.errorMessage = errorMessage;
    }

    public String getErrorId() {
        return errorId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return errorId + " " + fieldId + " " + parameters;
    }
}
