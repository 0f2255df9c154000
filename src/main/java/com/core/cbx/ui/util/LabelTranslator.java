/*
 * Fills ${key} placeholders in label text from a map of field values, and rewrites condition text
 * with such placeholders into MVEL expressions it can evaluate to a Boolean. Each instance holds a
 * compiled pattern and the matcher of its latest run, and every translating method replaces that
 * matcher before scanning. translateFormMvel first replaces date placeholders with the current
 * time through a second instance built on a date pattern. It then rewrites each remaining
 * placeholder using getMvelExpr.
 */
package com.core.cbx.ui.util;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.mvel2.MVEL;

/**
 * In order to make it easy to do translation via label key, we just enclose parameter passed in by label with ${ and }.
 *
 */
public class LabelTranslator {

    public static final String DEFAULT_PARAM_REGEX = "\\$\\{[[a-zA-Z0-9|#]+]*\\}";
    private static final String RESERVE_CHARS = "${}";

    private Pattern pattern;
    private Matcher matcher;

    public LabelTranslator() {
        pattern = Pattern.compile(DEFAULT_PARAM_REGEX);
    }

    public LabelTranslator(String regex) {
        setPattern(regex);
    }

    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
    }

    public String translate(String msg, Map<String, Object> dictionary) {
        matcher = pattern.matcher(msg);
        boolean result = matcher.find();

        if (result) {
            StringBuffer sb = new StringBuffer();

            do {
                String word = matcher.group();
                String key = filterReserveChars(word);

                // A null or absent value leaves val empty, so the placeholder is dropped, e.g. PO
                // ${poNo} with no poNo gives PO followed by a space.
                String val = "";
                Object v = FieldValueGetter.getEntityFieldValue(dictionary,
                        key);
                if (v != null) {
                    if (v instanceof DateTime) {
                        val = getFormatDate((DateTime) v);
                    } else {
                        // Status-like keys print their display labels; status also needs the
                        // module code derived from the dictionary's entity name.
                        if (StringUtils.equalsIgnoreCase(key, "editingStatus")) {
                            v = CbxUiUtils.getEditingStatusLabel((String) v);
                        } else if (StringUtils.equalsIgnoreCase(key, "docStatus")) {
                            v = CbxUiUtils.getDocStatusLabel((String) v);
                        } else if (StringUtils.equalsIgnoreCase(key, "status")) {
                            v = CbxUiUtils.getStatusLabel(getModuleCode(dictionary),
                                    (String) v);
                        }
                        val = String.valueOf(v);
                    }
                }
                // Appending an empty replacement and then the value directly stops $ or backslash
                // characters in the value from being read as group references.
                matcher.appendReplacement(sb, "");

                if (StringUtils.isNotEmpty(val)) {
                    sb.append(val);
                }

                result = matcher.find();
            } while (result);

            matcher.appendTail(sb);
            return sb.toString();
        } else {
            return msg;
        }
    }

    /**
     * Replaces date placeholders with the current time and each parameter
     * placeholder with an MVEL expression for it.
     * @param msg string expr
     * @param dictionary rootObj
     * @return mvel expr
     */
    public String translateFormMvel(String msg, Map<String, Object> dictionary) {
        // A separate instance keeps this instance's pattern free for the parameter pass that
        // follows.
        LabelTranslator dateTrans = new LabelTranslator(
                "\\#\\{[DATE|date]+]*\\}");
        msg = dateTrans.translateDateForMvel(msg, dictionary);

        matcher = pattern.matcher(msg);
        boolean result = matcher.find();

        if (result) {
            StringBuffer sb = new StringBuffer();

            do {
                String word = matcher.group();
                String key = filterReserveChars(word);

                // E.g. ${amount} > 10 with a numeric amount becomes isdef amount and amount > 10;
                // a DateTime value becomes its quoted milliseconds.
                matcher.appendReplacement(sb,
                        getMvelExpr(key, dictionary));

                result = matcher.find();
            } while (result);

            matcher.appendTail(sb);
            return sb.toString();
        } else {
            return msg;
        }
    }

    /**
     * Returns a DateTime value as quoted milliseconds, otherwise an
     * expression that is only evaluated when the key is defined.
     * @param key the key with Id/DateTime type object
     * @param dictionary to see if exist the key
     * @return mvel expr
     */
    @SuppressWarnings("unchecked")
    private String getMvelExpr(String key, Map<String, Object> dictionary) {
        // Testing isdef first makes an undefined key evaluate to null, which selects the guard
        // expression below.
        Serializable ex = MVEL.compileExpression("isdef " + key + " ? " + key
                + " : null");
        Object o = MVEL.executeExpression(ex, dictionary);

        // Milliseconds use the default DateFormat's time zone, as translateDateForMvel does.
        if (o != null && o instanceof DateTime) {
            return "'"
                    + ((DateTime) o).getMilliseconds(
                            DateFormat.getInstance().getTimeZone())
                    + "'";
        } else {
            return new StringBuilder().append("isdef ").append(key).append(" and ").
                    append(key).toString();
        }
    }

    private String translateDateForMvel(String msg,
                                        Map<String, Object> dictionary) {
        matcher = pattern.matcher(msg);
        boolean result = matcher.find();

        if (result) {
            StringBuffer sb = new StringBuffer();

            do {
                // The pattern here is the date pattern of the instance created in
                // translateFormMvel; each match reads the clock separately.
                String val = "'"
                        + DateTime.now().getMilliseconds(
                                DateFormat.getInstance().getTimeZone()) + "'";
                matcher.appendReplacement(sb, "");

                sb.append(val);
                result = matcher.find();
            } while (result);

            matcher.appendTail(sb);
            return sb.toString();
        } else {
            return msg;
        }
    }

    /**
     * Removes any of $, { and } from both ends only, e.g. ${poNo} gives poNo.
     */
    private String filterReserveChars(String text) {
        return StringUtils.strip(text, RESERVE_CHARS);
    }

    public boolean executeExpression(String msg, Map<String, Object> data) {
        boolean result = false;
        String resultStr = translateFormMvel(msg, data);
        // The rewritten text must evaluate to a Boolean, which is cast and unboxed as the result.
        result = (Boolean) MVEL.executeExpression(MVEL.compileExpression(
                resultStr, data));
        return result;
    }

    // Looks up the key's value, searching nested maps when it is empty here.
    @SuppressWarnings("unchecked")
    private String doGetValueProcess(String key,
                                     Map<String, Object> dictionary) {
        String value = "";
        // Entity values contribute their id, other values their string form, with null becoming
        // empty.
        if (dictionary.get(key) instanceof DynamicEntity) {
            value = ((DynamicEntity) dictionary.get(key)).getId();
        } else {
            value = ObjectUtils.toString(dictionary.get(key), "");
        }

        if (StringUtils.isEmpty(value)) {
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (String childKey : dictionary.keySet()) {
                if (dictionary.get(childKey) instanceof Map) {
                    children.add((Map<String, Object>) dictionary.get(childKey));
                }
            }

            // Nested maps are searched depth first in key-set order, and the first non-empty value
            // wins, e.g. key k in {a: {k: x}} gives x.
            for (Map<String, Object> childEntry : children) {
                value = doGetValueProcess(key, childEntry);
                if (StringUtils.isNotEmpty(value)) {
                    break;
                }
            }
        }

        return value;
    }

    private String getFormatDate(DateTime date) {
        return date.format("MM/DD/YYYY hh:mm:ss");
    }

    private String getModuleCode(Map<String, Object> data) {
        String module = null;
        if (data != null) {
            // The dictionary must be a DynamicEntity here; an entity named PurchaseOrder gives
            // purchaseOrder, and a null dictionary gives null.
            module = StringUtils.uncapitalize(((DynamicEntity) data).getEntityName());
        }
        return module;
    }
}
