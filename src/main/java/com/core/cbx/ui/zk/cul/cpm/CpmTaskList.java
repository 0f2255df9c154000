/*
 * Shows one CPM entity as a four-row HTML table. A selection checkbox and a template-rendered
 * description each span all four rows. Row 0 then holds a blank cell and each task's name, and
 * rows 1 to 3 hold the status, actual-end and plan-end headers followed by each task's cells.
 * Construction resolves the entity's module and applied level first, because the description
 * template needs them, then builds the rows before any cell is placed in them. Checking the box
 * adds or removes the entity from the parent window's selection. Clicking any task cell opens a
 * modal form for that task and refreshes the parent form when the form closes.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindCpmAppliedLevel;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zhtml.Table;
import org.zkoss.zhtml.Td;
import org.zkoss.zhtml.Tr;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class CpmTaskList extends Div {
    private static final long serialVersionUID = 1L;
    /**
     * The prefix is joined to a task's colorCode to form a label key; for example, colorCode
     * waived gives lbl.cpm.colorCode.value.waived.
     */
    private static final String COLOR_CODE_LABEL_PREFIX = "lbl.cpm.colorCode.value.";
    private static final String STATUS_LABE = "lbl.cpm.task.status.label";
    private static final String ACTUAL_LABE = "lbl.cpm.task.actualDate.label";
    private static final String PLAN_LABE = "lbl.cpm.task.planDate.label";
	private static final String CPM_TASK = "cpmTask";
	private static final String APPROVAL_ICON_PATH = "/img/icon/right.png";
	private static final String REJECTE_ICON_PATH = "/img/icon/cross.png";
	private static final String TASK_POPOP_TITLE = "Task Details";
    private final DynamicEntity entity;
    private final List<DynamicEntity> tasks;
    private final String descriptionFtl;
    private final CpmTaskListWindow parent;
	private String module;
	private String appliedLevel;

    /**
     * Holds the four table rows in order: names, status, actual end, plan end. Index i of a task's
     * cell list goes to row i.
     */
    private List<Tr> rowList;

    public CpmTaskList(final CpmTaskListWindow parent, final DynamicEntity entity, final List<DynamicEntity> tasks,
            final String descriptionFtl) {
        assert parent != null;
        assert entity != null;
        this.parent = parent;
        this.entity = entity;
        this.tasks = tasks;
        this.descriptionFtl = descriptionFtl;
        init();
        }
    /**
     * Any failure while resolving the module or the applied level is swallowed, which leaves them
     * null for the description template.
     */
    private void init() {
		try {
			module = EntityDefManager.getModuleCodeByEntityName(entity.getEntityName());
			//find applied level
			FindCpmAppliedLevel applyContext = new FindCpmAppliedLevel(module);
			ActionDispatcher.execute(applyContext);
			appliedLevel = (String) applyContext.getResultValue("result");
        } catch (Exception e) {
            // module and applied level stay unset
        }
		// initLayout must run first, because every later step appends to rowList.
		initLayout();
		initSelectionBox();
		initDescription();
		initTaskLabel();
		if (!CollectionUtils.isEmpty(tasks)) {
			for (DynamicEntity task : tasks) {
				initTasks(task);
			}
        }
    }

	/**
	 * A null task adds nothing. A waived task gets two cells: its name, and a label cell spanning
	 * rows 1 to 3. Any other task gets four cells.
	 */
	private void initTasks(DynamicEntity task) {
		if (task != null) {
			final DynamicEntity taskEnt = task;
            // The pattern comes from FormatUtil. Dates are converted to epoch milliseconds in the
            // JVM default time zone before formatting.
            String format = FormatUtil.getDateFormat();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            List<Td> tdList = new ArrayList<Td>();
            Td td1 = new Td();
			td1.appendChild(new Label(ObjectUtils.toString(taskEnt.get("taskName"))));
            tdList.add(td1);

            Td td2 = new Td();
			if (StringUtils.equals("waived", task.getString("colorCode"))) {
				td2.setDynamicProperty("rowspan", 3);
				td2.appendChild(new Label(LabelManager.getInstance().getLabel(
						COLOR_CODE_LABEL_PREFIX + task.getString("colorCode"),
						AuthenticationUtil.getUser().getCurrentLocale())));
				td2.setSclass(task.getString("colorCode"));
                tdList.add(td2);

            } else {
				// Status matching ignores case. A status other than approved or rejected leaves
				// the status cell empty.
				if (StringUtils.equalsIgnoreCase("approved", ObjectUtils.toString(taskEnt.get("status")))) {
					td2.appendChild(new Image(APPROVAL_ICON_PATH));
				} else if (StringUtils.equalsIgnoreCase("rejected", ObjectUtils.toString(taskEnt.get("status")))) {
					td2.appendChild(new Image(REJECTE_ICON_PATH));
                }
                tdList.add(td2);

                Td td3 = new Td();
				// The colorCode also serves as the CSS class of the actual-end cell.
				if (StringUtils.isNotEmpty(task.getString("colorCode"))) {
					td3.setSclass(ObjectUtils.toString(task.getString("colorCode")));
                }
				// Without an actual end date the cell shows the localized colorCode label; with
				// one it shows the formatted date.
				if (taskEnt.get("actualEnd") == null) {
					td3.appendChild(new Label(LabelManager.getInstance().getLabel(
							COLOR_CODE_LABEL_PREFIX + task.getString("colorCode"),
							AuthenticationUtil.getUser().getCurrentLocale())));
                } else {
                    Label actualEnd = new Label();
					if (taskEnt.get("actualEnd") != null) {
						actualEnd.setValue(simpleDateFormat.format(new Date(
								((DateTime) taskEnt.get("actualEnd")).getMilliseconds(TimeZone.getDefault()))));
                    }
                    td3.appendChild(actualEnd);
                }
                tdList.add(td3);

                // The plan-end cell stays blank when planEnd is null.
                Td td4 = new Td();
                Label actualEnd = new Label();
				if (taskEnt.get("planEnd") != null) {
					actualEnd.setValue(simpleDateFormat.format(new Date(
							((DateTime) taskEnt.get("planEnd")).getMilliseconds(TimeZone.getDefault()))));
                }
                td4.appendChild(actualEnd);
                tdList.add(td4);
            }
            initColumn(tdList, taskEnt);

        }

    }

	/**
	 * Cell i goes to row i, which fits because tdList holds either two or four cells. Each cell
	 * gets a click listener that opens the same task.
	 */
	private void initColumn(List<Td> tdList, final DynamicEntity taskEnt) {
        for (int i = 0; i < tdList.size(); i++) {
            Td td = tdList.get(i);
            rowList.get(i).appendChild(td);
            td.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    showTaskDetailWindow(taskEnt);
                }
            });
        }
    }

    /**
     * Loads the task document at the latest CpmTask entity version and builds its form config and
     * ZUL from that version. The form is shown modally under the current main window. A failure
     * goes to the exception handler without being rethrown, and a failure before the popup is
     * attached shows no popup.
     */
    private void showTaskDetailWindow(DynamicEntity taskEnt) {
        assert taskEnt != null;
		final Window taskPopup = new Window();
		taskPopup.setTitle(TASK_POPOP_TITLE);

        taskPopup.setClosable(true);
        taskPopup.setWidth("1100px");
        taskPopup.setHeight("700px");

		ZKFormEngine formEngine = new ZKFormEngine();
		Map<String, Object> arg = new HashMap<String, Object>();
		try {
			int version = EntityDefManager.getLatestEntityVersion("CpmTask");
			LoadDoc loadDoc = new LoadDoc(taskEnt.getId(), version, CPM_TASK);
			ActionDispatcher.execute(loadDoc);

			DynamicEntity loadedEntity = (DynamicEntity) loadDoc.getResultValue("docEntity");

			arg.put("doc", loadedEntity);
			arg.put("module", CPM_TASK);
			FormDef formConf = formEngine.loadFormConf(CPM_TASK, Integer.toString(version), loadedEntity);
			arg.put("formConf", formConf);
			// Closing the popup refreshes the parent window's form.
			taskPopup.addEventListener("onClose", new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					parent.refreshForm();
				}
			});
			taskPopup.appendChild(Executions.createComponentsDirectly(
					formEngine.transform(CPM_TASK, Integer.toString(version), formConf), "zul", null, arg));
			taskPopup.setParent(MainWin.getCurrent());
			taskPopup.doModal();
		} catch (Exception ex) {
			UIExceptionHandler.getInstance().handle(ex);
        }

    }

    private void initLayout() {
        Table table = new Table();
        table.setParent(this);
        table.setSclass("cpm-task-window-table");
        rowList = new ArrayList<Tr>();
        // Exactly four rows are created; initColumn and initTaskLabel index rows 0 to 3.
        for (int i = 0; i < 4; i++) {
            Tr tr = new Tr();
            table.appendChild(tr);
            rowList.add(tr);
        }
        table.setSclass("cpm-task");
    }

    private void initSelectionBox() {
        Td selTd = new Td();
        // Spanning all four rows keeps the checkbox as the leftmost column beside every row.
        selTd.setDynamicProperty("rowspan", 4);
        selTd.setParent(rowList.get(0));
        final Checkbox cb = new Checkbox();
        cb.setParent(selTd);
        cb.addEventListener("onCheck", new EventListener<CheckEvent>() {
            @Override
            public void onEvent(CheckEvent event) throws Exception {
                // Reads the checkbox state rather than the event data, and adds or removes the
                // whole entity rather than a single task.
                if (cb.isChecked()) {
                    parent.addSelection(entity);
                } else {
                    parent.removeSelection(entity);
                }
            }
        });
    }

    private void initDescription() {
        Td desTd = new Td();
        desTd.setDynamicProperty("rowspan", 4);
        desTd.setStyle("width: 50px;");
        desTd.setParent(rowList.get(0));
        Label lb = new Label("");
        // The template is processed with the module, the applied level and the entity. An empty
        // template or any processing error leaves an empty label.
        if (!StringUtils.isEmpty(this.descriptionFtl)) {
            try {
				lb = new Label(CpmFtlUtil.processTemplateIntoString(this.module, this.appliedLevel, this.descriptionFtl,
						this.entity));
            } catch (Exception e) {
                // description stays empty
            }
        }
        lb.setParent(desTd);
    }

    private void initTaskLabel() {

        // The blank cell sits above the three row headers, so the task names in row 0 line up with
        // their status and date cells.
        Td blank = new Td();
        blank.appendChild(new Label());
        blank.setParent(rowList.get(0));
        blank.setSclass("blank");

        Td status = new Td();
        status.appendChild(new Label(LabelManager.getInstance().getLabel(STATUS_LABE, CbxUiUtils.getCurrentLocale())));
        status.setParent(rowList.get(1));
        status.setSclass("header");

        Td actual = new Td();
        actual.appendChild(new Label(LabelManager.getInstance().getLabel(ACTUAL_LABE, CbxUiUtils.getCurrentLocale())));
        actual.setParent(rowList.get(2));
        actual.setSclass("header");

        Td plan = new Td();
        plan.appendChild(new Label(LabelManager.getInstance().getLabel(PLAN_LABE, CbxUiUtils.getCurrentLocale())));
        plan.setParent(rowList.get(3));
        plan.setSclass("header");

    }
}
