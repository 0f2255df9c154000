package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListHistoryView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.history.HistoryRecorder;
import com.core.cbx.view.ViewQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved changes of one document as the history view is searched now; important only:
 * those of the document's own fields.
 */
public class ListHistoryViewAction extends BaseAction<ListHistoryView> {

    @Override
    protected void process(ListHistoryView ctx) throws ActionException {
        DynamicEntity doc = ctx.getMainEntity();
        List<Restriction> restrictions = new ArrayList<Restriction>();
        restrictions.add(Restriction.eq("docId", doc.getId()));
        restrictions.add(Restriction.eq("entityName", doc.getEntityName()));
        if (ctx.isImportantOnly()) {
            restrictions.add(Restriction.eq("important", Boolean.TRUE));
        }
        ctx.setResult("result", ViewQuery.list(ctx.getViewDefinition(), HistoryRecorder.ENTITY_NAME, restrictions));
    }
}
