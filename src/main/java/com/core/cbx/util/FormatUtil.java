package com.core.cbx.util;

/**
 * The date formats of the UI: those of java.text.SimpleDateFormat for date boxes and Java dates,
 * and the "internal" ones, in the pattern language of {@link com.core.cbx.common.type.DateTime},
 * for entity dates.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    public static String getDateFormat() {
        return "yyyy-MM-dd";
    }

    public static String getDateTimeFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    public static String getInternalDateFormat() {
        return "YYYY-MM-DD";
    }

    public static String getInternalDateTimeFormat() {
        return "YYYY-MM-DD hh:mm:ss";
    }
}
