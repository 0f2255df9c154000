/*
 * Shows the change history of the document open in the calling form as a modal popup. A history
 * grid is built for the composer's datasource entity and placed in a HistoryPopupWindow. The popup
 * is attached to the main window and opened modally.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.CbxPopupWindow;
import com.core.cbx.ui.zk.cul.grid.HistoryViewGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zul.Window;

public class ListHistoryAction implements UIAction {

	public static final String PARAM_MAIN_ENTITY = "mainEntity";

	public static final String HISTORY_VIEW_NAME = "genHistoryView";

	@Override
	public Object execute(final Map<String, Object> actContext) {

		Window win = createPopupWindow();
		HistoryViewGrid grid = createViewGrid(actContext);
		((CbxPopupWindow) win).getContentDiv().appendChild(grid);
		win.setParent(MainWin.getCurrent());
		win.doModal();
		// The action has no result value.
		return null;
	}

	protected HistoryViewGrid createViewGrid(final Map<String, Object> context) {
		BaseFormComposer composer = (BaseFormComposer) context.get("$composer");
		DynamicEntity datasource = (DynamicEntity) composer.getDatasource();
		Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put(PARAM_MAIN_ENTITY, datasource);
		HistoryViewGrid viewGrid = new HistoryViewGrid(actContext);
		// The grid id is the entity name followed by "History", for example "FooHistory" for an
		// entity named Foo.
		viewGrid.setId(datasource.getEntityName() + "History");
		viewGrid.setViewName(HISTORY_VIEW_NAME);
		viewGrid.setAllowDateFilter(true);
		viewGrid.setAutoSearch(true);
		viewGrid.setSelectionMode("none");
		viewGrid.init();
		// Frozen columns are set on the inner search grid after init(), once the settings above
		// are applied.
		SearchViewGrid grid = viewGrid.getSearchGrid();
		grid.setFrozenColumns(2);
		return viewGrid;
	}

	protected Window createPopupWindow() {
		Window win = new HistoryPopupWindow("Change History");
		return win;
	}

}
