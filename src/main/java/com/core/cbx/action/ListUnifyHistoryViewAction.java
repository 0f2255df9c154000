package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListUnifyHistoryView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.history.HistoryRecorder;
import com.core.cbx.view.ViewQuery;

import java.util.ArrayList;

/**
 * Lists the saved changes of all documents as the history view is searched now.
 */
public class ListUnifyHistoryViewAction extends BaseAction<ListUnifyHistoryView> {

    @Override
    protected void process(ListUnifyHistoryView ctx) throws ActionException {
        ctx.setResult("result", ViewQuery.list(ctx.getViewDefinition(), HistoryRecorder.ENTITY_NAME,
                new ArrayList<Restriction>()));
    }
}
