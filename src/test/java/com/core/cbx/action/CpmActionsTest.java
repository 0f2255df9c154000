/*
 * Each test builds an action context, runs it through ActionDispatcher.execute and reads its
 * outcome back by key with getResultValue, either "result", "docEntity" or "validationError".
 * Tests that change tasks then read them back from the store through the tasks helper, so they
 * check what was saved and not the copy they edited. That helper returns the tasks of a document
 * as a list, and the tests pick tasks by position, so they depend on its order. The rule field
 * sets up the store these actions read and write.
 */
package com.core.cbx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.cbx.action.actionContext.AmendDoc;
import com.core.cbx.action.actionContext.BatchUpdateCpmStatus;
import com.core.cbx.action.actionContext.IsCpmDocAssigned;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.ListCpmDocTasks;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.actionContext.ReInitializeCpm;
import com.core.cbx.action.actionContext.RecalculateCpmPlanDate;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.actionContext.SaveCpmTask;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.validation.entity.ValidationError;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

/**
 * The CPM rules as the UI runs them, through ActionDispatcher, on the seed data in a new folder.
 */
public class CpmActionsTest {

    @Rule
    public NewStore store = new NewStore();

    /**
     * Returns whatever LoadDoc leaves under "docEntity", cast to DynamicEntity.
     */
    private static DynamicEntity loadVendor(String id) throws ActionException {
        LoadDoc load = new LoadDoc(id, 1, "vendor");
        ActionDispatcher.execute(load);
        return (DynamicEntity) load.getResultValue("docEntity");
    }

    @SuppressWarnings("unchecked")
    private static List<DynamicEntity> tasks(String vendorId) throws ActionException {
        // The CPM document id is "cpmdoc-" followed by the vendor id, the same form row() builds
        // and the CPM view lists.
        RetrieveCpmTaskInfo retrieve = new RetrieveCpmTaskInfo("cpmdoc-" + vendorId, vendorId);
        ActionDispatcher.execute(retrieve);
        return (List<DynamicEntity>) retrieve.getResultValue("result");
    }

    /** "name code planStart..planEnd" of the task. */
    private static String describe(DynamicEntity task) {
        // Gives, for example, "Self assessment open 2025-11-05..2025-11-19", so that one string
        // comparison covers name, status code and both plan dates.
        return task.getString("taskName") + " " + task.getEntity("status").getString("code") + " "
                + task.getDateTime("planStart").format("YYYY-MM-DD") + ".."
                + task.getDateTime("planEnd").format("YYYY-MM-DD");
    }

    /**
     * Built in memory and not saved here: it carries only the two ids that BatchUpdateCpmStatus
     * receives for each selected row of the view.
     */
    private static DynamicEntity row(String vendorId) {
        DynamicEntity row = new DynamicEntity("CpmDoc");
        row.put("cpmDocId", "cpmdoc-" + vendorId);
        row.put("refDocId", vendorId);
        return row;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appliedTemplatePlansTheTasksFromTheDocumentDateAndNotifiesTheAssignees() throws Exception {
        DynamicEntity vendor = loadVendor("vendor-003");
        IsCpmDocAssigned assigned = new IsCpmDocAssigned("vendor", "vendor-003");
        ActionDispatcher.execute(assigned);
        // vendor-003 starts with no CPM, and this is why it is absent from the CPM view in the
        // last test.
        assertFalse((Boolean) assigned.getResultValue("result"));

        ActionDispatcher.execute(new ReInitializeCpm(vendor, "cpm-templ-review", new ArrayList<DynamicEntity>(),
                true, false, true));

        // A new context is executed to get the answer after the reinitialization, instead of
        // reading the first one again.
        ActionDispatcher.execute(assigned = new IsCpmDocAssigned("vendor", "vendor-003"));
        assertTrue((Boolean) assigned.getResultValue("result"));
        ListCpmDocTasks list = new ListCpmDocTasks(vendor, "vendor");
        ActionDispatcher.execute(list);
        // The result maps each document id to its tasks, and this takes vendor-003's tasks. With
        // the offsets counted from the document date, the third task ends 45 days after
        // 2025-11-05, on 2025-12-20.
        List<DynamicEntity> tasks = ((Map<String, List<DynamicEntity>>) list.getResultValue("result")).get("vendor-003");
        List<String> described = new ArrayList<String>();
        for (DynamicEntity task : tasks) {
            described.add(describe(task));
        }
        // lastAuditOn 2025-11-05; offsets 0..14, 14..21, 21..45 days
        assertEquals(Arrays.asList("Self assessment open 2025-11-05..2025-11-19",
                "Review meeting open 2025-11-19..2025-11-26", "Corrective actions open 2025-11-26..2025-12-20"),
                described);
        // Counts the saved Message entities for alice that refer to vendor-003.
        assertEquals(2, DynamicEntityModel.findEntities("Message", Restriction.and(Restriction.eq("recipient", "alice"),
                Restriction.eq("refDocId", "vendor-003"))).size());
    }

    @Test
    public void recalculationMovesTheTasksAfterALateEnd() throws Exception {
        // The second task, "Document check", is amended before its actual end is set and it is
        // saved through SaveCpmTask.
        DynamicEntity check = tasks("vendor-001").get(1);
        ActionDispatcher.execute(new AmendDoc(check));
        check.put("actualEnd", new DateTime("2026-01-20"));
        ActionDispatcher.execute(new SaveCpmTask(check));

        DynamicEntity vendor = loadVendor("vendor-001");
        // The vendor is passed both as the document and as the one-element list of documents to
        // recalculate.
        ActionDispatcher.execute(new RecalculateCpmPlanDate(vendor, Collections.singletonList(vendor)));

        List<DynamicEntity> tasks = tasks("vendor-001");
        assertEquals("Registration approved 2026-01-05..2026-01-08", describe(tasks.get(0)));
        assertEquals("Document check inProgress 2026-01-09..2026-01-16", describe(tasks.get(1)));
        // The actual end 2026-01-20 is four days past the planned end 2026-01-16, so the audit now
        // starts on it and keeps its 14 days, ending 2026-02-03. The sample approval follows from
        // there.
        assertEquals("Factory audit open 2026-01-20..2026-02-03", describe(tasks.get(2)));
        assertEquals("Sample approval open 2026-02-03..2026-02-17", describe(tasks.get(3)));
    }

    @Test
    public void approvedTaskNeedsItsActualEnd() throws Exception {
        DynamicEntity audit = tasks("vendor-001").get(2);
        ActionDispatcher.execute(new AmendDoc(audit));
        audit.put("status", DynamicEntityModel.getEntity("Codelist", "codelist-cpm-status-approved"));
        SaveCpmTask save = new SaveCpmTask(audit);
        try {
            // Setting the status to approved without an actual end makes this save throw.
            ActionDispatcher.execute(save);
            fail("saved without an actual end");
        } catch (ActionException e) {
            assertEquals("02010044", e.getId());
        }
        // The validation errors are still read from the context whose execution threw, and the
        // first one names the actualEnd field.
        @SuppressWarnings("unchecked")
        List<ValidationError> errors = (List<ValidationError>) save.getResultValue("validationError");
        assertEquals("actualEnd", errors.get(0).getFieldId());
        // Read again from the store, the task is still open, although the in-memory copy was
        // changed to approved.
        assertEquals("open", tasks("vendor-001").get(2).getEntity("status").getString("code"));
    }

    @Test
    public void batchApprovalUpdatesTheTaskOfBothDocuments() throws Exception {
        BatchUpdateCpmStatus update = new BatchUpdateCpmStatus("vendorCpmView",
                Arrays.asList(row("vendor-001"), row("vendor-002")), Arrays.asList("cpm-tt-onboard-4"),
                new ArrayList<String>(), null, "approved");
        // The actual end is set on the context before it runs, and both updated tasks must carry
        // exactly this date.
        update.setActualEnd(new DateTime("2026-02-10"));
        ActionDispatcher.execute(update);

        // An empty failed list means that the task named by cpm-tt-onboard-4, the fourth of each
        // document, changed on both vendors.
        assertTrue(update.getFailedList().isEmpty());
        for (String vendorId : Arrays.asList("vendor-001", "vendor-002")) {
            DynamicEntity sample = tasks(vendorId).get(3);
            assertEquals("approved", sample.getEntity("status").getString("code"));
            assertEquals(new DateTime("2026-02-10"), sample.getDateTime("actualEnd"));
        }
    }

    @Test
    public void batchUpdateListsTheTaskThatCannotChange() throws Exception {
        BatchUpdateCpmStatus update = new BatchUpdateCpmStatus("vendorCpmView",
                Arrays.asList(row("vendor-001"), row("vendor-002")), Arrays.asList("cpm-tt-onboard-3"),
                Arrays.asList("alice"), new DateTime("2026-01-21"), "inProgress");
        ActionDispatcher.execute(update);

        // vendor-002's third task is waived, and that is the one task reported as failed, together
        // with its document VEN0002. vendor-001's task still moves to inProgress, so one failure
        // does not block the other document.
        assertEquals(1, update.getFailedList().size());
        assertEquals("cpm-task-002-3", update.getFailedList().get(0).getId());
        assertEquals("VEN0002", update.getFailCpmDocs().get(0).getString("docRefNo"));
        assertEquals("inProgress", tasks("vendor-001").get(2).getEntity("status").getString("code"));
        assertEquals("waived", tasks("vendor-002").get(2).getEntity("status").getString("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cpmViewListsTheDocumentsWithCpmAsRowsOfTheirCpm() throws Exception {
        LoadViewDefinitionByName load = new LoadViewDefinitionByName("vendorCpmView");
        ActionDispatcher.execute(load);
        ListDataView list = new ListDataView((ViewDefinition) load.getResultValue("viewDefinition"));
        ActionDispatcher.execute(list);

        List<String> rows = new ArrayList<String>();
        for (DynamicEntity row : (List<DynamicEntity>) list.getResultValue("result")) {
            // Each row gives its reference, such as VEN0001, and the ids of its CPM document and
            // of the document the CPM belongs to.
            rows.add(row.getReference() + " " + row.getString("cpmDocId") + " " + row.getString("refDocId"));
        }
        assertEquals(Arrays.asList("VEN0001 cpmdoc-vendor-001 vendor-001", "VEN0002 cpmdoc-vendor-002 vendor-002",
                "VEN0004 cpmdoc-vendor-004 vendor-004"), rows);
    }
}
