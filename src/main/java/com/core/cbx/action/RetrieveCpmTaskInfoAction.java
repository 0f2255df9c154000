/*
 * Reads CPM tasks through CpmTasks.findTasks, for one document or for each document of a list, and
 * returns them as "result".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tasks of one CPM document (and record), or of several CPM documents by id.
 */
public class RetrieveCpmTaskInfoAction extends BaseAction<RetrieveCpmTaskInfo> {

    @Override
    protected void process(RetrieveCpmTaskInfo ctx) {
        // Without a list, one lookup uses cpmDocId and refDocId; with a list, refDocId is not used
        // and each id maps to its tasks in list order.
        if (ctx.getCpmDocIds() == null) {
            ctx.setResult("result", CpmTasks.findTasks(ctx.getCpmDocId(), ctx.getRefDocId()));
            return;
        }
        Map<String, List<DynamicEntity>> tasks = new LinkedHashMap<String, List<DynamicEntity>>();
        for (String cpmDocId : ctx.getCpmDocIds()) {
            tasks.put(cpmDocId, CpmTasks.findTasks(cpmDocId, null));
        }
        ctx.setResult("result", tasks);
    }
}
