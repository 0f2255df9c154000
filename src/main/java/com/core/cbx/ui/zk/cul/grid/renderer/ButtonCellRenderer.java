/*
 * Renders a button cell that, on click, runs the column's UI action with the clicked button, grid,
 * row data and composer as context. The button is disabled when the grid or column is readonly,
 * except in search views or always-editable columns.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class ButtonCellRenderer extends DefaultCellRenderer {

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
        final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        final boolean readonly = grid.isReadonly() || col.isReadonly();
        String width = col.getCellWidth();
        
		final Button btn = new Button();
		btn.setWidth(width);
		
		// SearchViewGrid buttons and always-editable columns skip setDisabled, so they stay
		// clickable even in a readonly grid.
		if(!(grid instanceof SearchViewGrid)&& !col.isAlwaysEditable()) {
			btn.setDisabled(readonly);
		}
		
		btn.setLabel(col.getAttribute("buttonLabel")==null?"":(String) col.getAttribute("buttonLabel"));
		btn.addEventListener("onClick", new EventListener<MouseEvent>() {

			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// A fresh context map is built on each click; actions look up the grid under
				// RENDER_BUTTON_GRID and the row data under "doc".
				Map<String, Object> actCtx = new HashMap<>();
				actCtx.put("$target", btn);
				actCtx.put(RENDER_BUTTON_GRID, grid);
				actCtx.put("doc", data);
				actCtx.put("$composer", grid.getAttribute("composer"));
				ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actCtx);
				
			}
		});
		cell.appendChild(btn);
	}

}
