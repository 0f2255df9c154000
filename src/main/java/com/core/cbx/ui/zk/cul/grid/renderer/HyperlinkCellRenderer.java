/*
 * Renders the field value as a clickable link sized to the column's cell width, showing an empty
 * string when the value is null. Clicking runs the column's own uiAction and action params through
 * ActionExecutor. The context holds the grid, the composer stored in the grid's "composer"
 * attribute, and the row data.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class HyperlinkCellRenderer extends DefaultCellRenderer{

	@Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
        String width = col.getCellWidth();
        Object value = getFieldValue(col,data);
		final BaseGrid grid = (BaseGrid) (((Row) cell.getParent())).getGrid();
        GenericComposer composer = (GenericComposer) grid.getAttribute("composer");
        // Built once at render time and shared by every click on this link. Here $target is the
        // grid, not the link.
        final Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("$target", grid);
        actContext.put("$composer", composer);
        actContext.put("rowData", data);
        A a = new A(value == null ? "" : ObjectUtils.toString(value));
        a.setWidth(width);
        a.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
            @Override
            public void onEvent(MouseEvent event) throws Exception {
                ActionExecutor.execute(col.getUiAction(),col.getActionParams(),actContext);
            }
        });
        cell.appendChild(a);
    }
}
