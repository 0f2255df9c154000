/*
 * Builds a closable sorting dialog with three rows: "Sort by", "Then by" and "Finally by". Each
 * row has a combobox of view columns and an Ascending/Descending radio group. reload(view) must
 * run before the dropdowns are used, because it sets the view and builds the column model that
 * every combobox filters from. Confirm validates the rows and saves them through UpdateSorting. It
 * then re-runs the list query, pushes the rows into the main window's search grid, marks the
 * grid's column sort arrows and closes the dialog.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.ListUnifyHistoryView;
import com.core.cbx.action.actionContext.UpdateSorting;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zhtml.Table;
import org.zkoss.zhtml.Td;
import org.zkoss.zhtml.Tr;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Column;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Window;

public class SortingWin extends Window {

	/**
	 * Used both as the key and as the expected value: onConfirm runs the history listing only when
	 * actContext maps this key to this same string.
	 */
	public static String HISTORY_ACTCONTEXT = "historyActContext";

	/**
	 * Row count comes from this array: it sizes the arrays built in onConfirm and sets the upper
	 * bound for a sorting sequence accepted in reload.
	 */
	protected static String[] SORTFIELDS = { "Sort by:", "Then by:",
			"Finally by:" };

	private static String SORTING_WIN_WARNING = "lbl.message.common.sortingWinWarning";

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by initRow in SORTFIELDS order, so index i is row i. sortDirections is kept in step,
	 * so the same index gives that row's direction.
	 */
	protected final List<CbxCombobox> sortFields = new ArrayList<CbxCombobox>();

	protected final List<Radiogroup> sortDirections = new ArrayList<Radiogroup>();

	protected ViewDefinition view;

	public Map<String, Object> actContext;

	private static String ASC = "Ascending";

	private static String DESC = "Descending";

	private Table sortTable = null;

	/**
	 * Entities of the view's visible columns, rebuilt by each reload. filterModel copies it each
	 * time a dropdown opens.
	 */
	private ListModelList<DynamicEntity> model = null;

	public SortingWin(Map<String, Object> actContext) {
		this.actContext = actContext;
		setId("sortingWin");
		setBorder("normal");
		setTitle("Sorting");
		setClosable(true);
		setWidth("600px");
		setHeight("250px");
		// The table is attached before the buttons so the button bar renders below the rows.
		initSortTable();
		initButtons();
	}

	private void initSortTable() {
		sortTable = new Table();
		sortTable.setParent(this);
		sortTable.setSclass("cbx-col-sorting");
		for (String label : SORTFIELDS) {
			sortTable.appendChild(initRow(label));
		}
	}

	protected void initButtons() {
		Div buttonDiv = new Div();
		buttonDiv.setParent(this);
		buttonDiv.setSclass("cbx-col-sorting-btn");

		Button confirm = new Button();
		confirm.setLabel("Confirm");
		confirm.setParent(buttonDiv);
		confirm.addEventListener(Events.ON_CLICK, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				onConfirm();
			}
		});

		Button cancel = new Button();
		cancel.setLabel("Cancel");
		cancel.setParent(buttonDiv);
		cancel.addEventListener(Events.ON_CLICK, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				onClose();
			}
		});
	}

	/**
	 * Reads each row into parallel arrays. A row counts only when its selected item holds a
	 * DynamicEntity, and its direction is read only then. Example: row 1 is price/Descending and
	 * rows 2 and 3 are empty, giving fieldId [price, null, null], sortingType [desc, null, null]
	 * and sortingSeq [1, 2, 3].
	 */
	public void onConfirm() {
		String[] fieldId = new String[SORTFIELDS.length];
		String[] sortingType = new String[SORTFIELDS.length];
		long[] sortingSeq = new long[SORTFIELDS.length];
		for (int i = 0; i < SORTFIELDS.length; i++) {
			if (sortFields.get(i).getSelectedItem() != null) {
				Object selValue = sortFields.get(i).getSelectedItem()
						.getValue();
				if (selValue instanceof DynamicEntity) {
					fieldId[i] = ObjectUtils.toString(((DynamicEntity) selValue)
							.get("fieldId"));

					if (sortDirections.get(i).getSelectedItem() != null) {
						sortingType[i] = (String) sortDirections.get(i)
								.getSelectedItem().getValue();
					}
				}
			}
			// The sequence is set for every row, empty or not, so sortingSeq is always 1..3.
			sortingSeq[i] = (i + 1);
		}
		if (filterSortingTypeNull(fieldId, sortingType)) {
			UpdateSorting updateSorting = new UpdateSorting(view, fieldId,
					sortingType, sortingSeq);
			try {
				ActionDispatcher.execute(updateSorting);
			} catch (ActionException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			}
			// The returned definition replaces the current view, so the listing below and later
			// confirms use the saved sortings.
			view = (ViewDefinition) updateSorting.getResultMap().get(
					"viewDefinition");
			MainWin win = MainWin.getCurrent();
			try {
				List<DynamicEntity> result;
				// Which listing action runs depends on how the window was opened. Both put their
				// rows under "result".
				if (StringUtils.equals(HISTORY_ACTCONTEXT, (String) actContext.get(HISTORY_ACTCONTEXT))) {
					ListUnifyHistoryView actionContext = new ListUnifyHistoryView(
							view);
					ActionDispatcher.execute(actionContext);
					result = (List<DynamicEntity>) actionContext
							.getResultValue("result");
				} else {
					ListDataView actionContext = new ListDataView(view);
					ActionDispatcher.execute(actionContext);
					result = (List<DynamicEntity>) actionContext
							.getResultValue("result");
				}
				((SearchViewWin) win.getMainPanel()).getSearchGrid().setModel(
						new ListModelList<DynamicEntity>(result));
				// Runs after the new model is set, so the sort arrows match the freshly sorted
				// data.
				setSortingFlag(fieldId, sortingType,
						((SearchViewWin) win.getMainPanel()).getSearchGrid());
			} catch (ActionException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			}
			onClose();
		} else {
			// A row has a field but no direction; the dialog stays open.
			MessageUtil.error(CbxUiUtils
					.getLabel(SORTING_WIN_WARNING));
		}

	}

	/**
	 * Returns false as soon as any row has a non-blank field id with a blank sorting type. Rows
	 * with no field are ignored, so all-empty input passes.
	 */
	protected boolean filterSortingTypeNull(String[] oldFieldId,
			String[] oldSortingType) {
		for (int i = 0; i < SORTFIELDS.length; i++) {
			String fieldId = oldFieldId[i];
			String sortingType = oldSortingType[i];
			if (StringUtils.isNotBlank(fieldId)
					&& StringUtils.isBlank(sortingType)) {
				return false;
			}
		}
		return true;
	}

	private void setSortingFlag(String[] fieldId, String[] sortingType,
			SearchViewGrid searchGrid) {
		// All columns are first reset to natural. Fields with no matching column in the grid are
		// skipped. A direction other than asc or desc leaves the column natural.
		if (searchGrid.getColumns() != null) {
			for (Object c : searchGrid.getColumns().getChildren()) {
				if (c instanceof Column) {
					((Column) c).setSortDirection("natural");
				}
			}
		}
		for (int i = 0; i < fieldId.length; i++) {
			// Grid columns are found by a component id equal to the field id.
			Column col = (Column) searchGrid.getFellowIfAny(fieldId[i]);
			if (col != null) {
				if ("asc".equalsIgnoreCase(sortingType[i]))
					col.setSortDirection("ascending");
				else if ("desc".equalsIgnoreCase(sortingType[i]))
					col.setSortDirection("descending");
			}
		}
	}

	/**
	 * Rebuilds the model from visible columns and clears every combobox. Each radio group is reset
	 * to Ascending, then saved sortings are restored. A sorting is restored only when its sequence
	 * is 1..3, it has an entity and its field is a visible column. Example: seq 2, field qty, type
	 * "DESC" puts a single qty item into the "Then by" combobox, selects it and selects
	 * Descending. A sorting on a hidden column leaves its row empty.
	 */
	public void reload(ViewDefinition view) {
		this.view = view;
		List<DynamicEntity> colEnt = new ArrayList<>();
		for (ViewColumn col : view.getColumns()) {
			if (col.isVisible()) {
				colEnt.add(col.getEntity());
			}
		}
		model = new ListModelList<>(colEnt);

		for (CbxCombobox cb : sortFields) {
			cb.setModel(null);
			cb.getItems().clear();
			cb.setSelectedItem(null);
		}

		for (Radiogroup rg : sortDirections) {
			rg.setSelectedIndex(0);
		}

		if (view.getSortings() != null) {
			for (ViewSorting sorting : view.getSortings()) {
				Long seq = sorting.getSortingSeq();
				// The sequence is 1-based, so seq - 1 below picks the row.
				if (seq <= SORTFIELDS.length && seq > 0
						&& sorting.getEntity() != null) {
					for (DynamicEntity ent : model) {
						if (ent.get("fieldId").equals(sorting.getFieldId())) {
							final Comboitem ci = new Comboitem(
									ObjectUtils.toString(ent.get("label")));
							ci.setValue(ent);

							// Only the saved choice is added here. The full filtered list is
							// loaded when the dropdown opens.
							sortFields.get(seq.intValue() - 1).appendChild(ci);
							sortFields.get(seq.intValue() - 1).setSelectedIndex(
									0);

							if (StringUtils.equalsIgnoreCase(ObjectUtils
									.toString(sorting.getSortingType()), "desc")) {
								sortDirections.get(seq.intValue() - 1)
										.setSelectedIndex(1);
							} else {
								sortDirections.get(seq.intValue() - 1)
										.setSelectedIndex(0);
							}

						}
					}
				}
			}
		}
	}

	private Tr initRow(String label) {
		Tr tr = new Tr();
		Td labelTd = new Td();
		labelTd.setStyle("width: 120px; height: 40px;");
		labelTd.setParent(tr);
		Label lb = new Label(label);
		lb.setParent(labelTd);
		Td dropdownTd = new Td();
		dropdownTd.setStyle("width: 200px; height: 40px;");
		dropdownTd.setParent(tr);
		CbxCombobox cb = new CbxCombobox();
		cb.setParent(dropdownTd);
		sortFields.add(cb);
		// Replaces the model on every open, so each row offers only the columns not already chosen
		// in another row.
		cb.addEventListener(Events.ON_OPEN, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				((CbxCombobox) event.getTarget())
						.setModel(filterModel((CbxCombobox) event.getTarget()));
			}
		});
		Td radio = new Td();
		radio.setStyle("width:250px; height: 40px;");
		radio.setParent(tr);
		Radiogroup rg = new Radiogroup();
		rg.setParent(radio);
		sortDirections.add(rg);
		Radio asc = new Radio(ASC);
		asc.setValue("asc");
		rg.appendChild(asc);
		Radio desc = new Radio(DESC);
		desc.setValue("desc");
		rg.appendChild(desc);
		// Rows start as Ascending, so a newly picked field already has a direction.
		rg.setSelectedItem(asc);

		return tr;
	}

	/**
	 * filter drop down options, delete selected values
	 */
	private ListModelList<DynamicEntity> filterModel(CbxCombobox currentCombo) {
		// Starts from every visible column and removes the values chosen in the other rows. The
		// current row's own choice stays in its list.
		ListModelList<DynamicEntity> filterMd = new ListModelList();
		filterMd.addAll(model);
		for (CbxCombobox cb : sortFields) {
			if (cb != currentCombo && cb.getSelectedItem() != null
					&& cb.getSelectedItem().getValue() != null) {
				filterMd.remove((Object) cb.getSelectedItem().getValue());
			}
		}
		return filterMd;
	}
}
