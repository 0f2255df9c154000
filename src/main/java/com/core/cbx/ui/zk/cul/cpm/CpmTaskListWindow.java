/*
 * Shows a modal window listing the records that the document resolves to at its applied level,
 * each with its CPM tasks, and offers four toolbar actions. The constructor asks an action for the
 * applied level. It then builds the layout, finds the entity definition from the first resolved
 * record, loads the task map keyed by record id, fills the result list and hands both to the table
 * widget. One selections list is shared: addSelection and removeSelection change it, both template
 * popups receive the same instance, and the plan-date recalculation reads it. Every reload of the
 * table clears it.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.BaseActionContext;
import com.core.cbx.action.actionContext.FindCpmAppliedLevel;
import com.core.cbx.action.actionContext.ListCpmDocTasks;
import com.core.cbx.action.actionContext.RecalculateCpmPlanDate;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.form.TransformHelper;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.util.CpmUtil;
import com.core.cbx.util.VariableResolver;
import com.core.cbx.validation.entity.ValidationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menubar;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Toolbar;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class CpmTaskListWindow extends Window {

	public static final String CAN_NOT_GET_GRID_MESSAGE = "lbl.message.common.canNotGetGrid";

	private static final long serialVersionUID = 1L;

	private static final String TITLE_LABEL = "lbl.cpm.title";

	private static final String CLOSE_LABLE = "lbl.cpm.action.close";
	private static final String APPLY_TEMP_LABEL = "lbl.cpm.action.reinitialise";
	private static final String REFRESH_TEMP_LABEL = "lbl.cpm.action.refresh.template";
	private static final String REFRESH_PLAN_LABEL = "lbl.cpm.action.refresh.date";

	/** 选择工程项目模板的弹出窗体 */
	private static final String KEY_SELECT_TEMPLATE_WIN = "SELECT_TEMPLATE_WIN";

	/** 刷新工程项目模板的弹出窗体 */
	private static final String KEY_REFRESH_TEMPLATE_WIN = "REFRESH_TEMPLATE_WIN";

	private static final String LABEL_KEY = "LABEL_KEY";

	/**
	 * Parameter key in a validation error naming the field whose label is shown; when it is blank,
	 * the error's own field id is used.
	 */
	private static final String ERR_PARAM_LABEL_FIELD_ID = "LABEL_FIELD_ID";

	/**
	 * Parameter key whose non-blank value makes the label lookup grid-scoped instead of
	 * form-scoped.
	 */
	private static final String ERR_PARAM_GRID_ID = "GRID_ID";

	/**
	 * 自定义字段的标签
	 */
	private static final String CUSTOM_FIELD_LABEL = "LABEL";

	/**
	 * 被选中的<code>DynamicEntity</code>列表
	 */
	private final ListModelList<DynamicEntity> selections = new ListModelList<DynamicEntity>();

	/**
	 * <code>DynamicEntity.getId()</code>对应的任务列表
	 */
	private Map<String, List<DynamicEntity>> cpmTasksMaps = new HashMap<String, List<DynamicEntity>>();

	/**
	 * 检索结果
	 */
	private List<DynamicEntity> searchResult;

	/**
	 * 工具条
	 */
	private Component toolbar;

	/**
	 * 检索条件面板
	 */
	private Hlayout searchCriteriaPane;

	/**
	 * 检索结果面板
	 */
	private Vlayout searchResultPane;

	private EntityDefinition entityDef;

	private CpmTableWidget cpmTable;

	/** 工程项目管理对应的业务对象 */
	private final DynamicEntity doc;

	/**
	 * Result of FindCpmAppliedLevel. It stays null if that action fails, and is passed as-is to
	 * the resolver, the task lookup, the description template lookup and the popups.
	 */
	private String appliedLevel;

	/**
	 * 构造函数。
	 */
	public CpmTaskListWindow(DynamicEntity doc) {
		this.doc = doc;

		// A failed lookup is reported through the UI handler but does not stop construction, so
		// init still runs.
		try {
			FindCpmAppliedLevel applyContext = new FindCpmAppliedLevel(doc);
			ActionDispatcher.execute(applyContext);
			appliedLevel = (String) applyContext.getResultValue("result");
		} catch (ActionException e) {
			UIExceptionHandler.getInstance().handle(e);
		}
		init();
	}

	/**
	 * 初期化
	 */
	private void init() {
		// Order matters: initLayout creates the result list and table and resets entityDef to
		// null, so initSearchTools must run next. While entityDef is null, initSearchResul leaves
		// the list empty and refreshCpmTable renders without a description template.
		initLayout();
		initToolbar();
		initSearchTools();
		initTaskMaps();
		initSearchResul();
		refreshCpmTable();
	}

	/**
	 * 初期化布局
	 */
	private void initLayout() {
		setTitle(LabelManager.getInstance().getLabel(TITLE_LABEL, CbxUiUtils.getCurrentLocale()));
		setClosable(true);
		setWidth(TransformHelper.handlePopupWinWidth("L"));
		setHeight(TransformHelper.handlePopupWinHeight("L"));
		setClass("cpm-task-window");
		setPopup("modal");

		toolbar = new Toolbar();
		searchCriteriaPane = new Hlayout();

		appendChild(toolbar);
		appendChild(searchCriteriaPane);

		cpmTable = new CpmTableWidget(this);

		appendChild(cpmTable);

		// initSearchResul clears and refills this same list instance rather than replacing it.
		searchResult = new ArrayList<DynamicEntity>();
		entityDef = null;
	}

	/**
	 * 工具条的初期化
	 */
	private void initToolbar() {
		Menubar mb = new Menubar();
		toolbar.appendChild(mb);

		Menuitem close = new Menuitem(LabelManager.getInstance().getLabel(CLOSE_LABLE, CbxUiUtils.getCurrentLocale()));
		Menuitem applyTemplate = new Menuitem(LabelManager.getInstance().getLabel(APPLY_TEMP_LABEL, CbxUiUtils.getCurrentLocale()));
		Menuitem refreshTemplate = new Menuitem(LabelManager.getInstance().getLabel(REFRESH_TEMP_LABEL, CbxUiUtils.getCurrentLocale()));
		Menuitem refreshPlanDate = new Menuitem(LabelManager.getInstance().getLabel(REFRESH_PLAN_LABEL, CbxUiUtils.getCurrentLocale()));

		mb.appendChild(close);
		mb.appendChild(applyTemplate);
		mb.appendChild(refreshTemplate);
		mb.appendChild(refreshPlanDate);

		close.addEventListener("onClick", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				CpmTaskListWindow.this.onClose();
			}
		});

		applyTemplate.addEventListener("onClick", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				// Each popup is created on the first click, cached as an attribute of this window
				// and reused on later clicks; it is built with the shared selections list and this
				// window.
				CpmSelTemplWindow win = (CpmSelTemplWindow) CpmTaskListWindow.this
						.getAttribute(KEY_SELECT_TEMPLATE_WIN);
				if (win == null) {
					win = new CpmSelTemplWindow(doc, appliedLevel, selections, CpmTaskListWindow.this);
					CpmTaskListWindow.this.setAttribute(KEY_SELECT_TEMPLATE_WIN, win);
				}
				win.setPage(CpmTaskListWindow.this.getPage());
				win.doModal();
			}
		});

		refreshTemplate.addEventListener("onClick", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				// Same caching as the reinitialise popup, under a separate key; the extra true
				// flag is the only difference in how it is built.
				CpmSelTemplWindow win = (CpmSelTemplWindow) CpmTaskListWindow.this
						.getAttribute(KEY_REFRESH_TEMPLATE_WIN);
				if (win == null) {
					win = new CpmSelTemplWindow(doc, appliedLevel, selections, CpmTaskListWindow.this, true);
					CpmTaskListWindow.this.setAttribute(KEY_REFRESH_TEMPLATE_WIN, win);
				}
				win.setPage(CpmTaskListWindow.this.getPage());
				win.doModal();
			}
		});

		refreshPlanDate.addEventListener("onClick", new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				// With nothing selected an info message is shown and no recalculation runs;
				// CollectionUtils.isEmpty also treats null as empty.
				if (CollectionUtils.isEmpty(selections)) {
					MessageUtil.info(CbxUiUtils.getLabel("lbl.message.common.plsChooseRecords"));
					return;
				}

				// errors is only filled when the action throws; a successful run leaves it null,
				// which counts as empty and triggers the reload below.
				List<ValidationError> errors = null;
				RecalculateCpmPlanDate actionContext = new RecalculateCpmPlanDate(doc, selections);

				try {
					ActionDispatcher.execute(actionContext);
				} catch (ActionException e) {
					errors = (List<ValidationError>) actionContext.getResultValue("validationError");
					// When the context holds validation errors, the first one is shown and the
					// exception is swallowed; otherwise the exception is rethrown out of the
					// listener.
					if (!showValidationErrorMessage(actionContext)) {
						throw e;
					}
				}

				// Reloads only when no validation errors came back; after errors, the table and
				// selections stay as they were.
				if (CollectionUtils.isEmpty(errors)) {
					initTaskMaps();
					initSearchResul();
					refreshCpmTable();
				}
			}
		});
	}

	/**
	 * 初期化检索结果列表
	 */
	protected void initSearchResul() {
		// Cleared first so repeated refreshes do not append duplicates; with no entity definition
		// the list stays empty.
		searchResult.clear();

		if (entityDef != null) {
			// Records are resolved from the document again on every call rather than reused from
			// initSearchTools.
			List<DynamicEntity> srchResultObj = (List<DynamicEntity>) new VariableResolver().resolve(doc, appliedLevel);
			searchResult.addAll(srchResultObj);
		}
	}

	/**
	 * 刷新工程项目管理的表格
	 */
	private void refreshCpmTable() {
		// The shared selections list is emptied before the table is given its new rows.
		selections.clear();

		// Without an entity definition, or when the lookup fails, this stays null and the table is
		// rendered without a description template.
		String descriptionFtl = null;
		if (entityDef != null) {
			try {
				descriptionFtl = CpmUtil.getDescriptionFtl(entityDef.getModule(), appliedLevel);
			} catch (DataException e) {
				UIExceptionHandler.getInstance().handle(e);
			}
		}

		cpmTable.setItems(searchResult);
		cpmTable.rerender(descriptionFtl, cpmTasksMaps, appliedLevel);

	}

	/**
	 * 刷新检索结果面板
	 */
	private void initSearchPane() {
		selections.clear();

		if (!CollectionUtils.isEmpty(searchResultPane.getChildren())) {
			while (searchResultPane.getChildren() != null && searchResultPane.getChildren().size() > 0) {
				searchResultPane.removeChild(searchResultPane.getFirstChild());
			}
		}

		String descriptionFtl = null;
		if (entityDef != null) {
			try {
				descriptionFtl = CpmUtil.getDescriptionFtl(entityDef.getModule(), appliedLevel);
			} catch (DataException e) {
				UIExceptionHandler.getInstance().handle(e);
			}
		}

		for (DynamicEntity ent : searchResult) {
			CpmTaskList taks = new CpmTaskList(this, ent, cpmTasksMaps.get(ent.getId()), descriptionFtl);
			searchResultPane.appendChild(taks);
		}
	}

	private void initSearchTools() {
		// Only the first resolved record's entity name picks the latest entity definition; a null
		// or empty result leaves entityDef null.
		List<DynamicEntity> srchResultObj = (List<DynamicEntity>) new VariableResolver().resolve(doc, appliedLevel);

		if (!CollectionUtils.isEmpty(srchResultObj)) {
			DynamicEntity firstResultObject = srchResultObj.get(0);
			try {
				entityDef = EntityDefManager.getLatestEntityDefinition(firstResultObject.getEntityName());
			} catch (DataException e) {
				UIExceptionHandler.getInstance().handle(e);
			}
		}
	}

	/**
	 * 获取任务列表
	 */
	@SuppressWarnings("unchecked")
	private void initTaskMaps() {
		ListCpmDocTasks actionContext = new ListCpmDocTasks(doc, appliedLevel);
		try {
			ActionDispatcher.execute(actionContext);
		} catch (ActionException e) {
			UIExceptionHandler.getInstance().handle(e);
		}
		// The result is read even after a handled failure, and it replaces the whole map rather
		// than merging into it.
		Map<String, List<DynamicEntity>> cpmDocTasks = (Map<String, List<DynamicEntity>>) actionContext.getResultValue("result");
		this.cpmTasksMaps = cpmDocTasks;
	}

	/**
	 * 添加选择中的项目
	 *
	 * @param entity
	 */
	public void addSelection(DynamicEntity entity) {
		assert entity != null;
		// The list accepts duplicates, so adding the same entity twice stores it twice;
		// removeSelection drops one occurrence per call.
		selections.add(entity);
	}

	/**
	 * 移出选择中的项目
	 *
	 * @param entity
	 */
	public void removeSelection(DynamicEntity entity) {
		assert entity != null;
		selections.remove(entity);
	}

	/**
	 * 刷新表单
	 */
	public void refreshForm() {
		// Same reload sequence as after a plan-date recalculation: tasks first, then records, then
		// the table.
		initTaskMaps();
		initSearchResul();
		refreshCpmTable();
	}

	/**
	 * 当action执行出现异常时，有的是在<code>@{link BaseActionContext}</code>里面有返回ValidationError的值，那么，该
	 * 方法会把错误信息显示到页面上。
	 *
	 * @param context
	 * @return
	 * @throws ActionException
	 */
	public boolean showValidationErrorMessage(BaseActionContext context) throws ActionException {
		// Returns false when the context has no validation errors, so the caller decides how to
		// fail; otherwise it shows one message and returns true.
		List<ValidationError> errors = (List<ValidationError>) context
				.getResultValue("validationError");

		if (CollectionUtils.isEmpty(errors)) {
			return false;
		}
		String errorStr = "";
		// Only the first error is shown, even when several are returned.
		ValidationError err = errors.get(0);
		String label = "";
		String fieldId = StringUtils.defaultIfBlank((String) err.getParameters().get(ERR_PARAM_LABEL_FIELD_ID),
				err.getFieldId());
		String gridId = (String) err.getParameters().get(ERR_PARAM_GRID_ID);
		// Labels are resolved against the form definition of the composer stored as "$c" on the
		// main panel.
		BaseFormComposer composer = (BaseFormComposer) MainWin.getCurrent().getMainPanel().getAttribute("$c");

		// Without a grid id the field label comes from the form; with one, a LABEL parameter
		// overrides the grid-scoped lookup.
		if (StringUtils.isBlank(gridId)) {
			label = CbxUiUtils.getFieldLabel(fieldId, composer.getFormDef());
		} else {
			if (err.getParameters().get(CUSTOM_FIELD_LABEL) != null) {
				label = (String) err.getParameters().get(CUSTOM_FIELD_LABEL);
			} else {
				label = CbxUiUtils.getFieldLabel(fieldId, gridId, composer.getFormDef());
			}
		}

		// For example, the label Plan End with the message Required gives the text Plan
		// End:Required.
		errorStr += label + ":" + err.getErrorMessage();

		MessageUtil.error(errorStr);
		return true;
	}
}
