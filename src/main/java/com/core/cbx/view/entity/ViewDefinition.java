package com.core.cbx.view.entity;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.ViewQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A search view, backed by its stored "ViewDefinition" entity: which entity it lists (its own
 * filter, the field its date range applies to), its columns, toolbar actions, options and
 * sortings, each a child collection of the entity, and its saved search.
 */
public class ViewDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "ViewDefinition";

    /** viewType of a view saved by a user under a name of his own. */
    public static final String VIEW_TYPE_FAVORITE = "Favorite";

    private static final String COLUMNS = "columns";
    private static final String ACTIONS = "actions";
    private static final String OPTIONS = "options";
    private static final String SORTINGS = "sortings";
    private static final String SEARCH_FIELDS = "searchFields";

    private final DynamicEntity entity;

    private final List<ViewColumn> columns = new ArrayList<ViewColumn>();

    private final List<ViewAction> actions = new ArrayList<ViewAction>();

    private final List<ViewOption> options = new ArrayList<ViewOption>();

    private final List<ViewSorting> sortings = new ArrayList<ViewSorting>();

    private ViewSearching viewSearching;

    /**
     * @throws ActionException
     *             when the entity is not a stored view.
     */
    public ViewDefinition(DynamicEntity entity) throws ActionException {
        if (entity == null || !ENTITY_NAME.equals(entity.getEntityName())) {
            throw new ActionException(ActionException.NOT_FOUND, "Not a view definition: " + entity);
        }
        this.entity = entity;
        for (DynamicEntity e : children(COLUMNS)) {
            columns.add(new ViewColumn(e));
        }
        for (DynamicEntity e : children(ACTIONS)) {
            actions.add(new ViewAction(e));
        }
        for (DynamicEntity e : children(OPTIONS)) {
            options.add(new ViewOption(e));
        }
        for (DynamicEntity e : children(SORTINGS)) {
            sortings.add(new ViewSorting(e));
        }
    }

    /**
     * @return the child collection, added to the entity when missing.
     */
    @SuppressWarnings("unchecked")
    private List<DynamicEntity> children(String key) {
        Object value = entity.get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<DynamicEntity>();
            entity.superPut(key, value);
        }
        return (List<DynamicEntity>) value;
    }

    public DynamicEntity getEntity() {
        return entity;
    }

    public String getId() {
        return entity.getId();
    }

    public String getName() {
        return entity.getString("name");
    }

    public String getTitle() {
        return entity.getString("title");
    }

    public void setTitle(String title) {
        entity.put("title", title);
    }

    public String getModuleId() {
        return entity.getString("moduleId");
    }

    /**
     * @return the entity whose rows the view lists; blank for the main entity of the module.
     */
    public String getEntityName() {
        return entity.getString("entityName");
    }

    public String getViewType() {
        return entity.getString("viewType");
    }

    /**
     * @return the id of the view this one was saved from, blank for a view of its own.
     */
    public String getBaseViewId() {
        return entity.getString("baseViewId");
    }

    /**
     * @return the view's own restriction, "field=value" pairs joined by "&amp;".
     */
    public String getFilter() {
        return entity.getString("filter");
    }

    /**
     * @return the date field the date range applies to.
     */
    public String getDateRangeField() {
        String field = entity.getString("dateRangeField");
        return field == null ? "updatedOn" : field;
    }

    public List<ViewColumn> getColumns() {
        return columns;
    }

    public ViewColumn getColumn(String fieldId) {
        for (ViewColumn column : columns) {
            if (fieldId != null && fieldId.equals(column.getFieldId())) {
                return column;
            }
        }
        return null;
    }

    public void removeColumn(String fieldId) {
        for (Iterator<ViewColumn> it = columns.iterator(); it.hasNext();) {
            ViewColumn column = it.next();
            if (fieldId != null && fieldId.equals(column.getFieldId())) {
                it.remove();
                children(COLUMNS).remove(column.getEntity());
            }
        }
    }

    public List<ViewAction> getActions() {
        return actions;
    }

    public void removeAction(String actionName) {
        for (Iterator<ViewAction> it = actions.iterator(); it.hasNext();) {
            ViewAction action = it.next();
            if (actionName != null && actionName.equals(action.getActionName())) {
                it.remove();
                children(ACTIONS).remove(action.getEntity());
            }
        }
    }

    public List<ViewOption> getOptions() {
        return options;
    }

    public void addOption(ViewOption option) {
        options.add(option);
        children(OPTIONS).add(option.getEntity());
    }

    public List<ViewSorting> getSortings() {
        return sortings;
    }

    /**
     * Replaces the sortings of the view.
     */
    public void setSortings(List<ViewSorting> newSortings) {
        List<ViewSorting> copy = new ArrayList<ViewSorting>(newSortings);
        sortings.clear();
        sortings.addAll(copy);
        List<DynamicEntity> entities = new ArrayList<DynamicEntity>();
        for (ViewSorting sorting : sortings) {
            entities.add(sorting.getEntity());
        }
        entity.put(SORTINGS, entities);
    }

    /**
     * @return the search of the view, at first the one saved with it.
     */
    public ViewSearching getViewSearching() {
        if (viewSearching == null) {
            viewSearching = savedSearch();
        }
        return viewSearching;
    }

    private ViewSearching savedSearch() {
        ViewSearching search = new ViewSearching();
        search.setSimpleSearchField(entity.getString("searchText"));
        search.setAdvancedSearch(entity.getBoolean("advancedSearch", false));
        Long matchType = entity.getLong("matchType");
        search.setAdvSearchMatchType(matchType == null ? ViewSearching.MATCH_ALL : matchType.intValue());
        search.setDateRange(entity.getString("dateRange"));
        for (DynamicEntity e : children(SEARCH_FIELDS)) {
            int type = e.getLong("ruleType").intValue();
            AdvancedSearchField field = new AdvancedSearchField(e.getString("fieldId"), type);
            field.setOperator(e.getLong("operator").intValue());
            field.setValue(e.getString("value"));
            field.setFromValue(e.getString("fromValue"));
            field.setToValue(e.getString("toValue"));
            String key = e.getString("fieldKey");
            if (type == AdvancedSearchField.TYPE_DATE) {
                search.getDateFieldMap().put(key, field);
            } else if (type == AdvancedSearchField.TYPE_NUMBER) {
                search.getNumberFieldMap().put(key, field);
            } else {
                search.getGeneralFieldMap().put(key, field);
            }
        }
        return search;
    }

    /**
     * Makes the search the one saved with the view: it is written into the view's entity.
     *
     * @throws ActionException
     *             when a rule or the date range cannot be searched with.
     */
    public void setSearchCriterion(ViewSearching search) throws ActionException {
        ViewQuery.checkSearch(search);
        entity.put("searchText", search.getSimpleSearchField());
        entity.put("advancedSearch", search.isAdvancedSearch());
        entity.put("matchType", (long) search.getAdvSearchMatchType());
        entity.put("dateRange", search.getDateRange());
        List<DynamicEntity> fields = new ArrayList<DynamicEntity>();
        addRules(fields, search.getGeneralFieldMap());
        addRules(fields, search.getDateFieldMap());
        addRules(fields, search.getNumberFieldMap());
        entity.put(SEARCH_FIELDS, fields);
        viewSearching = search;
    }

    private static void addRules(Collection<DynamicEntity> out, Map<String, AdvancedSearchField> rules) {
        for (Map.Entry<String, AdvancedSearchField> rule : rules.entrySet()) {
            AdvancedSearchField field = rule.getValue();
            DynamicEntity e = DynamicEntityModel.createDynamicEntity("ViewSearchField");
            e.put("fieldKey", rule.getKey());
            e.put("ruleType", (long) field.getFieldType());
            e.put("fieldId", field.getFieldId());
            e.put("operator", (long) field.getOperator());
            e.put("value", field.getValue());
            e.put("fromValue", field.getFromValue());
            e.put("toValue", field.getToValue());
            out.add(e);
        }
    }
}
