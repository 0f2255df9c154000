/*
 * Builds ViewSorting objects from three parallel arrays, field ids, sorting types and sequences,
 * and sets them on the given view, which is returned as "viewDefinition" without being stored.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.UpdateSorting;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSorting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Replaces the sortings of the view (the view itself, as the UI holds it) with the given ones;
 * each needs "asc" or "desc".
 */
public class UpdateSortingAction extends BaseAction<UpdateSorting> {

    @Override
    protected void process(UpdateSorting ctx) throws ActionException {
        List<ViewSorting> sortings = new ArrayList<ViewSorting>();
        String[] fieldIds = ctx.getFieldIds();
        // The arrays are read at the same index, so sortingTypes and sortingSeqs must be at least
        // as long as fieldIds; a blank field id skips its slot before its type is checked.
        for (int i = 0; i < fieldIds.length; i++) {
            if (StringUtils.isBlank(fieldIds[i])) {
                continue;
            }
            // The type is compared in lower case, so "ASC" is accepted and kept as "asc"; a null
            // type stays null and is rejected.
            String type = StringUtils.lowerCase(ctx.getSortingTypes()[i]);
            if (!"asc".equals(type) && !"desc".equals(type)) {
                throw new ActionException(ActionException.VALIDATION, "Sort " + fieldIds[i] + " asc or desc, not " + type);
            }
            DynamicEntity sorting = DynamicEntityModel.createDynamicEntity("ViewSorting");
            sorting.put("fieldId", fieldIds[i]);
            sorting.put("sortingType", type);
            sorting.put("sortingSeq", ctx.getSortingSeqs()[i]);
            sortings.add(new ViewSorting(sorting));
        }
        ViewDefinition view = ctx.getViewDefinition();
        // The whole list is replaced, so sortings not sent are dropped, and an empty or all-blank
        // fieldIds clears them.
        view.setSortings(sortings);
        ctx.setResult("viewDefinition", view);
    }
}
