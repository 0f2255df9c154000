package com.core.cbx.action;

import com.core.cbx.action.actionContext.ReInitializeCpm;
import com.core.cbx.action.exception.ActionException;

/**
 * Applies the chosen CPM template to the chosen records of the document.
 */
public class ReInitializeCpmAction extends BaseAction<ReInitializeCpm> {

    @Override
    protected void process(ReInitializeCpm ctx) throws ActionException {
        CpmTasks.apply(ctx.getDoc(), ctx.getTemplId(), ctx.getSelections(), ctx.isKeepExistingTasks(),
                ctx.isApplyPastEvents(), ctx.isGenerateNotification());
    }
}
