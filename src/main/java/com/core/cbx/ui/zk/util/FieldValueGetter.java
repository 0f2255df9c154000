/*
 * Reads a value from nested maps by field name: a plain name is a direct lookup, and a dotted path
 * such as "supplier.name" walks one map level per segment.
 */
package com.core.cbx.ui.zk.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * データーに参照のヘルパー.
 */
public class FieldValueGetter {

    /**
     * コンストラクター.
     */
    private FieldValueGetter() {
    }

    /**
     * フィールド値を取得.
     *
     * @param entity
     *            ビジネスオブジェクト
     * @param name
     *            フィールド名
     * @return フィールド値
     */
    @SuppressWarnings("unchecked")
    public static Object getEntityFieldValue(final Map<String, Object> entity, final String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        Object value = null;
        // StringUtils.split drops empty segments, so "a..b" walks the same path as "a.b".
        if (StringUtils.contains(name, ".")) {
            String[] fields = StringUtils.split(name, ".");
            value = entity;
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                // If any level on the path is not a Map, including a missing key, the result is
                // null.
                if (value instanceof Map) {
                    value = ((Map<String, Object>) value).get(field);
                } else {
                    value = null;
                    break;
                }
            }
        } else {
            value = (Object) entity.get(name);
        }
        return value;
    }

}
