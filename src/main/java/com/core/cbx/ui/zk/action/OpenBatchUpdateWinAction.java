/*
 * Starts batch update of CPM tasks for the rows selected in a search view. If nothing is selected,
 * an information message is shown and no popup opens. Otherwise the cpmDocId of every selected
 * record is sent to GetAvailableCpmTaskTemplate. The records and returned templates, together with
 * the selected rows and the view name, go to the "popCpmBatchUpdate" popup through
 * OpenPopupWinAction.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetAvailableCpmTaskTemplate;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.SearchViewWin;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Open the Batch Update Popup Window
 *
 */
public class OpenBatchUpdateWinAction extends AbstractUIAction {
    /**
     * The first two keys are stored in the nested "doc" map; the last two sit at the top level of
     * the popup context.
     */
    public static final String KEY_SELECTED_RECORDS = "selectedRecords";
    public static final String KEY_CPM_TASK = "cpmTask";
    public static final String KEY_VIEW_ID = "viewId";
    public static final String KEY_SELECTED_ROWS = "selectedRows";

    @Override
    @SuppressWarnings("unchecked")
    protected void process(final Map<String, Object> actionContext) throws ActionException {

        // get the searchview grid from action context
        SearchViewWin searchWin = (SearchViewWin) actionContext.get("$target");
        // The action target must be a SearchViewWin; another target type fails at the cast above.
        SearchViewGrid searchGrid = searchWin.getSearchGrid();

        // Get the selected records
        Set<DynamicEntity> list = searchGrid.getSelectedRecords();
        // This function will not work when there is no selected item
        if (CollectionUtils.isEmpty(list)) {
            // The message uses a fixed label key, while the title comes from the configured prompt
            // title.
            String msg = CbxUiUtils.getLabel("lbl.message.common.batch.noSelectDoc");
            String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
            MessageUtil.info(msg, title);
            return;
        }

        // Get the selected records' available task
        List<String> cpmDocIds = new ArrayList<String>();
        // One id per selected record, in the set's iteration order; records sharing an id add it
        // again.
        for (Iterator<DynamicEntity> iter = list.iterator(); iter.hasNext();) {
            DynamicEntity record = iter.next();
            cpmDocIds.add(record.getString("cpmDocId"));
        }
        GetAvailableCpmTaskTemplate getTask = new GetAvailableCpmTaskTemplate(cpmDocIds);
        ActionDispatcher.execute(getTask);
        List<DynamicEntity> taskTempls = (List<DynamicEntity>) getTask.getResultValue("result");

        // prepare the params
        Map<String, Object> ds = new HashMap<String, Object>();
        ds.put(KEY_SELECTED_RECORDS, list);
        ds.put(KEY_CPM_TASK, taskTempls);
        Map<String, Object> context = new HashMap<String, Object>();
        // The popup sees the records and task templates as its document under "doc".
        context.put("doc", ds);
        context.put(KEY_SELECTED_ROWS, searchGrid.getSelectedRows());
        context.put(KEY_VIEW_ID, searchWin.getViewDefinition().getName());
        // The popup is opened by name through the main window's UI action dispatch, with its
        // window id passed in the parameter string.
        MainWin.getCurrent().doUiAction("OpenPopupWinAction", "winId=popCpmBatchUpdate", context);
    }

}
