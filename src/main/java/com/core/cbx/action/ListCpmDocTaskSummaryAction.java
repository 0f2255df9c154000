/*
 * Sets as "result" one task per task template of the document's latest CPM document, or an empty
 * list when the document has none.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListCpmDocTaskSummary;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the tasks of the document's CPM once per task template.
 */
public class ListCpmDocTaskSummaryAction extends BaseAction<ListCpmDocTaskSummary> {

    @Override
    protected void process(ListCpmDocTaskSummary ctx) throws ActionException {
        DynamicEntity doc = ctx.getDoc();
        List<DynamicEntity> summary = new ArrayList<DynamicEntity>();
        DynamicEntity cpmDoc = CpmTasks.findLatestCpmDoc(CpmTasks.moduleOf(doc), doc.getId());
        if (cpmDoc != null) {
            Set<String> taskTemplIds = new HashSet<String>();
            for (DynamicEntity task : CpmTasks.findTasks(cpmDoc.getId(), null)) {
                // Set.add returns false for a template id already seen, so only the first task met
                // per template is kept, in the order findTasks returns them; tasks with a null
                // template id share one slot.
                if (taskTemplIds.add(task.getString(CpmTasks.TASK_TEMPL_ID))) {
                    summary.add(task);
                }
            }
        }
        ctx.setResult("result", summary);
    }
}
