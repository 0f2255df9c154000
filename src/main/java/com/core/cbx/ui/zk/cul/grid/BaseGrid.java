/*
 * Extends the ZK Grid with a row-number column and a selection column, default sorting, row
 * selection, row delete toggling, conditional readonly rows and a popup view. When a Columns child
 * is inserted, a posted event prepends the two extra columns and sets up the selection column for
 * the selection model. When a model is set, column sort flags and the selection are reset, and a
 * posted event then sorts the data by the default sort. The selection set, the readonly index
 * queue and several component attributes carry state between these event handlers. Rows are
 * rendered by a renderer class resolved by name whenever the custom renderer name changes.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.util.CbxFieldComparator;
import com.core.cbx.ui.util.GridCustomFieldUtil;
import com.core.cbx.ui.util.LabelTranslator;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.cul.event.GridRowDelEvent;
import com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.mvel2.MVEL;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.event.ZulEvents;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Div;
import org.zkoss.zul.Frozen;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Rows;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;
import org.zkoss.zul.ext.Paginal;

/**
 * Description: grid component base class.
 */
public class BaseGrid extends Grid implements IdSpace {

	/**
	 * Attribute key on the select-all checkbox; it holds the set of page indexes whose rows were
	 * checked through that checkbox.
	 */
	public static final String SELECTION_PAGE = "selectedPages";

	/**
	 * Type marker of the prepended row-number column.
	 */
	public static final String GRID_TYPE_ROWNUM = "GRIDROWNUM";

	/**
	 * Type marker of the prepended selection column, whose id is the grid id plus "-SEL-COL".
	 */
	public static final String GRID_TYPE_SELECTION = "GRIDSELECTION";

	public static final String SORT_DIRECTION_NA = "natural";

	public static final String SORT_DIRECTION_ASC = "ascending";

	public static final String SORT_DIRECTION_DESC = "descending";

	/**
	 * Attribute key holding the component the grid's container is moved back to; while it is set,
	 * the grid counts as shown in the popup.
	 */
	public static final String GRID_HOLD = "gridHold";

	public static final String SELECTINON_FLAG = "$seld";

	public static final String ON_ROW_SELECT = "onRowSelect";

	public static final String SELECTION_MODE_MULTIPLE = "MULTIPLE";

	public static final String SELECTION_MODE_SINGLE = "SINGLE";

	public static final String MODE_PAGING = "paging";

	/**
	 * logger
	 */
	private static final CNTLogger logger = LogFactory
			.getLogger(BaseGrid.class);

	/**
	 * serial Version ID
	 */
	private static final long serialVersionUID = -3705495373930636881L;

	/**
	 * show more label key
	 */
	private static final String LABEL_KEY_SHOW_MORE = "lbl.sys.grid.showMore";

	/**
	 * show less label key
	 */
	private static final String LABEL_KEY_SHOW_LESS = "lbl.sys.grid.showLess";

	/**
	 * grid popup win key in attribute scope.
	 */
	private static final String ATTRIBUTE_KEY_GRIDPOPUPWIN = "GRIDPOPUPWIN";

	/**
	 * custom field columns.
	 */
	private static final String ATTRIBUTE_KEY_CUSTOMFIELDCOLUMNLIST = "CustomFieldColumnList";

	/**
	 * whether the grid is readonly.
	 */
	private boolean readonly;

	/**
	 * selection model. SINGLE or MULTIPLE.
	 */
	private String selectionModel;

	/**
	 * show row num, default is false.
	 */
	private boolean showRowNum;

	/**
	 * number of frozen columns start from the leftmost.
	 */
	private int frozenColumns;

	/**
	 * cust row renderer full class name.
	 */
	private String custRowRenderer;

	/**
	 * minHeight
	 */
	private String minHeight;

	/**
	 * default sort for the grid.
	 */
	private String defaultSort = StringUtils.EMPTY;

	/**
	 * entity name.
	 */
	private String entityName;

	/**
	 * row readonly condition.
	 */
	private String rowReadonly;

	/**
	 * row readonly expression.
	 */
	private String rowReadonlyExpr;

	/**
	 * label
	 */
	private String label;

	/**
	 * whether the selection column stays visible even when the grid is
	 * readonly.
	 */
	private boolean alwaysSelectable;

	/**
	 * Indexes of rows marked readonly while off the current page; they are rendered when their
	 * page becomes active and are then removed.
	 */
	private final List<Integer> rowReadonlyIdxs = new ArrayList<Integer>();

	/**
	 * Data objects of the selected rows. The LinkedHashSet keeps selection order and ignores a
	 * repeated add of the same object.
	 */
	private final transient Set selection = new LinkedHashSet();

	/**
	 * constructor.
	 */
	public BaseGrid() {
		// The empty message and a 200px minimum height are defaults that the setters can override
		// later.
		super();
		setEmptyMessage("No Record");
		setMinHeight("200px");
		// After each render, rows matching the readonly expression are marked first, which may
		// queue off-page indexes; then the queued indexes that fall on the current page are
		// rendered.
		addEventListener("onAfterRender", new EventListener<Event>() {

			public void onEvent(Event evt) {
				setRowReadOnlyByCondition(rowReadonlyExpr);
				setRowReadonlyInList();

			}
		});
		// Sent, not posted, so onSettingRowRenderer runs at once and the grid has a renderer
		// before any model is set.
		Events.sendEvent("onSettingRowRenderer", this, null);
	}

	public void onSettingRowRenderer(Event evt) {
		// A class name that cannot be loaded or instantiated raises a UIException here.
		setRowRenderer(retrieveRowRenderer());
	}

	@Override
	public boolean insertBefore(Component newChild, Component refChild) {
		boolean result = super.insertBefore(newChild, refChild);
		if (result && newChild instanceof Columns) {
			// Posted rather than sent, so the column setup runs after the current processing, not
			// in the middle of the insert.
			Events.postEvent("onGridAfterAddColumns", this, null);
		}
		return result;
	}

	/**
	 * adds the row number and selection columns in front of the columns.
	 * 
	 * @param evt
	 */
	public void onGridAfterAddColumns(Event evt) {
		// Runs from the posted event; returns when the Columns child has been removed again.
		Columns cols = getColumns();
		if (cols == null) {
			return;
		}

		BaseColumn rowNum = new BaseColumn();
		rowNum.setType(GRID_TYPE_ROWNUM);
		rowNum.setVisible(isShowRowNum());
		rowNum.setWidth("30px");

		BaseColumn sel = new BaseColumn();
		sel.setWidth("47px");
		sel.setType(GRID_TYPE_SELECTION);
		sel.setId(getId() + "-SEL-COL");
		sel.setVisible(false);
		sel.setSclass("CNT-GRID-SEL-COL");
		Checkbox cb = new Checkbox();
		sel.appendChild(cb);

		// Each column is inserted before the current first child, so rowNum ends up first and sel
		// second. This is the two-column offset that setFrozenColumns adds.
		if (cols.getChildren().size() > 0) {
			cols.insertBefore(sel, cols.getFirstChild());
			cols.insertBefore(rowNum, cols.getFirstChild());
		} else {
			cols.appendChild(rowNum);
			cols.appendChild(sel);
		}
		// Shows or hides the new selection column according to the current selection model and
		// readonly flag.
		handleSelectionModel();
	}

	@Override
	public void setModel(ListModel model) {
		// The handler runs later: it sees the new model after sort flags and selection were
		// cleared below, and then sorts it in place and marks the default column.
		Events.postEvent("onGridBeforeSetModel", this, model);
		super.setModel(model);
		clearColumnSortingFlag();
		clearSelection();
	}

	private void clearColumnSortingFlag() {
		// Puts every column, the two prepended ones included, back to the natural direction.
		List<Component> cols = getColumns().getChildren();
		if (CollectionUtils.isNotEmpty(cols)) {
			for (Component col : cols) {
				((Column) col).setSortDirection(SORT_DIRECTION_NA);
			}
		}
	}

	/**
	 * applies the default sort to the data of the new model.
	 * 
	 * @param evt
	 */
	public void onGridBeforeSetModel(Event evt) {
		if (!StringUtils.isBlank(defaultSort)) {
			Object data = evt.getData();
			// defaultSort is built by addDefaultSort as "id sorting," per column. Only the text
			// before the first space is used, so "colA asc,colB desc," sorts by colA alone.
			String trimed = defaultSort.trim();
			int end = trimed.indexOf(" ");
			if (end > 0) {
				String colId = trimed.substring(0, end);
				Component colCmp = getFellowIfAny(colId);
				// The column is looked up in this grid's id space; an unknown id leaves the data
				// unsorted.
				if (colCmp == null) {
					return;
				}
				BaseColumn col = (BaseColumn) colCmp;

				// The direction flag is taken from the column's own sorting value, not from the
				// text in defaultSort.
				if (col.getSorting().equalsIgnoreCase("asc")) {
					col.setSortDirection(BaseGrid.SORT_DIRECTION_ASC);
				} else if (col.getSorting().equalsIgnoreCase("desc")) {
					col.setSortDirection(BaseGrid.SORT_DIRECTION_DESC);
				}
				// Only List data is sorted; a ListModelList is a List and so is sorted in place.
				if (data != null && data instanceof List) {
					Comparator cmpr = new CbxFieldComparator(true, col);
					Collections.sort((List) data, cmpr);
				}
			}
		}
	}

	private void handleSelectionModel() {
		logger.info("++++++++++++++++++++++++++ handleSelectionModel");
		// The selection column exists only after onGridAfterAddColumns has run; before that this
		// method does nothing.
		BaseColumn col = (BaseColumn) getFellowIfAny(getId() + "-SEL-COL");
		if (col != null) {
			if (StringUtils.equalsIgnoreCase(getSelectionModel(),
					SELECTION_MODE_SINGLE)) {
				// Visibility rule for both modes: shown, hidden when readonly, shown again when
				// alwaysSelectable. For example, readonly=true with alwaysSelectable=true leaves
				// the column visible.
				col.setVisible(true);
				if (readonly) {
					col.setVisible(false);
				}
				// always make always-selectable available.
				if (alwaysSelectable) {
					col.setVisible(true);
				}
				Checkbox cb = (Checkbox) col.getFirstChild();
				// Single mode has no select-all, so the header checkbox is hidden.
				cb.setVisible(false);
			} else if (StringUtils.equalsIgnoreCase(getSelectionModel(),
					SELECTION_MODE_MULTIPLE)) {
				col.setVisible(true);
				if (readonly) {
					col.setVisible(false);
				}
				// always make always-selectable available.
				if (alwaysSelectable) {
					col.setVisible(true);
				}
				final Checkbox cb = (Checkbox) col.getFirstChild();
				cb.setVisible(true);
				final BaseGrid grid = this;
				logger.info("++++++++++++++++++++++++++ Grid:" + grid.getId()
						+ ", Checkbox: " + cb.getId());
				// Checking the header checkbox selects the rows of the active page and records
				// that page index. For example, page 2 with page size 10 gives start 20 and
				// selectRows(20, 10, true).
				cb.addEventListener(Events.ON_CHECK,
						new EventListener<CheckEvent>() {

							public void onEvent(CheckEvent event)
									throws Exception {
								if (event.isChecked()) {
									Object selPages = cb
											.getAttribute(SELECTION_PAGE);
									if (selPages == null) {
										selPages = new HashSet();
										cb.setAttribute(SELECTION_PAGE,
												selPages);
									}
									((Set) selPages)
											.add(grid.getActivePage());
									int start = grid.getActivePage()
											* grid.getPageSize();
									selectRows(start, grid.getPageSize(), true);
								} else {
									Object selPages = cb
											.getAttribute(SELECTION_PAGE);
									if (selPages != null) {
										((Set) selPages).remove(grid
												.getActivePage());
									}
									int start = grid.getActivePage()
											* grid.getPageSize();
									selectRows(start, grid.getPageSize(), false);
								}
							}

						});
				// Keeps the header checkbox in step with the page: it becomes checked on pages
				// recorded in SELECTION_PAGE and unchecked on the others. Nothing changes before
				// the first check, because the attribute is still absent.
				getPaginal().addEventListener(ZulEvents.ON_PAGING,
						new EventListener<PagingEvent>() {

							public void onEvent(PagingEvent evt)
									throws Exception {
								int page = evt.getActivePage();
								Object selPages = cb
										.getAttribute(SELECTION_PAGE);
								if (selPages != null) {
									if (((Set) selPages).contains(page)) {
										if (!cb.isChecked()) {
											cb.setChecked(true);
										}
									} else {
										if (cb.isChecked()) {
											cb.setChecked(false);
										}
									}
								}
							}
						});
			} else {
				col.setVisible(false);
			}
		}
	}

	/**
	 * checks the select-all checkbox and selects the records of the current
	 * page.
	 */
	public void onSelectPageRecords() {
		// Works only in multiple mode. The posted CheckEvent reaches the header checkbox's
		// ON_CHECK listener, which selects the page's rows.
		BaseColumn col = (BaseColumn) getFellowIfAny(getId() + "-SEL-COL");
		if (col != null
				&& StringUtils.equalsIgnoreCase(selectionModel,
						SELECTION_MODE_MULTIPLE)) {
			Checkbox cb = (Checkbox) col.getFirstChild();
			cb.setChecked(true);
			CheckEvent evt = new CheckEvent(Events.ON_CHECK, cb, true);
			Events.postEvent(evt);
		}
	}

	/**
	 * selects or unselects the rows in the given range; an out-of-range start
	 * or end falls back to the whole row list.
	 * 
	 * @param start
	 * @param offset
	 * @param select
	 */
	public void selectRows(int start, int offset, boolean select) {
		Rows parentRows = getRows();
		if (parentRows != null) {
			List<Component> rows = parentRows.getChildren();
			// Indexes refer to the child list of Rows, not to model positions.
			int size = rows.size();
			int so = start + offset;
			// A start below 0 or beyond the size becomes 0. An end beyond the size or below 0
			// becomes the size. For example, size 15, start 10, offset 10 gives rows 10 to 14, and
			// (-1, -1) covers every row.
			int begin = (start > size || start < 0) ? 0 : start;
			int end = (so > size || so < 0) ? size : so;
			for (int i = begin; i < end; i++) {
				Row r = (Row) rows.get(i);
				selectRow(r, select);
			}
		}
	}

	public void selectRow(Row r, boolean select) {
		// Outside multiple mode, selecting a row first clears every other selection, which keeps
		// at most one row selected. Unselecting never clears.
		if (select && !SELECTION_MODE_MULTIPLE.equalsIgnoreCase(getSelectionModel())) {
			clearSelection();
		}
		
		if (select) {
			// The row's data object is the selection key; each row must be a BaseRow.
			selection.add(((BaseRow) r).getData());
		} else {
			selection.remove(((BaseRow) r).getData());
		}
		((BaseRow) r).setSelected(select);
	}

	public void clearSelection() {
		// The set is emptied and every row's selected flag is reset through selectRows(-1, -1,
		// false). That call cannot recurse here, because select is false.
		if (!selection.isEmpty()) {
			selection.clear();
		}

		selectRows(-1, -1, false);
	}

	public void clearCheckAll() {
		// Unchecks the header checkbox and forgets the checked pages; the selected rows themselves
		// stay selected.
		BaseColumn col = (BaseColumn) getFellowIfAny(getId() + "-SEL-COL");
		if (col != null
				&& StringUtils.equalsIgnoreCase(getSelectionModel(),
						SELECTION_MODE_MULTIPLE)) {
			Checkbox cb = (Checkbox) col.getFirstChild();
			cb.setChecked(false);
			cb.removeAttribute(SELECTION_PAGE);
		}
	}

	/**
	 * set model to an empty list model.
	 */
	public void clearData() {
		// Goes through setModel, so sort flags and the selection are reset too.
		setModel(new ListModelList());
	}

	public void delItem(Map<String, Object> actContext) {
		Set<Row> rows = getSelectedRows();
		// With no selected row, an info message is shown and nothing changes.
		if (rows.size() < 1) {
			MessageUtil.info(CbxUiUtils
					.getLabel("lbl.message.common.selectToDeleted"));
			return;
		}

		for (Row r : rows) {
			// Each selected row is toggled, so rows already marked deleted are restored.
			toggleRowDelete(r);

		}

	}

	/**
	 * toggles the deleted flag of the row and its entity.
	 * 
	 * @param r
	 */
	public void toggleRowDelete(Row r) {
		// The flag is the state before the toggle and is passed to both events.
		boolean flag = ((BaseRow) r).isDeleted();
		DynamicEntity rowEntity = (DynamicEntity) ((BaseRow) r).getData();
		GridRowDelEvent evt = new GridRowDelEvent("onBeforeDelRow", this, r,
				flag, rowEntity);
		// Sent synchronously, so listeners can veto through the event result before anything
		// changes.
		Events.sendEvent(this, evt);
		if (!evt.getResult()) {
			return;
		}
		// Row flag and entity state are changed together so that display and data agree.
		if (flag) {
			((BaseRow) r).setDeleted(false);
			rowEntity.setUnDeleted();
		} else {
			((BaseRow) r).setDeleted(true);
			rowEntity.setDeletedEntity();
		}

		// Listeners are told after the change, with the pre-toggle flag.
		evt = new GridRowDelEvent("onAfterDelRow", this, r, flag, rowEntity);
		Events.sendEvent(this, evt);
	}

	/**
	 * retrieve the RowRenderer by class name, falling back to
	 * GenericRowRenderer.
	 * 
	 * @return RowRenderer
	 */
	protected RowRenderer retrieveRowRenderer() {
		RowRenderer result = null;
		String renderer = getCustRowRenderer();
		try {
			// With no custom name, the generic renderer is used. A custom class needs an
			// accessible no-argument constructor.
			if (StringUtils.isEmpty(renderer)) {
				renderer = GenericRowRenderer.class.getName();
			}

			Class<?> cls = Class.forName(renderer);
			result = (RowRenderer) cls.newInstance();

		} catch (ClassNotFoundException e) {

			// All three reflection failures are wrapped in the same UIException carrying the class
			// name.
			throw new UIException("000005", "can not get RowRenderer: "
					+ renderer, e);
		} catch (InstantiationException e) {
			throw new UIException("000005", "can not get RowRenderer: "
					+ renderer, e);
		} catch (IllegalAccessException e) {
			throw new UIException("000005", "can not get RowRenderer: "
					+ renderer, e);
		}
		return result;
	}

	public void addDefaultSort(BaseColumn col) {
		// Only columns belonging to this grid add to the default sort string, each as "id
		// sorting,".
		if (this.equals(col.getGrid())) {
			defaultSort += col.getId() + " " + col.getSorting() + ",";
		}
	}

	/**
	 * moves the grid into a popup window and back.
	 */
	public void onSwitchPopup() {
		// The grid's container, link and holder are fellows of the parent named by the grid id
		// plus "Grid", "ShowMore" and "Hold".
		Div gridDiv = (Div) getParent().getFellowIfAny(getId() + "Grid");
		if (gridDiv == null) {
			return;
		}
		A link = (A) getParent().getFellowIfAny(getId() + "ShowMore");
		// The popup window is created once and kept in an attribute for later switches.
		Window gridPopupWin = (Window) getAttribute(ATTRIBUTE_KEY_GRIDPOPUPWIN);

		// A missing GRID_HOLD means the grid is inline, so this branch moves it into the popup;
		// otherwise it moves back.
		if (getAttribute(GRID_HOLD) == null) {
			link.setLabel(LabelManager.getInstance().getLabel(
					LABEL_KEY_SHOW_LESS, CbxUiUtils.getCurrentLocale()));
			if (gridPopupWin == null) {
				gridPopupWin = createGridPopupWin();
				setAttribute(ATTRIBUTE_KEY_GRIDPOPUPWIN, gridPopupWin);
			}
			Component gridHold = getParent().getFellowIfAny(getId() + "Hold");
			setAttribute(GRID_HOLD, gridHold);
			// The container moves into the window and both stretch vertically to fill the popup.
			gridDiv.setParent(gridPopupWin);
			gridDiv.setVflex("1");
			setVflex("1");
			insertCustomFieldCols();
			gridPopupWin.setParent(gridHold);
			gridPopupWin.doModal();
			// Setting the same model again re-applies the default sort and clears the selection in
			// the popup.
			setModel(getModel());
		} else {
			link.setLabel(LabelManager.getInstance().getLabel(
					LABEL_KEY_SHOW_MORE, CbxUiUtils.getCurrentLocale()));
			Component gridHold = (Component) getAttribute(GRID_HOLD);
			// Reverses the first branch: the window is detached, custom field columns are hidden,
			// the container returns to the holder and vertical flex is removed.
			gridPopupWin.setParent(null);
			removeCustomFieldCols();
			gridDiv.setParent(gridHold);
			gridDiv.setVflex(null);
			setVflex(null);
			gridPopupWin.onClose();
			// Clearing GRID_HOLD marks the grid as inline again for the next switch.
			setAttribute(GRID_HOLD, null);

		}
	}

	private void insertCustomFieldCols() {
		// Custom field columns are built on the first popup switch and cached; later switches only
		// show them again. An empty result is not cached, so it is rebuilt on each switch.
		List<BaseColumn> cols = (List<BaseColumn>) getAttribute(ATTRIBUTE_KEY_CUSTOMFIELDCOLUMNLIST);
		if (cols == null) {
			// Columns come only for a form composer, or for a popup composer whose entity name is
			// "AprvStage"; any other composer adds none.
			if (getAttribute("composer") instanceof BaseFormComposer) {
				cols = GridCustomFieldUtil.getCustomFieldCols(this);
				if (CollectionUtils.isNotEmpty(cols)) {
					setAttribute(ATTRIBUTE_KEY_CUSTOMFIELDCOLUMNLIST, cols);
					for (BaseColumn col : cols) {
						getColumns().appendChild(col);
					}
				}
			} else if (getAttribute("composer") instanceof BasePopupComposer
					&& StringUtils.equals("AprvStage", this.getEntityName())) {
				cols = GridCustomFieldUtil
						.getCustomFieldColsForApprovalStage(this);
				if (CollectionUtils.isNotEmpty(cols)) {
					setAttribute(ATTRIBUTE_KEY_CUSTOMFIELDCOLUMNLIST, cols);
					for (BaseColumn col : cols) {
						getColumns().appendChild(col);
					}
				}
			}
		} else {
			for (BaseColumn col : cols) {
				col.setVisible(true);
			}
		}
	}

	private void removeCustomFieldCols() {
		// Hides the columns instead of removing them, so the cached list stays valid.
		List<BaseColumn> cols = (List<BaseColumn>) getAttribute(ATTRIBUTE_KEY_CUSTOMFIELDCOLUMNLIST);
		if (cols == null) {
			return;
		}
		for (BaseColumn col : cols) {
			col.setVisible(false);
		}
	}

	private Window createGridPopupWin() {
		Window win = new Window();
		// The id is fixed, so the window holds one grid per id space.
		win.setId(ATTRIBUTE_KEY_GRIDPOPUPWIN);
		win.setWidth("99%");
		win.setHeight("99%");
		win.setSclass("cnt-grid-popup-win");
		return win;
	}

	/**
	 * executes the action named in the event data, e.g. "action[params]".
	 * 
	 * @param evt
	 */
	public void onUIAction(ForwardEvent evt) {
		// Data of the form "name[params]" is split into the action name and its parameters. For
		// example, "save[x]" gives "save" and "x", while "save" alone gives "save" and null
		// parameters.
		String data = (String) evt.getData();
		Map<String, Object> actCtx = new HashMap<String, Object>();
		// The action runs with the grid's composer and the grid itself in its context.
		actCtx.put("$composer", getAttribute("composer"));
		actCtx.put("$target", this);
		ActionExecutor.execute(StringUtils.substringBefore(data, "["),
				StringUtils.substringBetween(data, "[", "]"), actCtx);
	}

	public void refresh() {
		// Re-applies the current renderer through setRowRenderer; does nothing when no renderer is
		// set.
		RowRenderer render = getRowRenderer();
		if (render != null) {
			setRowRenderer(render);
		}
	}

	@Override
	protected void renderProperties(ContentRenderer renderer)
			throws IOException {
		super.renderProperties(renderer);
		// Sends minHeight to the client widget as an extra property.
		render(renderer, "minHeight", getMinHeight());
	}

	// Paginal//
	public int getPageIncrement() {
		return pgi().getPageIncrement();
	}

	public void setPageIncrement(int pginc) {
		pgi().setPageIncrement(pginc);
	}

	public Paginal pgi() {
		// Only the paging mold has a paginal; otherwise the page increment accessors throw
		// IllegalStateException.
		if (getPaginal() == null) {
			throw new IllegalStateException("Available only the paging mold");
		}
		return getPaginal();
	}

	// Paginal//

	/**
	 * @return the readonly
	 */
	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * @param readonly
	 *            the readonly to set
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * @param selectionModel
	 *            the selectionModel to set
	 */
	public void setSelectionModel(String selectionModel) {
		this.selectionModel = selectionModel;
		handleSelectionModel();
	}

	/**
	 * @return the selectionModel
	 */
	public String getSelectionModel() {
		return selectionModel;
	}

	/**
	 * retrieve the rows which have been selected.
	 * 
	 * @return Set
	 */
	public Set<Row> getSelectedRows() {
		Set<Row> selRows = new HashSet<Row>();
		for (Component c : getRows().getChildren()) {
			BaseRow r = (BaseRow) c;
			if (r.isSelected()) {
				selRows.add(r);
			}
		}
		return selRows;
	}

	/**
	 * @return the data of the selected rows
	 */
	public Set getSelectedRecords() {
		return selection;
	}

	/**
	 * @param showRowNum
	 *            the showRowNum to set
	 */
	public void setShowRowNum(boolean showRowNum) {
		this.showRowNum = showRowNum;
	}

	/**
	 * @return the showRowNum
	 */
	public boolean isShowRowNum() {
		return showRowNum;
	}

	/**
	 * @param frozenColumns
	 *            the frozenColumns to set
	 */
	public void setFrozenColumns(int frozenColumns) {
		this.frozenColumns = frozenColumns;
		if (frozenColumns > 0) {
			Frozen f = getFrozen();
			if (f == null) {
				f = new Frozen();
				appendChild(f);
			}
			// The two extra columns are added to the frozen count. For example, frozenColumns 1
			// freezes the row number, selection and first data columns. A value of 0 or less
			// leaves any existing Frozen unchanged.
			f.setColumns(getFrozenColumns() + 2);
		}
	}

	/**
	 * @return the frozenColumns
	 */
	public int getFrozenColumns() {
		return frozenColumns;
	}

	/**
	 * @param custRowRenderer
	 *            the custRowRenderer to set
	 */
	public void setCustRowRenderer(String custRowRenderer) {
		this.custRowRenderer = custRowRenderer;
		// The renderer is resolved again at once, so a bad class name fails when it is set.
		Events.sendEvent("onSettingRowRenderer", this, null);
	}

	/**
	 * @return the custRowRenderer
	 */
	public String getCustRowRenderer() {
		return custRowRenderer;
	}

	/**
	 * @param minHeight
	 *            the minHeight to set
	 */
	public void setMinHeight(String minHeight) {
		this.minHeight = minHeight;
	}

	/**
	 * @return the minHeight
	 */
	public String getMinHeight() {
		return minHeight;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}
	/**
	 * condition can be label keyword, label with constants and key are model properties.
	 * refer to LabelTranslator
	 * @param condition
	 */
	public void setRowReadOnlyByCondition(String condition) {
		// Each model element must be a Map. The condition is translated by LabelTranslator into an
		// MVEL expression and evaluated with the element as its variables; it must yield a
		// Boolean.
		if (StringUtils.isNotBlank(condition) && getModel() != null) {
			LabelTranslator labelTranslator = new LabelTranslator(
					"\\{[[a-zA-Z0-9|#|\\.]+]*\\}");
			for (int i = 0; i < getModel().getSize(); i++) {
				Map<String, Object> model = (Map<String, Object>) getModel()
						.getElementAt(i);
				String condotions = labelTranslator
						.translateFormMvel(condition, model);
				boolean result = (Boolean) MVEL.executeExpression(MVEL
						.compileExpression(condotions, model));
				if (result) {
					// Rows whose condition is true are marked readonly, and either rendered now or
					// queued when off the current page.
					rerenderOneRow(model, i);
				}
			}
		}
	}

	public void setRowReadonly(Object model) {
		if(model != null) {
			for (int i = 0; i < getModel().getSize(); i++) {
				// Elements are matched by identity, so only the same instance matches and not an
				// equal copy.
				if(getModel().getElementAt(i) == model) {
					rerenderOneRow(model, i);
				}
			}
		}
		
	}
	
	private void setRowReadonlyInList() {
		// The window is begin exclusive and end exclusive. For example, active page 2 with page
		// size 10 gives begin 19 and end 30, so it covers indexes 20 to 29.
		int begin = getActivePage() * getPageSize() - 1;
		int end = (getActivePage() + 1) * getPageSize();
		List<Integer> removeIdxs = new ArrayList<Integer>();
		try {
			for (int index : rowReadonlyIdxs) {
				if (index > begin && index < end) {
					getRowRenderer().render((Row) getRows().getChildren().get(index),
							getModel().getElementAt(index), index);
					removeIdxs.add(index);
				}
			}
			// Rendered indexes are removed after the loop rather than during it, which would break
			// the iteration.
			rowReadonlyIdxs.removeAll(removeIdxs);
			
		}catch(Exception e) {
			// Render failures are converted by UIExceptionHandler and thrown.
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}

	private void rerenderOneRow(Object model, int index) {
		Row row = (Row) getRows().getChildren().get(index);
		((Map) model).put("$readonly", true);
		try {
			if(isInCurrentPage(index)) {
				getRowRenderer().render(row, model, index);
			}else {
				rowReadonlyIdxs.add(index);
			}
			
		}catch(Exception e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	private boolean isInCurrentPage(int index) {
		// Uses the same window as setRowReadonlyInList; for example, page 0 with page size 10
		// accepts indexes 0 to 9.
		int begin = getActivePage() * getPageSize() - 1;
		int end = (getActivePage() + 1) * getPageSize();
		return index > begin && index < end;
	}
	
	public String getRowReadonly() {
		return rowReadonly;
	}

	public void setRowReadonly(String rowReadonly) {
		this.rowReadonly = rowReadonly;
	}

	public String getRowReadonlyExpr() {
		return rowReadonlyExpr;
	}

	public void setRowReadonlyExpr(String rowReadonlyExpr) {
		this.rowReadonlyExpr = rowReadonlyExpr;
	}

	public void setAlwaysSelectable(boolean alwaysSelectable) {
		this.alwaysSelectable = alwaysSelectable;
	}
	
	public boolean getAlwaysSelectable() {
		return alwaysSelectable;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setMold(String mold) {
		super.setMold(mold);
		Paging paging = this.getPagingChild();
		// Autohide is turned off after a mold change, so the paging bar stays visible even with a
		// single page.
		if (paging != null)
			paging.setAutohide(false);
	}

	@Override
	public void setPaginal(Paginal pgi) {
		super.setPaginal(pgi);
		// Same for a paginal set directly: the paging child, when present, stays visible.
		Paging paging = this.getPagingChild();
		if (paging != null)
			paging.setAutohide(false);
	}
}
