/*
 * Applies one status update to chosen tasks across several CPM documents from a popup. validate
 * requires different fields per status and, when any are missing, puts every error message into
 * the context and throws. process sends the selected task templates, the documents and the form
 * values to a BatchUpdateCpmStatus server action. It then lists failed tasks, optionally closes
 * the popup, and reloads the task widgets of the rows given to the popup. Form values come from
 * the popup datasource; the view id and those rows come from its arguments.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.BatchUpdateCpmStatus;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.exception.UIValidateException;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmItemWidget;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class BatchUpdateCpmStatusAction extends AbstractUIAction {
    private static final String FIELD_ID_STATUS = "status";
    private static final String FIELD_ID_ACTUAL_END = "actualEnd";
    private static final String FIELD_ID_REASON_ID = "reasonId";
    private static final String FIELD_ID_DESC = "desc";
    private static final String FIELD_ID_REVISED_PLAN_END = "revisedPlanEnd";
    private static final String FIELD_ID_ASSIGNEE = "assignee";
    private static final String FIELD_ID_ACTUAL_START = "actualStart";

    private static final String GRID_ID_CPM_TASK = "cpmTask";

    private static final String FLAG_CLOSE_WIN = "closeWin";

    private static final String LABEL_KEY_ACTUAL_END = "lbl.popCpmBatchUpdate.approvedSection.actualEnd";
    private static final String LABEL_KEY_REASON = "lbl.popCpmBatchUpdate.rejectedSection.reasonId";
    private static final String LABEL_KEY_DESC = "lbl.popCpmBatchUpdate.rejectedSection.desc";
    private static final String LABEL_KEY_REVISED_PLAN_END = "lbl.popCpmBatchUpdate.rejectedSection.revisedPlanEnd";
    private static final String LABEL_KEY_FAIL_UPDATE = "lbl.cpm.batchUpdate.fail";

    private static final String VALUE_APPROVED = "approved";
    private static final String VALUE_REJECTED = "rejected";

    @SuppressWarnings("unchecked")
    @Override
    protected void validate(Map<String, Object> actionContext) {
        GenericComposer composer = (GenericComposer) actionContext.get("$composer");
        Map<String, Object> ds = composer.getDatasource();
        String status = (String) ds.get(FIELD_ID_STATUS);
        List<String> errors = new ArrayList<String>();
        // Status is matched ignoring case. "approved" needs an actual end; "rejected" needs a
        // reason, a non-blank description and a revised plan end; any other status passes without
        // checks.
        if (StringUtils.equalsIgnoreCase(status, VALUE_APPROVED)) {
            Object actualEnd = ds.get(FIELD_ID_ACTUAL_END);
            if (actualEnd == null) {
                errors.add(CbxUiUtils.getLabel(LABEL_KEY_ACTUAL_END) + ": " + CbxUiUtils.getLabel("lbl.message.common.missMandatory"));
            }
        } else if (StringUtils.equalsIgnoreCase(status, VALUE_REJECTED)) {
            Object reasonId = ds.get(FIELD_ID_REASON_ID);
            if (reasonId == null) {
                errors.add(CbxUiUtils.getLabel(LABEL_KEY_REASON) + ": " + CbxUiUtils.getLabel("lbl.message.common.missMandatory"));
            }
            Object desc = ds.get(FIELD_ID_DESC);
            if (StringUtils.isBlank((String) desc)) {
                errors.add(CbxUiUtils.getLabel(LABEL_KEY_DESC) + ": " + CbxUiUtils.getLabel("lbl.message.common.missMandatory"));
            }
            Object planEnd = ds.get(FIELD_ID_REVISED_PLAN_END);
            if (planEnd == null) {
                errors.add(CbxUiUtils.getLabel(LABEL_KEY_REVISED_PLAN_END) + ": " + CbxUiUtils.getLabel("lbl.message.common.missMandatory"));
            }
        }
        // All missing fields are reported at once, so a rejection lacking reason and description
        // puts two entries under "ValidationErrorContent".
        if (CollectionUtils.isNotEmpty(errors)) {
            actionContext.put("ValidationErrorContent", errors);
            throw new UIValidateException();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void process(Map<String, Object> actionContext) throws ActionException {
        BasePopupComposer composer = (BasePopupComposer) actionContext.get("$composer");
        Map<String, Object> ds = composer.getDatasource();

        // The popup's "cpmTask" grid lists task templates, and its selected records decide which
        // tasks are updated in each document.
        BaseGrid grid = (BaseGrid) composer.getView().getFellowIfAny(GRID_ID_CPM_TASK);
        Set<DynamicEntity> list = grid.getSelectedRecords();
        // With no selection, a notice is shown and nothing is sent to the server.
        if (CollectionUtils.isEmpty(list)) {
            String msg = CbxUiUtils.getLabel("lbl.message.common.batch.noSelectDoc");
            String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
            MessageUtil.info(msg, title);
            return;
        }

        List<String> cpmTaskTemplIds = new ArrayList<String>();
        Iterator<DynamicEntity> iter = list.iterator();
        while (iter.hasNext()) {
            DynamicEntity record = iter.next();
            cpmTaskTemplIds.add(record.getId());
        }

        List<DynamicEntity> cpmDocs = new ArrayList<DynamicEntity>();
        // The CPM documents come from the popup datasource's "selectedRecords" entry, not from the
        // grid.
        cpmDocs.addAll((Collection<? extends DynamicEntity>) ds.get("selectedRecords"));
        BatchUpdateCpmStatus updateAction = new BatchUpdateCpmStatus((String) composer.getArg("viewId"), cpmDocs, cpmTaskTemplIds,
                (List<String>) ds.get(FIELD_ID_ASSIGNEE), (DateTime) ds.get(FIELD_ID_ACTUAL_START), (String) ds.get(FIELD_ID_STATUS));
        // These values are set whatever the status, so fields of the other status branch are
        // passed as the datasource holds them, possibly null.
        updateAction.setActualEnd((DateTime) ds.get(FIELD_ID_ACTUAL_END));
        updateAction.setReasonId((String) ds.get(FIELD_ID_REASON_ID));
        updateAction.setReasonDescription((String) ds.get(FIELD_ID_DESC));
        updateAction.setPlanEnd((DateTime) ds.get(FIELD_ID_REVISED_PLAN_END));
        ActionDispatcher.execute(updateAction);
        List<DynamicEntity> failedEntities = updateAction.getFailedList();
        // Only failed tasks are reported; an empty or null failed list shows nothing.
        if (CollectionUtils.isNotEmpty(failedEntities)) {
            showFailedUpdateEntities(failedEntities, updateAction.getFailCpmDocs(), actionContext);
        }
        String closeWin = (String) actionContext.get(FLAG_CLOSE_WIN);
        // Boolean.valueOf accepts "true" in any case; a missing flag leaves the popup open.
        if (Boolean.valueOf(closeWin)) {
            Window win = (Window) composer.getView();
            win.onClose();
        }

        // Runs even after the popup is closed, working on the rows passed in the composer's
        // "selectedRows" argument.
        refreshCpmView(actionContext);
    }

    private void showFailedUpdateEntities(List<DynamicEntity> failedEntities, List<DynamicEntity> failedCpmDocs, Map<String, Object> actionContext) {
        // Failed documents are indexed by id, so each failed task can find its document through
        // its "parentId".
        Map<String, DynamicEntity> failedCpmDocsMap = new HashMap<String, DynamicEntity>();
        for (DynamicEntity cpm : failedCpmDocs) {
            failedCpmDocsMap.put(cpm.getId(), cpm);
        }
        StringBuilder sb = new StringBuilder();
        for (DynamicEntity e : failedEntities) {
            DynamicEntity cpm = failedCpmDocsMap.get(e.getString("parentId"));
            // Each failure adds a line such as "\nCPM001  Sampling": the document reference
            // number, two spaces, then the task name.
            sb.append("\n").append((String) (cpm.getString("docRefNo") + "  " + (String) e.get("taskName")));
        }
        String msg = CbxUiUtils.getLabel(LABEL_KEY_FAIL_UPDATE);
        String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
        // The failure label is followed by the collected lines, one per failed task.
        MessageUtil.info(msg + "\n" + sb.toString(), title);

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refreshCpmView(Map<String, Object> actionContext) {
        BasePopupComposer composer = (BasePopupComposer) actionContext.get("$composer");
        Set<Row> rows = (Set<Row>) composer.getArg("selectedRows");
        Iterator<Row> iter = rows.iterator();
        while (iter.hasNext()) {
            BaseRow row = (BaseRow) iter.next();
            DynamicEntity data = (DynamicEntity) row.getData();
            // The widget is the first child of the row cell whose id is the row uuid plus
            // "_cpmTask_CELL", so uuid "r5" gives "r5_cpmTask_CELL".
            ViewCpmItemWidget cpmView = (ViewCpmItemWidget) row.getFellowIfAny(row.getUuid() + "_" + GRID_ID_CPM_TASK + "_CELL").getFirstChild();
            String cpmDocId = data.getString("cpmDocId");
            String refDocId = data.getString("refDocId");
            // Tasks are fetched again for the row's CPM document and its referenced document, so
            // the widget shows the server state after the update.
            RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmDocId, refDocId);
            try {
                ActionDispatcher.execute(retrieveCpmTask);
            } catch (ActionException e) {
                // The handled exception is not thrown, so the loop goes on and refreshes this
                // widget with whatever result value the context then holds.
                UIExceptionHandler.getInstance().handle(e);
            }
            List<DynamicEntity> cpmTasks = (List<DynamicEntity>) retrieveCpmTask.getResultValue("result");
            cpmView.refresh((List) cpmTasks);

        }
    }
}
