/*
 * Writes a value into nested maps: a plain name is put directly into data, and a dotted path walks
 * to the map that owns the last segment and puts the value there.
 */
package com.core.cbx.ui.zk.util;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * データーに設定のヘルパー.
 */
public final class FieldValueSetter {
    /**
     * コンストラクター.
     */
    private FieldValueSetter() {

    }

    /**
     * フィールド値。
     *
     * @param data
     *            ビジネスオブジェクト
     * @param index
     *            フィールド名
     * @param value
     *            設定値
     */
    @SuppressWarnings("unchecked")
    public static void setEntityFieldValue(
            final Map<String, Object> data, final String index,
            final Object value) {
        if (StringUtils.isBlank(index)) {
            return;
        }
        Map<String, Object> tempData = data;
        if (StringUtils.contains(index, ".")) {
            String[] fields = StringUtils.split(index, ".");
            // Every map before the last segment, starting with data itself, must be a
            // DynamicEntity; otherwise nothing is written.
            for (int i = 0; i < fields.length - 1; i++) {
                String field = fields[i];
                if (tempData instanceof DynamicEntity) {
                    tempData = (Map<String, Object>) tempData.get(field);
                } else {
                    return;
                }
            }
            // A missing intermediate entity leaves the data unchanged.
            if (tempData == null) {
                return;
            }
            // For "supplier.name" the value goes under "name" in the map stored at "supplier".
            tempData.put(fields[fields.length - 1], value);
            return;
        }
        tempData.put(index, value);
    }
}
