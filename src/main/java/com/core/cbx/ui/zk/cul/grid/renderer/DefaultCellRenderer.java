package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zul.Cell;

/**
 * Renders a cell as a read-only label of its value; the base of the renderers of each field type.
 */
public class DefaultCellRenderer extends AbstractCellRenderer {

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
	}
}
