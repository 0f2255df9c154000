package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Replaces the sortings of the view: at each index a field, "asc" or "desc", and its sequence; an
 * index without a field is no sorting. Result: "viewDefinition", the view.
 */
public class UpdateSorting extends BaseActionContext {

    private final ViewDefinition viewDefinition;

    private final String[] fieldIds;

    private final String[] sortingTypes;

    private final long[] sortingSeqs;

    public UpdateSorting(ViewDefinition viewDefinition, String[] fieldIds, String[] sortingTypes, long[] sortingSeqs) {
        this.viewDefinition = viewDefinition;
        this.fieldIds = fieldIds;
        this.sortingTypes = sortingTypes;
        this.sortingSeqs = sortingSeqs;
    }

    public ViewDefinition getViewDefinition() {
        return viewDefinition;
    }

    public String[] getFieldIds() {
        return fieldIds;
    }

    public String[] getSortingTypes() {
        return sortingTypes;
    }

    public long[] getSortingSeqs() {
        return sortingSeqs;
    }
}
