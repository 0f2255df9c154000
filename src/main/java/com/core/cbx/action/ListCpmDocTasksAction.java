/*
 * Maps each record id of the document at the applied level to that record's tasks in the
 * document's latest CPM document and sets the map as "result".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListCpmDocTasks;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives every record of the document at the applied level its tasks (none when the document has
 * no CPM).
 */
public class ListCpmDocTasksAction extends BaseAction<ListCpmDocTasks> {

    @Override
    protected void process(ListCpmDocTasks ctx) throws ActionException {
        DynamicEntity doc = ctx.getDoc();
        DynamicEntity cpmDoc = CpmTasks.findLatestCpmDoc(CpmTasks.moduleOf(doc), doc.getId());
        // LinkedHashMap keeps the records in the order CpmTasks.records returns them; when the
        // document has no CPM document each record still gets its key, mapped to a new empty list.
        Map<String, List<DynamicEntity>> tasks = new LinkedHashMap<String, List<DynamicEntity>>();
        for (DynamicEntity record : CpmTasks.records(doc, ctx.getAppliedLevel(), null)) {
            tasks.put(record.getId(), cpmDoc == null ? new ArrayList<DynamicEntity>()
                    : CpmTasks.findTasks(cpmDoc.getId(), record.getId()));
        }
        ctx.setResult("result", tasks);
    }
}
