/*
 * Lists a view's rows by turning the view and its search into restrictions, querying the entities
 * once and sorting the result in memory. list puts together the caller's restrictions, the view's
 * filter parsed by pairs, and either the advanced rules (from advancedRestriction and rule) or the
 * simple text as an OR over text columns. It then adds the start of the date range from
 * dateRangeStart and joins everything with AND. checkSearch runs the same rule and date range
 * builders only for their exceptions, so a search that list would refuse is refused earlier. Bad
 * input becomes an ActionException of kind VALIDATION through invalid, and a DataException from
 * joining becomes kind DATA.
 */
package com.core.cbx.view;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.data.search.Restriction.Operator;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.view.entity.AdvancedSearchField;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;
import com.core.cbx.view.entity.ViewSorting;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the rows of a view: the entities that fulfil the view's own filter, its search (the
 * simple search text over the visible text columns, or the advanced rules), its date range and
 * the restrictions of the caller, in the order of the view's sortings.
 */
public final class ViewQuery {

    /** The value of a filter that stands for the login id of the current user. */
    private static final String CURRENT_USER = "$user";

    /** The value of a filter that stands for the start of today. */
    private static final String TODAY = "$today";

    /** Column types whose values are not searched as text. */
    private static final Set<String> NOT_TEXT = new HashSet<String>(Arrays.asList("number", "decimal", "date",
            "datetime", "boolean", "checkbox", "image", "thumbnail", "attach", "button", "icon", "cpmsum", "cpmtask",
            "password"));

    /**
     * Text rules accept only the operator codes mapped here; any other code on a text rule, such
     * as GREATER, is refused in rule.
     */
    private static final Map<Integer, Operator> TEXT_OPERATORS = new HashMap<Integer, Operator>();

    static {
        TEXT_OPERATORS.put(AdvancedSearchField.CONTAINS, Operator.CONTAINS);
        TEXT_OPERATORS.put(AdvancedSearchField.NOT_CONTAINS, Operator.NOT_CONTAINS);
        TEXT_OPERATORS.put(AdvancedSearchField.IS, Operator.EQ);
        TEXT_OPERATORS.put(AdvancedSearchField.IS_NOT, Operator.NE);
        TEXT_OPERATORS.put(AdvancedSearchField.STARTS, Operator.STARTS);
        TEXT_OPERATORS.put(AdvancedSearchField.NOT_STARTS, Operator.NOT_STARTS);
        TEXT_OPERATORS.put(AdvancedSearchField.ENDS, Operator.ENDS);
        TEXT_OPERATORS.put(AdvancedSearchField.NOT_ENDS, Operator.NOT_ENDS);
        TEXT_OPERATORS.put(AdvancedSearchField.BLANK, Operator.BLANK);
        TEXT_OPERATORS.put(AdvancedSearchField.NOT_BLANK, Operator.NOT_BLANK);
    }

    private ViewQuery() {
    }

    /**
     * @param entityName
     *            the entity listed.
     * @param restrictions
     *            the caller's restrictions, on top of those of the view.
     */
    public static List<DynamicEntity> list(ViewDefinition view, String entityName, List<Restriction> restrictions)
            throws ActionException {
        // The copy keeps the caller's list unchanged while the view's filter, search and date
        // range are appended after the caller's restrictions.
        List<Restriction> all = new ArrayList<Restriction>(restrictions);
        all.addAll(pairs(view.getFilter()));
        ViewSearching search = view.getViewSearching();
        // Advanced and simple search exclude each other: with advanced search on, any simple
        // search text is ignored.
        if (search.isAdvancedSearch()) {
            Restriction rules = advancedRestriction(search);
            if (rules != null) {
                all.add(rules);
            }
        } else if (StringUtils.isNotBlank(search.getSimpleSearchField())) {
            List<Restriction> anyColumn = new ArrayList<Restriction>();
            for (ViewColumn column : view.getColumns()) {
                // A column type is lowercased before the lookup, so "Date" is skipped like "date"
                // while "Text" is searched; a column with no type is searched too.
                if (column.isVisible() && !NOT_TEXT.contains(StringUtils.lowerCase(column.getColumnType()))) {
                    anyColumn.add(Restriction.of(Operator.CONTAINS, column.getFieldId(),
                            search.getSimpleSearchField().trim()));
                }
            }
            // Search text with no column to search it in can match no row, so an empty list is
            // returned without querying.
            if (anyColumn.isEmpty()) {
                return new ArrayList<DynamicEntity>();
            }
            // The text matches when any searched column contains it: "abc" over columns code and
            // name gives code contains "abc" OR name contains "abc".
            all.add(join(Operator.OR, anyColumn));
        }
        // The date range narrows from below only: rows whose date field (updatedOn unless the view
        // names another) is on or after the range's first day.
        DateTime from = dateRangeStart(search.getDateRange());
        if (from != null) {
            all.add(Restriction.ge(view.getDateRangeField(), from));
        }
        // All restrictions must hold; with none at all, null is passed and the entity is listed
        // unrestricted.
        List<DynamicEntity> rows = DynamicEntityModel.findEntities(entityName,
                all.isEmpty() ? null : Restriction.and(all.toArray(new Restriction[all.size()])));
        sort(rows, view.getSortings());
        return rows;
    }

    /**
     * @return a restriction per entry: the field equals the value, or is blank for a blank value.
     */
    public static List<Restriction> paramRestrictions(Map<String, Object> params) {
        List<Restriction> result = new ArrayList<Restriction>();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Entries with a blank key are skipped rather than turned into a restriction.
                if (StringUtils.isBlank(param.getKey())) {
                    continue;
                }
                Object value = param.getValue();
                // A null value, or one whose text is empty, asks for a blank field instead of
                // equality with an empty text.
                if (value == null || value.toString().isEmpty()) {
                    result.add(Restriction.of(Operator.BLANK, param.getKey(), null));
                } else {
                    result.add(Restriction.eq(param.getKey(), value));
                }
            }
        }
        return result;
    }

    /**
     * @throws ActionException
     *             when a rule or the date range of the search cannot be searched with.
     */
    public static void checkSearch(ViewSearching search) throws ActionException {
        // Both calls are made for their exceptions only. The rules are checked even when advanced
        // search is off, because advancedRestriction does not look at that flag.
        advancedRestriction(search);
        dateRangeStart(search.getDateRange());
    }

    /**
     * "field=value" pairs joined by "&amp;"; the value $user is the current user's login id.
     * "field!=value" asks for another value, "field&lt;$today" for a date before today.
     */
    private static List<Restriction> pairs(String filter) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<Restriction> others = new ArrayList<Restriction>();
        // For "status=open&type!=X&dueDate<$today" this gives type not X, dueDate before today,
        // then status equal to open; a null or empty filter gives no pairs.
        for (String pair : StringUtils.split(StringUtils.defaultString(filter), "&")) {
            // "!=" is tested first because such a pair also contains "=" and would otherwise be
            // read as an equality.
            if (pair.contains("!=")) {
                others.add(Restriction.ne(StringUtils.substringBefore(pair, "!="),
                        StringUtils.substringAfter(pair, "!=")));
                continue;
            }
            // Only the exact ending "<$today" is read as a date bound; any other "<" pair falls
            // through to the equality branch below.
            if (pair.endsWith("<" + TODAY)) {
                others.add(Restriction.lt(StringUtils.substringBefore(pair, "<"), today()));
                continue;
            }
            // A pair without "=", such as "closed", gets an empty value and the whole pair as its
            // field, so it becomes a blank-field restriction.
            String value = StringUtils.substringAfter(pair, "=");
            if (CURRENT_USER.equals(value)) {
                // Without a logged-in user the value is null, so the filter then asks for the
                // field to be blank.
                value = AuthenticationUtil.getUser() == null ? null : AuthenticationUtil.getUser().getUsername();
            }
            // Equality pairs pass through a map, so a field named twice keeps only its last value,
            // while every "!=" and "<$today" pair is kept.
            params.put(StringUtils.substringBefore(pair, "="), value);
        }
        others.addAll(paramRestrictions(params));
        return others;
    }

    /**
     * @return the rules of the advanced search joined as its match type says, or null when it has
     *         none.
     */
    private static Restriction advancedRestriction(ViewSearching search) throws ActionException {
        List<Restriction> rules = new ArrayList<Restriction>();
        // Rules are taken general first, then date, then number; within each map the order is that
        // of its iteration.
        List<AdvancedSearchField> fields = new ArrayList<AdvancedSearchField>(search.getGeneralFieldMap().values());
        fields.addAll(search.getDateFieldMap().values());
        fields.addAll(search.getNumberFieldMap().values());
        for (AdvancedSearchField field : fields) {
            rules.add(rule(field));
        }
        // No rules means no restriction at all, and list then adds nothing for the advanced
        // search.
        if (rules.isEmpty()) {
            return null;
        }
        if (search.getAdvSearchMatchType() == ViewSearching.MATCH_ALL) {
            return join(Operator.AND, rules);
        }
        if (search.getAdvSearchMatchType() == ViewSearching.MATCH_ANY) {
            return join(Operator.OR, rules);
        }
        // A match type other than MATCH_ALL or MATCH_ANY is refused, even though rules exist.
        throw invalid("Unknown match type " + search.getAdvSearchMatchType());
    }

    private static Restriction rule(AdvancedSearchField field) throws ActionException {
        String id = field.getFieldId();
        // A blank field id is refused before the rule's kind is looked at.
        if (StringUtils.isBlank(id)) {
            throw invalid("A search rule without a field");
        }
        int op = field.getOperator();
        switch (field.getFieldType()) {
        case AdvancedSearchField.TYPE_TEXT:
            // An unmapped text operator leaves the switch and reaches the refusal after it; date
            // and number rules refuse unknown codes inside their own builders.
            if (!TEXT_OPERATORS.containsKey(op)) {
                break;
            }
            return Restriction.of(TEXT_OPERATORS.get(op), id, field.getValue());
        case AdvancedSearchField.TYPE_DATE:
            return dateRule(field, id, op);
        case AdvancedSearchField.TYPE_NUMBER:
            return numberRule(field, id, op);
        default:
            throw invalid("Unknown kind of search rule " + field.getFieldType());
        }
        throw invalid("Unknown operator " + op + " for " + id);
    }

    /** Dates are days; "to" values are the day after the range. */
    private static Restriction dateRule(AdvancedSearchField field, String id, int op) throws ActionException {
        switch (op) {
        case AdvancedSearchField.IS:
            // Dates are whole days: IS on day D means on or after D and before D plus one, so any
            // time within D matches.
            return inRange(id, date(field.getValue()), date(field.getValue()).plusDays(1));
        case AdvancedSearchField.IS_NOT:
            return outOfRange(id, date(field.getValue()), date(field.getValue()).plusDays(1));
        case AdvancedSearchField.GREATER:
            // GREATER is inclusive because the value entered is already the day after the chosen
            // one; LESS stays strict.
            return Restriction.ge(id, date(field.getValue()));
        case AdvancedSearchField.LESS:
            return Restriction.lt(id, date(field.getValue()));
        case AdvancedSearchField.IN_RANGE:
            // The "to" value is the day after the last day, so it is used as an exclusive upper
            // bound.
            return inRange(id, date(field.getFromValue()), date(field.getToValue()));
        case AdvancedSearchField.NOT_IN_RANGE:
            return outOfRange(id, date(field.getFromValue()), date(field.getToValue()));
        default:
            throw invalid("Unknown operator " + op + " for " + id);
        }
    }

    private static Restriction inRange(String id, DateTime from, DateTime to) {
        return Restriction.and(Restriction.ge(id, from), Restriction.lt(id, to));
    }

    private static Restriction outOfRange(String id, DateTime from, DateTime to) throws ActionException {
        // The exact complement of inRange: before from, or on or after to.
        return join(Operator.OR, Arrays.asList(Restriction.lt(id, from), Restriction.ge(id, to)));
    }

    private static Restriction numberRule(AdvancedSearchField field, String id, int op) throws ActionException {
        switch (op) {
        // Number bounds differ from dates: GREATER is strict and IN_RANGE includes both ends. Only
        // these five codes are accepted, so any other code, NOT_IN_RANGE included, is refused.
        case AdvancedSearchField.IS:
            return Restriction.eq(id, number(field.getValue()));
        case AdvancedSearchField.IS_NOT:
            return Restriction.ne(id, number(field.getValue()));
        case AdvancedSearchField.GREATER:
            return Restriction.of(Operator.GT, id, number(field.getValue()));
        case AdvancedSearchField.LESS:
            return Restriction.lt(id, number(field.getValue()));
        case AdvancedSearchField.IN_RANGE:
            return Restriction.and(Restriction.ge(id, number(field.getFromValue())),
                    Restriction.of(Operator.LE, id, number(field.getToValue())));
        default:
            throw invalid("Unknown operator " + op + " for " + id);
        }
    }

    private static DateTime date(String text) throws ActionException {
        SimpleDateFormat format = new SimpleDateFormat(AdvancedSearchField.DATE_FORMAT);
        // Strict parsing refuses impossible days, such as day 31 of month 02, instead of rolling
        // them into the next month.
        format.setLenient(false);
        try {
            // The parsed date is rewritten as yyyy-MM-dd text, because that is the text DateTime
            // is built from here; a null or blank value fails to parse and is refused.
            return new DateTime(new SimpleDateFormat("yyyy-MM-dd").format(format.parse(StringUtils.trimToEmpty(text))));
        } catch (ParseException e) {
            throw invalid("Not a date (" + AdvancedSearchField.DATE_FORMAT + "): " + text);
        }
    }

    private static BigDecimal number(String text) throws ActionException {
        try {
            // Null or blank text trims to empty, which BigDecimal rejects, so a missing number is
            // refused like a malformed one.
            return new BigDecimal(StringUtils.trimToEmpty(text));
        } catch (NumberFormatException e) {
            throw invalid("Not a number: " + text);
        }
    }

    /**
     * @return the first day of the date range, null for any time (a blank code).
     */
    private static DateTime dateRangeStart(String code) throws ActionException {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        // Every range is counted back from today at the start of the day: PST1W is seven days
        // back, PST2W fourteen and PST30D thirty.
        DateTime today = today();
        if ("TODAY".equals(code)) {
            return today;
        }
        if ("PST1W".equals(code)) {
            return today.plusDays(-7);
        }
        if ("PST2W".equals(code)) {
            return today.plusDays(-14);
        }
        if ("PST30D".equals(code)) {
            return today.plusDays(-30);
        }
        if ("PST1Y".equals(code)) {
            // PST1Y is the same month and day one year back, built as YYYY-MM-DD text; on 02-29 it
            // uses 02-28, since the year before has no such day.
            int year = Integer.parseInt(today.format("YYYY")) - 1;
            String day = today.format("MM-DD");
            return new DateTime(year + "-" + ("02-29".equals(day) ? "02-28" : day));
        }
        throw invalid("Unknown date range " + code);
    }

    private static DateTime today() {
        // Formatting the date and reading it back drops the time of day, so the result is the
        // start of today.
        return new DateTime(DateTime.now().format("YYYY-MM-DD"));
    }

    private static Restriction join(Operator operator, List<Restriction> restrictions) throws ActionException {
        try {
            // Any operator other than OR joins with AND; a DataException from the join is passed
            // on as an ActionException of kind DATA.
            return operator == Operator.OR ? Restriction.or(restrictions) : Restriction.and(restrictions);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
    }

    /**
     * It returns rather than throws, so callers write "throw invalid(...)" and the compiler sees
     * that control ends there.
     */
    private static ActionException invalid(String message) {
        return new ActionException(ActionException.VALIDATION, message);
    }

    /**
     * Sorts the rows by the sortings, first by the one of the lowest sequence; blank values come
     * first in ascending order.
     */
    private static void sort(List<DynamicEntity> rows, List<ViewSorting> sortings) {
        // Sorting a copy leaves the view's own sortings list in its order; sortings with no
        // sequence go last, and a stable sort keeps equal sequences in list order.
        final List<ViewSorting> keys = new ArrayList<ViewSorting>(sortings);
        if (keys.isEmpty()) {
            return;
        }
        Collections.sort(keys, new Comparator<ViewSorting>() {
            @Override
            public int compare(ViewSorting a, ViewSorting b) {
                return Long.compare(seq(a), seq(b));
            }
        });
        Collections.sort(rows, new Comparator<DynamicEntity>() {
            @Override
            public int compare(DynamicEntity a, DynamicEntity b) {
                // The keys are tried in order and the first difference decides; with name
                // ascending then code descending, rows of equal name are ordered by code
                // descending.
                for (ViewSorting key : keys) {
                    int c = compareValues(value(a, key.getFieldId()), value(b, key.getFieldId()));
                    if (c != 0) {
                        // Negating the result for "desc" also moves blank values last.
                        return "desc".equalsIgnoreCase(key.getSortingType()) ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    private static long seq(ViewSorting sorting) {
        return sorting.getSortingSeq() == null ? Long.MAX_VALUE : sorting.getSortingSeq();
    }

    /** The value at a dotted path; in a child collection, that of its first item. */
    private static Object value(Object node, String path) {
        // For "contacts.email", a contacts collection is replaced by its first item before email
        // is read; an empty collection, a missing part, or a node that is not a map gives null.
        for (String part : StringUtils.split(StringUtils.defaultString(path), '.')) {
            if (node instanceof Collection) {
                node = ((Collection<?>) node).isEmpty() ? null : ((Collection<?>) node).iterator().next();
            }
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b) {
        a = entityKey(a);
        b = entityKey(b);
        if (a == null || b == null) {
            // Null sorts before any value in ascending order: -1 when only a is null, 1 when only
            // b is null, 0 when both are.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            // Numbers of different classes are compared through their text as BigDecimal, so an
            // Integer 2 sorts before a Long 10.
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            // Texts ignore case, so "apple" sorts before "Banana"; values of different classes
            // fall back to comparing their text, ignoring case.
            return a instanceof String ? ((String) a).compareToIgnoreCase((String) b) : ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    /** A child entity is compared by its reference number, or its id when it has none. */
    private static Object entityKey(Object value) {
        if (value instanceof DynamicEntity) {
            DynamicEntity entity = (DynamicEntity) value;
            // A reference number is preferred; the id is used only when the entity has none.
            return entity.getReference() == null ? entity.getId() : entity.getReference();
        }
        return value;
    }
}
