/*
 * Orders grid rows, each a map, by one column's value, ascending or descending. compare delegates
 * to doCompare, which reads the column's type, format, id, mapping and single attribute and
 * fetches each row's field value. It reduces that value to a sort key according to the column
 * type, upper-cases string and character keys, and compares them with compareTo. The
 * NoSuchMethodException that doCompare declares is rethrown wrapped by UiException.Aide.
 */
package com.core.cbx.ui.util;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.FieldValueGetter;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.UiException;

public class CbxFieldComparator implements Comparator, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * True sorts ascending; false negates the final comparison result.
     */
    private final boolean asc;
    private final BaseColumn col;

    private static final String DISPLAY_VALUE = "displayValue";
    private static final String ORIGINAL = "original";
    private static final String ATTR_SINGLE = "single";

    public CbxFieldComparator(boolean asc, BaseColumn col) {
        this.asc = asc;
        this.col = col;
    }

    @Override
    public int compare(Object o1, Object o2) {
        try {
            int res = doCompare(o1, o2);
            if (res == 0) {
                return 0;
            } else {
                return res;
            }
        } catch (NoSuchMethodException ex) {
            throw UiException.Aide.wrap(ex);
        }
    }

    private int doCompare(Object o1, Object o2) throws NoSuchMethodException {
        int v = 0;
        Object sortSign1 = "";
        Object sortSign2 = "";
        Object entity1 = null;
        Object entity2 = null;

        String type = col.getType();
        String format = col.getFormat();
        String fieldName = col.getId();
        String mapping = col.getMapping();
        // A non-blank mapping takes precedence over the column id, e.g. id qty with a blank
        // mapping reads field qty.
        String fieldId = StringUtils.defaultIfBlank(mapping, fieldName);
        String single = ObjectUtils.toString(col.getAttribute(ATTR_SINGLE));

        entity1 = FieldValueGetter.getEntityFieldValue((Map<String, Object>) o1, fieldId);
        entity2 = FieldValueGetter.getEntityFieldValue((Map<String, Object>) o2, fieldId);

        // Nulls are handled before the asc flag is applied, so rows without a value sort after all
        // others in both directions.
        if (entity1 == null) {
            return (entity2 == null) ? 0 : 1;
        } else if (entity2 == null) {
            return -1;
        } else if ((entity1 != null) && (entity2 != null)) {
            // Dropdown columns, including custom Codelist columns built with format {name}, render
            // the value map through the column format and sort by that text.
            if (StringUtils.equalsIgnoreCase(type, "Dropdown")) {
                sortSign1 = ValueFormatter.format(format, (Map<String, Object>) entity1);
                sortSign2 = ValueFormatter.format(format, (Map<String, Object>) entity2);
            } else if (StringUtils.equalsIgnoreCase(type, "Selection")) {
                // parseBoolean ignores case, so a single attribute of TRUE also takes the
                // formatted path; any other text takes the list path.
                if (StringUtils.isNotBlank(single) && Boolean.TRUE.equals(Boolean.parseBoolean(single)) ) {
                    sortSign1 = ValueFormatter.format(format, (Map<String, Object>) entity1);
                    sortSign2 = ValueFormatter.format(format, (Map<String, Object>) entity2);
                } else {
                    // Multi-value selections sort by their display values concatenated in list
                    // order, e.g. items B then A give BA; a missing displayValue appends the text
                    // null.
                    StringBuilder sb1 = new StringBuilder();
                    for (int i = 0; i <= ((ArrayList) entity1).size() - 1; i++) {
                        Object item1 = ((ArrayList) entity1).get(i);
                        Object sortSign = ((Map<String, Object>) item1).get(
                            DISPLAY_VALUE);
                        sb1.append(sortSign);
                    }
                    sortSign1 = sb1.toString();

                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i <= ((ArrayList) entity2).size() - 1; i++) {
                        Object item2 = ((ArrayList) entity2).get(i);
                        Object sortSign = ((Map<String, Object>) item2).get(
                            DISPLAY_VALUE);
                        sb2.append(sortSign);
                    }
                    sortSign2 = sb2.toString();
                }
            } else if (StringUtils.equalsIgnoreCase(type, "Attach")) {
                 sortSign1 = ((Map<String, Object>) entity1).get("fileName");
                 sortSign2 = ((Map<String, Object>) entity2).get("fileName");
            } else if (StringUtils.equalsIgnoreCase(type, "Image")) {
                // Image values keep the file name in their nested original map.
                Object original1 = ((Map<String, Object>) entity1).get(ORIGINAL);
                sortSign1 = ((Map<String, Object>) original1).get(
                    "fileName");
                
                Object original2 = ((Map<String, Object>) entity2).get(ORIGINAL);
                sortSign2 = ((Map<String, Object>) original2).get("fileName");
            } else {
                sortSign1 = entity1;
                sortSign2 = entity2;
            }
        }

        // Upper-casing makes text comparison case-insensitive, e.g. apple and Apple compare equal.
        Object v1 = transformToUpperCase(sortSign1);
        Object v2 = transformToUpperCase(sortSign2);

        v = ((Comparable) v1).compareTo(v2);

        return asc ? v : -v;
    }

    private Object transformToUpperCase(Object value) {
        if (value instanceof String) {
            return ((String) value).toUpperCase();
        }

        if (value instanceof Character) {
            return new Character(Character.toUpperCase(((Character) value).charValue()));
        }

        return value;
    }
}
