/*
 * Renders a static image whose file name is the column's data, taken from /img/icon/. When the
 * column defines a uiAction, clicking the image runs it with the image as $target, the grid under
 * RENDER_BUTTON_GRID, the row under "doc", and the grid's composer.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

public class IconCellRenderer extends DefaultCellRenderer {
    
	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		final BaseGrid grid = (BaseGrid) (((Row) cell.getParent())).getGrid();
		final Image img = new Image();
		// Column data "edit.gif" gives src "/img/icon/edit.gif"; the row's field value is never
		// read.
		String src = "/img/icon/" + col.getData();
		img.setSrc(src);
		String action = col.getUiAction();
		// With a blank action, the icon is shown but has no click handler.
		if (!StringUtils.isBlank(action)) {
			img.addEventListener(Events.ON_CLICK,
					new EventListener<MouseEvent>() {
						@Override
						public void onEvent(MouseEvent event) throws Exception {
							// A new context is built on each click, and the composer is read from
							// the grid attribute at click time rather than at render time.
							Map<String, Object> actCtx = new HashMap<String, Object>();
							actCtx.put("$target", img);
							actCtx.put("RENDER_BUTTON_GRID", grid);
							actCtx.put("doc", data);
							actCtx.put("$composer", grid.getAttribute("composer"));
							ActionExecutor.execute(col.getUiAction(),
									col.getActionParams(), actCtx);
						}
					});
		}
		
		cell.appendChild(img);
	}
}
