package com.core.cbx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.core.cbx.action.actionContext.GetDashboardQueryCount;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The counts of the dashboard, through ActionDispatcher as the dashboard asks for them, on a store
 * in a new folder (its tasks planned to end in January and February 2026).
 */
public class DashboardActionsTest {

    @Rule
    public NewStore store = new NewStore();

    private static Long count(String naviEntryId) throws Exception {
        GetDashboardQueryCount get = new GetDashboardQueryCount();
        get.setNaviEntryId(naviEntryId);
        ActionDispatcher.execute(get);
        return ((DynamicEntity) get.getResultValue("result")).getLong("count");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lateTasksAreUnfinishedPastTheirPlanEndAndToDoTasksAreTheUsersUnfinishedOnes() throws Exception {
        GetDashboardQueryCount list = new GetDashboardQueryCount();
        ActionDispatcher.execute(list);
        for (DynamicEntity module : (List<DynamicEntity>) list.getResultValue("result")) {
            for (DynamicEntity entry : (List<DynamicEntity>) module.get("entries")) {
                assertNull(entry.getLong("count"));
            }
        }

        // the open and in-progress tasks of both users; the approved and the waived ones are finished
        assertEquals(Long.valueOf(4), count("lateTask"));
        assertEquals(Long.valueOf(2), count("todoTask"));
        NewStore.signIn("alice");
        assertEquals(Long.valueOf(2), count("todoTask"));

        DynamicEntity task = DynamicEntityModel.getEntity("CpmTask", "cpm-task-001-2");
        task.put("actualEnd", DateTime.now());
        DynamicEntityModel.saveEntity(task);
        task = DynamicEntityModel.getEntity("CpmTask", "cpm-task-001-3");
        task.put("planEnd", DateTime.now().getStartOfDay());
        DynamicEntityModel.saveEntity(task);
        assertEquals(Long.valueOf(2), count("lateTask"));
        assertEquals(Long.valueOf(1), count("todoTask"));
    }
}
