/*
 * Renders selected entries as text: a list gives one text per entry joined with ", ", and a single
 * map gives one text. Each entry is formatted from its "ref" map with the label format, "{refNo}"
 * by default, or is otherwise shown by its "displayValue".
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CbxSelectionLabelRenderer implements CbxLabelRenderer {

    public static final String SEPARATOR = ", ";

    public static final String ATTR_REF = "ref";

    @Override
    public String render(CbxLabel label, Object value) {
        String result = "";

        String format = StringUtils.defaultIfBlank(label.getFormat(), "{refNo}");

        if (value instanceof List) {
            StringBuilder sb = new StringBuilder();
            List<Map<String, Object>> dataValues = (List<Map<String, Object>>) value;
            for (Map<String, Object> en : dataValues) {
                // List entries are maps that hold the referenced entity under "ref".
                Map<String, Object> realEntity = (Map<String, Object>) en.get(ATTR_REF);
                if (realEntity == null) {
                    sb.append(en.get("displayValue"));
                }
                else {
                    sb.append(getValueFromEntity(realEntity, format));
                }

                sb.append(SEPARATOR);
            }
            // Every entry appends ", ", so the last two characters are cut: entries "A" and "B"
            // build "A, B, " and return "A, B"; an empty list returns empty text.
            if (sb.length() > 1) {
                result = sb.substring(0, sb.length() - 2);
            }
        }
        else if (value instanceof Map) {
            result = getValueFromEntity((Map<String, Object>) value, format);
        }

        return result;
    }

    /**
     * Falls back from the formatted text to the entity's "label" entry and then to empty text, so
     * the result is never null.
     */
    private String getValueFromEntity(Map<String, Object> entity, String format) {
        String result = ValueFormatter.format(format, entity);
        if (StringUtils.isBlank(result)) {
            result = (String) entity.get("label");
        }
        if (StringUtils.isBlank(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public String getLabelSclass() {
        return null;
    }

}
