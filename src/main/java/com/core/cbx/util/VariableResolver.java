package com.core.cbx.util;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resolves a level of a document, such as "vendor" (the document itself) or "vendor.contacts"
 * (the entities of its collection "contacts"), to the entities at that level.
 */
public class VariableResolver {

    /**
     * @param expression
     *            the level: a dotted path whose first part names the document.
     * @return the list of the entities at the level.
     */
    public Object resolve(DynamicEntity doc, String expression) {
        List<DynamicEntity> level = new ArrayList<DynamicEntity>();
        level.add(doc);
        String[] path = expression == null ? new String[0] : expression.split("\\.");
        for (int i = 1; i < path.length; i++) {
            List<DynamicEntity> next = new ArrayList<DynamicEntity>();
            for (DynamicEntity entity : level) {
                Object value = entity.get(path[i]);
                if (value instanceof DynamicEntity) {
                    next.add((DynamicEntity) value);
                } else if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        next.add((DynamicEntity) item);
                    }
                }
            }
            level = next;
        }
        return level;
    }
}
