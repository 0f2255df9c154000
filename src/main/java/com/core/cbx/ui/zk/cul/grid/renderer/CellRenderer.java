package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zul.Cell;

/**
 * <p>The Class CellRenderer.</p>
 *
 *
 */
public interface CellRenderer {

    /** The Constant ROW_DATA. */
    public static final String ROW_DATA = "rowData";

    /** The Constant RENDER_BUTTON_GRID. Use for Button onclick event.
	 *  Key of the grid in the button's action context.
	 */
    public static final String RENDER_BUTTON_GRID = "RENDER_BUTTON_GRID";

    public static final String RENDER_BUTTON_ROWENTITY = "RENDER_BUTTON_ROWENTITY";

    /**
     * Render.
     * 
     * @param cell
     * @param col
     * @param data
     */
    public void render(Cell cell, BaseColumn col, Object data);
}
