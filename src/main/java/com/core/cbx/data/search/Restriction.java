/*
 * Builds a tree of conditions: a leaf restriction tests one field with one operator and value,
 * while AND and OR restrictions hold child restrictions. matches walks the tree. For a leaf, it
 * gathers every value that the dotted field path reaches, descending through maps and through each
 * item of a collection, and tests each value with the positive form of the operator. The negated
 * operators (NE and the NOT_ forms) return the opposite of that result, so they hold only when no
 * reached value passes the positive test.
 */
package com.core.cbx.data.search;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.exception.DataException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A condition on the field values of an entity. A field may be a dotted path into child entities
 * ("address.city"); a child collection matches when one of its items does. Text is compared
 * without regard to case, numbers by value and dates in time order.
 */
public class Restriction implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of condition. */
    public enum Operator {
        /**
         * NE and each NOT_ operator mean that no value reached by the path passes the matching
         * positive test.
         */
        EQ, NE, CONTAINS, NOT_CONTAINS, STARTS, NOT_STARTS, ENDS, NOT_ENDS, GT, GE, LT, LE, BLANK, NOT_BLANK,
        /**
         * Used by junctions, which carry child restrictions in place of a field and a value.
         */
        AND, OR
    }

    private final Operator operator;

    private final String field;

    private final Object value;

    /**
     * Null for a leaf restriction and non-null for a junction; toString tells the two apart by it.
     */
    private final List<Restriction> restrictions;

    private Restriction(Operator operator, String field, Object value, List<Restriction> restrictions) {
        this.operator = operator;
        this.field = field;
        this.value = value;
        this.restrictions = restrictions;
    }

    public static Restriction of(Operator operator, String field, Object value) {
        return new Restriction(operator, field, value, null);
    }

    public static Restriction eq(String field, Object value) {
        return of(Operator.EQ, field, value);
    }

    public static Restriction ne(String field, Object value) {
        return of(Operator.NE, field, value);
    }

    public static Restriction ge(String field, Object value) {
        return of(Operator.GE, field, value);
    }

    public static Restriction lt(String field, Object value) {
        return of(Operator.LT, field, value);
    }

    /**
     * @throws DataException
     *             when the list is empty.
     */
    public static Restriction and(List<Restriction> restrictions) throws DataException {
        return junction(Operator.AND, restrictions);
    }

    /**
     * @throws DataException
     *             when the list is empty.
     */
    public static Restriction or(List<Restriction> restrictions) throws DataException {
        return junction(Operator.OR, restrictions);
    }

    public static Restriction and(Restriction... restrictions) {
        // Unlike the list forms, this accepts an empty argument; the resulting AND has no children
        // and matches every entity, because the loop in matches finds nothing that fails.
        return new Restriction(Operator.AND, null, null, new ArrayList<Restriction>(Arrays.asList(restrictions)));
    }

    private static Restriction junction(Operator operator, List<Restriction> restrictions) throws DataException {
        if (restrictions == null || restrictions.isEmpty()) {
            throw new DataException("No restriction to join with " + operator);
        }
        // Copies the list, so later changes to the caller's list do not change this restriction.
        return new Restriction(operator, null, null, new ArrayList<Restriction>(restrictions));
    }

    public Operator getOperator() {
        return operator;
    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    public List<Restriction> getRestrictions() {
        // Leaves report an empty list rather than null.
        return restrictions == null ? Collections.<Restriction>emptyList() : restrictions;
    }

    /**
     * @return whether the entity (a map of field values) fulfils this condition.
     */
    public boolean matches(Map<String, Object> entity) {
        // AND stops at the first child that fails and OR at the first child that passes, testing
        // children in the order given; a leaf needs a non-null field, because anyMatches splits it
        // on dots.
        switch (operator) {
        case AND:
            for (Restriction r : restrictions) {
                if (!r.matches(entity)) {
                    return false;
                }
            }
            return true;
        case OR:
            for (Restriction r : restrictions) {
                if (r.matches(entity)) {
                    return true;
                }
            }
            return false;
        case NE:
        case NOT_CONTAINS:
        case NOT_STARTS:
        case NOT_ENDS:
        case NOT_BLANK:
            // Example: field "lines.qty" with NE 2, on lines holding qty 1 and qty 2, reaches [1,
            // 2]; EQ 2 passes for the value 2, so NE is false.
            return !anyMatches(entity);
        default:
            return anyMatches(entity);
        }
    }

    private boolean anyMatches(Map<String, Object> entity) {
        List<Object> values = new ArrayList<Object>();
        collect(entity, field.split("\\."), 0, values);
        // A path that reaches nothing counts as one null value, so a missing field is BLANK, fails
        // EQ against a non-null value and passes NE.
        if (values.isEmpty()) {
            values.add(null);
        }
        for (Object v : values) {
            if (test(v)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(Object node, String[] path, int i, List<Object> out) {
        // Collections are expanded without consuming a path segment, so "lines.qty" reaches every
        // qty in a list of lines; a node that is neither a map nor a collection before the path
        // ends yields nothing.
        if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                collect(item, path, i, out);
            }
        } else if (i == path.length) {
            out.add(node);
        } else if (node instanceof Map) {
            collect(((Map<?, ?>) node).get(path[i]), path, i + 1, out);
        }
    }

    /** Tests one value against the positive form of the operator. */
    private boolean test(Object v) {
        if (v instanceof Map) {
            // A child entity, being a map, is compared by its id.
            v = ((Map<?, ?>) v).get("id");
        }
        switch (operator) {
        case BLANK:
        case NOT_BLANK:
            return v == null || v.toString().trim().isEmpty();
        case CONTAINS:
        case NOT_CONTAINS:
            // The text of a null value is empty, so CONTAINS with no value passes any non-null v.
            return v != null && text(v).contains(text(value));
        case STARTS:
        case NOT_STARTS:
            return v != null && text(v).startsWith(text(value));
        case ENDS:
        case NOT_ENDS:
            return v != null && text(v).endsWith(text(value));
        case EQ:
        case NE:
            // Null equals null; null against a non-null value counts as unequal.
            if (v == null || value == null) {
                return v == null && value == null;
            }
            return compare(v, value) == 0;
        case GT:
            return v != null && compare(v, value) > 0;
        case GE:
            return v != null && compare(v, value) >= 0;
        case LT:
            return v != null && compare(v, value) < 0;
        case LE:
            return v != null && compare(v, value) <= 0;
        default:
            throw new IllegalStateException(operator.name());
        }
    }

    private static String text(Object v) {
        return v == null ? "" : v.toString().toLowerCase();
    }

    /**
     * Compares numbers by value, dates in time order (a text is read as a date) and anything else
     * as text without regard to case.
     */
    static int compare(Object a, Object b) {
        if (a instanceof DateTime || b instanceof DateTime) {
            // If either side is a DateTime, both are compared as DateTimes; a side that is not one
            // already is built from its trimmed text.
            return toDateTime(a).compareTo(toDateTime(b));
        }
        BigDecimal na = toNumber(a);
        BigDecimal nb = toNumber(b);
        // Numeric order needs at least one real Number: "10" against 9 compares as 10 > 9, but
        // "10" against "9" falls through to text and sorts "10" first.
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            // Both sides become booleans from their text, so "TRUE" equals true, and false sorts
            // before true.
            return Boolean.valueOf(a.toString()).compareTo(Boolean.valueOf(b.toString()));
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static DateTime toDateTime(Object v) {
        return v instanceof DateTime ? (DateTime) v : new DateTime(v.toString().trim());
    }

    private static BigDecimal toNumber(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            // The conversion goes through toString, so a Double 1.0 becomes 1.0 and compares equal
            // to the integer 1 by compareTo.
            return new BigDecimal(v.toString());
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number gives null, which sends compare on to the boolean or text
            // cases.
            return null;
        }
    }

    @Override
    public String toString() {
        // Example: a junction prints as "AND[qty EQ 2, ...]" with its children, and a leaf prints
        // as "qty EQ 2".
        return restrictions != null ? operator + restrictions.toString() : field + " " + operator + " " + value;
    }
}
