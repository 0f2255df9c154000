/*
 * Searches the CPM templates of the document's module and applied level and sets the matches as
 * "result"; a search text also requires templName or description to contain it.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListAvailableCpmTemplates;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.data.search.Restriction.Operator;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the CPM templates of the document's module and level, searched by name and description.
 */
public class ListAvailableCpmTemplatesAction extends BaseAction<ListAvailableCpmTemplates> {

    @Override
    protected void process(ListAvailableCpmTemplates ctx) throws ActionException {
        Restriction restriction = Restriction.and(Restriction.eq("module", CpmTasks.moduleOf(ctx.getDoc())),
                Restriction.eq(CpmTasks.APPLIED_LEVEL, ctx.getAppliedLevel()));
        // trimToNull turns blank or whitespace-only text into null, so a search of "  " lists
        // every template of the module and level instead of searching for spaces.
        String searchFor = StringUtils.trimToNull(ctx.getSearchFor());
        if (searchFor != null) {
            try {
                restriction = Restriction.and(restriction, Restriction.or(Arrays.asList(
                        Restriction.of(Operator.CONTAINS, "templName", searchFor),
                        Restriction.of(Operator.CONTAINS, "description", searchFor))));
            } catch (DataException e) {
                // Building a CONTAINS restriction may throw DataException; it is rethrown as an
                // ActionException of kind DATA with the cause kept.
                throw new ActionException(ActionException.DATA, e.getMessage(), e);
            }
        }
        ctx.setResult("result", DynamicEntityModel.findEntities(CpmTasks.CPM_TEMPL, restriction));
    }
}
