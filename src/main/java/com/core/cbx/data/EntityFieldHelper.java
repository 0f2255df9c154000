/*
 * Finds a field's definition by entity name, then by field id. When the entity, the field or the
 * setting is missing, it falls back to the defaults, so both lookups always return a usable value.
 */
package com.core.cbx.data;

import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;

import java.math.RoundingMode;

/**
 * The number settings of entity fields, from their definitions: decimals keep two digits rounded
 * half up unless the field says otherwise.
 */
public final class EntityFieldHelper {

    public static final int DEFAULT_SCALE = 2;

    private EntityFieldHelper() {
    }

    public static int getScale(String entityName, String fieldId) {
        FieldDefinition field = field(entityName, fieldId);
        return field == null || field.getScale() == null ? DEFAULT_SCALE : field.getScale();
    }

    public static RoundingMode getRoundingMode(String entityName, String fieldId) {
        FieldDefinition field = field(entityName, fieldId);
        // valueOf needs an enum constant name such as HALF_EVEN; any other text throws
        // IllegalArgumentException.
        return field == null || field.getRoundingMode() == null ? RoundingMode.HALF_UP
                : RoundingMode.valueOf(field.getRoundingMode());
    }

    private static FieldDefinition field(String entityName, String fieldId) {
        EntityDefinition def = EntityDefManager.findEntityDefinition(entityName);
        // An unknown entity gives null here, and both lookups treat that like an unset setting.
        return def == null ? null : def.getField(fieldId);
    }
}
