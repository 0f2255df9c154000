/*
 * Renders a numeric field as a number label when the grid or column is read-only. Otherwise it
 * renders an editable Longbox using the column's format and width, and saves changes through the
 * inherited registerSaveEvent.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.zkoss.zul.Cell;
import org.zkoss.zul.Longbox;
import org.zkoss.zul.Row;

public class NumberCellRenderer extends DefaultCellRenderer{
	
	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = (BaseGrid) (((Row) cell.getParent()).getGrid());
		boolean readonly = grid.isReadonly() || col.isReadonly();
		if (readonly) {
			renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
			return;
		}
		
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		Longbox lb = new Longbox();
		lb.setFormat(col.getFormat());
		// readonly is always false past the early return, so this call leaves the box enabled.
		lb.setDisabled(readonly);
		lb.setWidth(width);
		if (value != null) {
			// The value is parsed from its string form, so Integer 42 or "42" becomes 42L, while
			// "4.5" throws NumberFormatException.
			lb.setValue(Long.parseLong(value.toString()));
		}
		if (!readonly) {
			registerSaveEvent(lb, col, data);
		}
		cell.appendChild(lb);
	}
}
