/*
 * Handles a pick in a selection box popup. The clicked row's grid sits inside a ViewGrid, which
 * holds the target Selectionbox and the popup window as attributes. The selected data, if there is
 * any, is added as a block, and the popup is closed either way.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import java.util.Map;

import org.zkoss.zul.Grid;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class SelectionBoxPopupSingleSelAction extends PopupUIAction {

	@Override
	protected void process(Map<String, Object> actionContext) {
		Object value=actionContext.get("selectedData");
		Row row=(Row) actionContext.get("$target");
		Grid grid=row.getGrid();
		ViewGrid vg=(ViewGrid) grid.getParent();
		Selectionbox selBox=(Selectionbox) vg.getAttribute("keySelectionBox");
		if(value!=null){selBox.addBlock((Map)value);}
		Window win=(Window) vg.getAttribute("keyPopupWin");
		win.onClose();	
	}

}
