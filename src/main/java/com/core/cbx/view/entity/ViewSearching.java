package com.core.cbx.view.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The search of a view: the simple search text, or, when advanced, the rules (text, date and
 * number rules in row order, matched all or any); and the date range code.
 */
public class ViewSearching implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Values of the match type. */
    public static final int MATCH_ALL = 1;
    public static final int MATCH_ANY = 2;

    private boolean advancedSearch;

    private String simpleSearchField;

    private String dateRange;

    private int advSearchMatchType = MATCH_ALL;

    private Map<String, AdvancedSearchField> generalFieldMap = new LinkedHashMap<String, AdvancedSearchField>();

    private Map<String, AdvancedSearchField> dateFieldMap = new LinkedHashMap<String, AdvancedSearchField>();

    private Map<String, AdvancedSearchField> numberFieldMap = new LinkedHashMap<String, AdvancedSearchField>();

    public boolean isAdvancedSearch() {
        return advancedSearch;
    }

    public void setAdvancedSearch(boolean advancedSearch) {
        this.advancedSearch = advancedSearch;
    }

    public String getSimpleSearchField() {
        return simpleSearchField;
    }

    public void setSimpleSearchField(String simpleSearchField) {
        this.simpleSearchField = simpleSearchField;
    }

    /**
     * @return the code of the date range: TODAY, PST1W, PST2W, PST30D, PST1Y, or blank for any
     *         time.
     */
    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public int getAdvSearchMatchType() {
        return advSearchMatchType;
    }

    public void setAdvSearchMatchType(int advSearchMatchType) {
        this.advSearchMatchType = advSearchMatchType;
    }

    public Map<String, AdvancedSearchField> getGeneralFieldMap() {
        return generalFieldMap;
    }

    public void setGeneralFieldMap(Map<String, AdvancedSearchField> generalFieldMap) {
        this.generalFieldMap = rules(generalFieldMap);
    }

    public Map<String, AdvancedSearchField> getDateFieldMap() {
        return dateFieldMap;
    }

    public void setDateFieldMap(Map<String, AdvancedSearchField> dateFieldMap) {
        this.dateFieldMap = rules(dateFieldMap);
    }

    public Map<String, AdvancedSearchField> getNumberFieldMap() {
        return numberFieldMap;
    }

    public void setNumberFieldMap(Map<String, AdvancedSearchField> numberFieldMap) {
        this.numberFieldMap = rules(numberFieldMap);
    }

    private static Map<String, AdvancedSearchField> rules(Map<String, AdvancedSearchField> map) {
        return map == null ? new LinkedHashMap<String, AdvancedSearchField>()
                : new LinkedHashMap<String, AdvancedSearchField>(map);
    }
}
