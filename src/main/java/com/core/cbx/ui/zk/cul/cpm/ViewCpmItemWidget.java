/*
 * Shows a list of CPM task entities as CpmTaskWidget children, either read-only or editable.
 * refresh() removes the children and rebuilds them from a task list and a readonly flag, then
 * re-renders the whole widget. Client requests onTaskDetail and onTaskAction come in through
 * service(), which posts them as server events that ZK delivers to the matching on-methods here.
 * onTaskDetail opens a modal form for one task and reloads the list when the form closes.
 * onTaskAction handles EDIT, SAVE and CANCEL by switching to editable, saving modified tasks, or
 * reloading the stored tasks read-only.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.AmendDoc;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.actionContext.SaveCpmTask;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.resource.service.SystemMessageManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.event.CpmTaskActionEvent;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.validation.entity.ValidationError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.XulElement;

/**
 * CPM tasks view 
 */
public class ViewCpmItemWidget extends XulElement {
    private static final long serialVersionUID = 2579113246978722799L;

    /**
     * Carries the task's column index in its data, under ATTR_KEY_COLUMN.
     */
    public static final String EVT_TASK_DETAIL = "onTaskDetail";
    /**
     * Carries the action type string, under ATTR_KEY_TYPE, such as EDIT, SAVE or CANCEL.
     */
    public static final String EVT_TASK_ACTION = "onTaskAction";

    static {
        addClientEvent(ViewCpmItemWidget.class, EVT_TASK_DETAIL,
                CE_IMPORTANT);
        addClientEvent(ViewCpmItemWidget.class, EVT_TASK_ACTION,
                CE_IMPORTANT);
    }
    public static final String STATUS_LABEL = "lbl.cpm.task.status.label";
    public static final String ACTUAL_END_LABEL = "lbl.cpm.task.actualEnd.label";
    public static final String PLAN_START_LABEL = "lbl.cpm.task.planStart.label";
    public static final String PLAN_END_LABEL = "lbl.cpm.task.planEnd.label";
    public static final String EDIT_BTN_LABEL = "lbl.cpm.task.btn.edit";
    public static final String SAVE_BTN_LABEL = "lbl.cpm.task.btn.save";
    public static final String CANCEL_BTN_LABEL = "lbl.cpm.task.btn.cancel";
    
    /**
     * Module name used both to load a task and to build its detail form.
     */
    public static final String CPM_TASK = "cpmTask";
    
    public static final String ATTR_KEY_COLUMN = "colnum";
    
    public static final String ATTR_KEY_TYPE = "type";
    
    /**
     * Current task list, also shared with posted action events and used to locate tasks by index.
     */
    protected List<DynamicEntity> tasks;
    private boolean readonly;
    /**
     * constructor
     */
    public ViewCpmItemWidget(List<DynamicEntity> tasks, boolean readonly) {
        reset(tasks, readonly);
    }
    
    public ViewCpmItemWidget(List<DynamicEntity> tasks) {
        this(tasks, true);
    }
    
    /**
     * Appends one child per task and does not remove existing children, so refresh() clears them
     * first.
     */
    private void reset(List<DynamicEntity> tasks , boolean readonly) {
        this.tasks = tasks;
        this.readonly = readonly;
        // An empty or null list leaves the widget with no children but still stores the flag.
        if(CollectionUtils.isEmpty(tasks)){
            LogFactory.getLogger(ViewCpmItemWidget.class).debug("Tasks passed in is empty.");
            return;
        }
        for (DynamicEntity task : tasks) {
            CpmTaskWidget taskWidget= 
                new CpmTaskWidget(task, readonly);
            this.appendChild(taskWidget);
        }
    }

    public void refresh(boolean readonly) {
        refresh(readonly, tasks);
    }
    
    public void refresh(List<DynamicEntity> tasks) {
        refresh(readonly, tasks);
    }
    
    public void refresh(boolean readonly, List<DynamicEntity> tasks) {
        Components.removeAllChildren(this);
        reset(tasks, readonly);
        // Invalidating re-renders the readonly property as well as the rebuilt children.
        invalidate();
    }
    
    /* 
     * @see org.zkoss.zul.impl.XulElement#renderProperties(org.zkoss.zk.ui.sys.ContentRenderer)
     */
    @Override
    protected void renderProperties(ContentRenderer renderer) throws IOException{
        super.renderProperties(renderer);
        render(renderer, "statusLabel",CbxUiUtils.getLabel(STATUS_LABEL));
        render(renderer, "actualEndLabel",CbxUiUtils.getLabel(ACTUAL_END_LABEL));
        render(renderer, "planStartLabel",CbxUiUtils.getLabel(PLAN_START_LABEL));
        render(renderer, "planEndLabel",CbxUiUtils.getLabel(PLAN_END_LABEL));
        render(renderer, "editBtnLabel",CbxUiUtils.getLabel(EDIT_BTN_LABEL));
        render(renderer, "saveBtnLabel",CbxUiUtils.getLabel(SAVE_BTN_LABEL));
        render(renderer, "cancelBtnLabel",CbxUiUtils.getLabel(CANCEL_BTN_LABEL));
        render(renderer, "readonly",this.readonly);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void service(AuRequest request, boolean everError) {
        String cmd = request.getCommand();
        if(cmd.equals(EVT_TASK_DETAIL)){
            // A request without a column index is dropped without posting anything.
            Object colnum = request.getData().get(ATTR_KEY_COLUMN);
            if(colnum != null){
                // The index may arrive as a number or a string; going through its string form, "3"
                // or 3 both give 3.
                int index = Integer.parseInt(ObjectUtils.toString(colnum));
                Map<String, Object> data = new HashMap<String, Object>();
                data.put(ATTR_KEY_COLUMN, index);
                Events.postEvent(new Event(cmd, request.getComponent() , data));
            }
        }else if (cmd.equals(EVT_TASK_ACTION)){
            String type = (String) request.getData().get(ATTR_KEY_TYPE);
            // The event carries this widget and its current task list so onTaskAction can work on
            // them.
            CpmTaskActionEvent evt = new CpmTaskActionEvent(EVT_TASK_ACTION, type , this, tasks);
            Events.postEvent(evt);
        }else{
            super.service(request, everError);
        }
    }
    
    /**
     * Loads the latest version of the task, builds its form through the form engine and shows it
     * modally; the refresh listener runs when the popup closes.
     */
    protected void showTaskDetailWindow(DynamicEntity taskEnt, EventListener<Event> refresh){
        assert taskEnt != null;
        Window taskPopup = new Window();
        taskPopup.setWidth("99%");
        taskPopup.setHeight("90%");
        taskPopup.setSclass("cnt-popup-doc-win");
        taskPopup.setTitle("CBX");
        taskPopup.setTop("36px");
        taskPopup.setClosable(true);
        ZKFormEngine formEngine = new ZKFormEngine();
        Map<String, Object> arg = new HashMap<String, Object>();
        
        try {
            // One version number is used both for loading the entity and for the form
            // configuration, so the two match.
            int version = EntityDefManager.getLatestEntityVersion("CpmTask");
            LoadDoc context = new LoadDoc(taskEnt.getId(), version, CPM_TASK); 
            ActionDispatcher.execute(context);
            DynamicEntity loadedEntity = (DynamicEntity) context
                    .getResultValue("docEntity");
            arg.put("doc", loadedEntity);
            arg.put("module", CPM_TASK);
            FormDef formConf = formEngine
                    .loadFormConf(CPM_TASK, Integer.toString(version), loadedEntity);
            arg.put("formConf", formConf);
            taskPopup.addEventListener("onClose", refresh);
            taskPopup.appendChild(Executions.createComponentsDirectly(
                    formEngine.transform(CPM_TASK, Integer.toString(version), formConf),
                    "zul", null, arg));
            taskPopup.setParent(MainWin.getCurrent());
            taskPopup.doModal();
            
        } catch (Exception e) {
            // Any failure while loading or building the form goes to the handler, and the popup is
            // not shown if the failure comes before doModal().
            UIExceptionHandler.getInstance().handle(e);
        }
    }

    /**
     * @return the readonly
     */
    public boolean isReadonly() {
        return readonly;
    }
    
    public void onTaskDetail(Event evt){
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) evt.getData();
        // Index into tasks, as parsed in service().
        final int index =  (Integer) data.get(ATTR_KEY_COLUMN);
        // reloads the tasks once the detail window is closed
        EventListener<Event> refresh = new EventListener<Event>() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onEvent(Event event) throws Exception {

                // parentId and refDocId are read from the task at the clicked index once the
                // window closes, and they select which task list to retrieve.
                String cpmDocId = tasks.get(index).getString("parentId");
                String refDocId = tasks.get(index).getString("refDocId");
                
                RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmDocId , refDocId);
                try {
                    ActionDispatcher.execute(retrieveCpmTask);
                } catch (ActionException e) {
                    UIExceptionHandler.getInstance().handle(e);
                    return;
                }
                List<DynamicEntity> cpmTasks = (List<DynamicEntity>)retrieveCpmTask.getResultValue("result");
                // Rebuilds with the retrieved tasks and keeps the current readonly flag.
                refresh(cpmTasks);
            }
        };
        showTaskDetailWindow(tasks.get(index), refresh);
    }
    
    @SuppressWarnings("unchecked")
    public void onTaskAction(CpmTaskActionEvent evt){
        if(StringUtils.equalsIgnoreCase(evt.getType(), "EDIT")){
            // Rebuilds the same tasks as editable.
            refresh(false);
        }else if(StringUtils.equalsIgnoreCase(evt.getType(), "SAVE")){
            // set when a task fails validation, keeping the view editable
            boolean flag = false;
            // Tasks that were not modified are skipped; each modified task is amended before it is
            // saved.
            for (DynamicEntity cpmTask : tasks) {
                if(!cpmTask.isModifiedEntity())
                    continue;
                AmendDoc amendDoc = new AmendDoc(cpmTask);
                try {
                    ActionDispatcher.execute(amendDoc);
                } catch (ActionException e) {
                    throw UIExceptionHandler.getInstance().handle(e);
                }
                final SaveCpmTask saveDoc = new SaveCpmTask(cpmTask);
                try {
                    ActionDispatcher.execute(saveDoc);
                } catch (ActionException e) {
                    // Only a save failure with this id is treated as a validation result; every
                    // other failure is rethrown.
                    if(!"02010044".equals(e.getId()))
                        throw UIExceptionHandler.getInstance().handle(e);
                    flag = true;
                    String msg = "";
                    Map<String, Object> result = saveDoc.getResultMap();
                    List<ValidationError> errEntities = (List<ValidationError>)result.get("validationError");
                    // Each message is put before the previous ones, so errors e1, e2 give
                    // "m2\nm1\n", in reverse order.
                    for (ValidationError errEntity : errEntities) {
                        SystemMessageManager manager = SystemMessageManager.getInstance();
                        String locale = CbxUiUtils.getCurrentLocale();
                        msg = manager.getMessage(errEntity.getErrorId(), locale)+"\n"+msg;
                    }
                    
                    MessageUtil.warning(msg);
                    // Stops at the first task that fails validation, so later tasks are not saved.
                    break;
                }
            }
            // The view returns to read-only only when every modified task was saved.
            if(!flag)
                refresh(true);
        }else if(StringUtils.equalsIgnoreCase(evt.getType(), "CANCEL")){
            // Requires a non-empty task list; the first task's parentId and refDocId select the
            // list to reload, and unsaved edits are discarded.
            String cpmDocId = tasks.get(0).getString("parentId");
            String refDocId = tasks.get(0).getString("refDocId");
            RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmDocId , refDocId);
            try {
                ActionDispatcher.execute(retrieveCpmTask);
            } catch (ActionException e) {
                UIExceptionHandler.getInstance().handle(e);
                return;
            }
            List<DynamicEntity> cpmTasks = (List<DynamicEntity>) retrieveCpmTask
                    .getResultValue("result");
            refresh(true,cpmTasks);
        }
    }
}
