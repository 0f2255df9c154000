package com.core.cbx.common.type;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An immutable date and time without a time zone, the type of every date field of an entity. The
 * calendar work and the format patterns (for example "YYYY-MM-DD hh:mm:ss") are those of date4j,
 * to which this class hands on.
 */
public final class DateTime implements Comparable<DateTime>, Serializable {

    private static final long serialVersionUID = 1L;

    private final hirondelle.date4j.DateTime value;

    private DateTime(hirondelle.date4j.DateTime value) {
        this.value = value;
    }

    /**
     * @param nanoseconds
     *            the fraction of the second, in nanoseconds.
     */
    public DateTime(int year, int month, int day, int hour, int minute, int second, int nanoseconds) {
        this(new hirondelle.date4j.DateTime(year, month, day, hour, minute, second, nanoseconds));
    }

    /**
     * @param text
     *            a date, or date and time, such as "2026-12-17" or "2026-12-17 10:30:00".
     */
    public DateTime(String text) {
        this(new hirondelle.date4j.DateTime(text));
    }

    public static DateTime now() {
        return new DateTime(hirondelle.date4j.DateTime.now(TimeZone.getDefault()));
    }

    public static DateTime forInstant(long milliseconds, TimeZone timeZone) {
        return new DateTime(hirondelle.date4j.DateTime.forInstant(milliseconds, timeZone));
    }

    public String format(String pattern) {
        return value.format(pattern);
    }

    public String format(String pattern, Locale locale) {
        return value.format(pattern, locale);
    }

    public long getMilliseconds(TimeZone timeZone) {
        return value.getMilliseconds(timeZone);
    }

    public DateTime plusDays(int days) {
        return new DateTime(value.plusDays(days));
    }

    /**
     * @return this date at 00:00:00.
     */
    public DateTime getStartOfDay() {
        return new DateTime(value.getStartOfDay());
    }

    @Override
    public int compareTo(DateTime other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DateTime && value.equals(((DateTime) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
