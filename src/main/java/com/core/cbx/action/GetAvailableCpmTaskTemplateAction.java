/*
 * Collects the task template ids of every task of the given CPM documents, then loads each
 * template once and returns the list under "result".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetAvailableCpmTaskTemplate;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the task templates of the tasks of the CPM documents, in the order first met.
 */
public class GetAvailableCpmTaskTemplateAction extends BaseAction<GetAvailableCpmTaskTemplate> {

    @Override
    protected void process(GetAvailableCpmTaskTemplate ctx) {
        Set<String> taskTemplIds = new LinkedHashSet<String>();
        // Copying the ids into a LinkedHashSet skips repeated document ids while keeping their
        // order.
        for (String cpmDocId : new LinkedHashSet<String>(ctx.getCpmDocIds())) {
            for (DynamicEntity task : CpmTasks.findTasks(cpmDocId, null)) {
                // The set keeps a template shared by several tasks only once, at its first
                // position.
                taskTemplIds.add(task.getString(CpmTasks.TASK_TEMPL_ID));
            }
        }
        List<DynamicEntity> taskTempls = new ArrayList<DynamicEntity>();
        for (String taskTemplId : taskTemplIds) {
            DynamicEntity taskTempl = DynamicEntityModel.getEntity(CpmTasks.CPM_TASK_TEMPL, taskTemplId);
            // Ids with no stored template are left out, so the list can be shorter than the id
            // set.
            if (taskTempl != null) {
                taskTempls.add(taskTempl);
            }
        }
        ctx.setResult("result", taskTempls);
    }
}
