/*
 * Renders one row of a block view. It clears the row's previous first child and runs the row
 * pre-hook. It then adds an optional selection checkbox and thumbnail, and builds one BlockCell
 * per column, in column order, each rendered by that column's own cell renderer between the cell
 * pre- and post-hooks. The row post-hook runs last. newRow supplies BlockRow instances so that the
 * cast in render holds.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockCell;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockColumn;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockRow;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

/**
 * 实现BlockView中BlockRow的展现
 */
public class BlockRowRenderer extends GenericRowRenderer {

	/**
	 * renderer row
	 */
	@Override
	public void render(Row row, Object data, int index) throws Exception {
		
		BaseGrid grid = (BaseGrid) row.getGrid();
		List cols = grid.getColumns().getChildren();
		((BlockRow) row).setData(data);
		
		//remove old first child
        Component child = row.getFirstChild();
        // Only the first existing child is detached, not every child of the row.
        if(child != null)
        	child.detach();
        
        // process row custom logic
        rowPreCustomLogic(row, data, index);
        
         // add checkbox
        String selectionMode = grid.getSelectionModel();
        // The selection mode is compared case-insensitively. The checkbox reports its state to the
        // grid, then posts onRowSelect to the grid with the row as the event data.
        if("MULTIPLE".equalsIgnoreCase(selectionMode) || 
    			"SINGLE".equalsIgnoreCase(selectionMode)) {
    		
    		Checkbox cb = new Checkbox();
    		cb.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {

                @Override
                public void onEvent(CheckEvent event) throws Exception {
                	grid.selectRow(row, event.isChecked());
					Events.postEvent("onRowSelect", grid, row);
                }
            });
    		((BlockRow)row).appendChild(cb);
        }
        
        // add thumbnail
        String src = (String)((Map)data).get("thumbnail");
        // A thumbnail image is added only when the row map has a non-blank "thumbnail" value,
        // which is resolved under /static/thumbnail/.
        if(StringUtils.isNotBlank(src)) {
        	Image img = new Image("/static/thumbnail/" + src);
			row.appendChild(img);
        }
        
        // add item content and item property
		Iterator it = cols.iterator();
        while(it.hasNext()) {
        	BlockCell cell;
        	BlockColumn col = (BlockColumn)it.next();
        	String type = col.getBlockDisplayType();
        	
        	// Display types starting with NORMAL carry a caption: the block display label, or the
        	// column label when that is blank.
        	if(StringUtils.startsWith(type, "NORMAL")) {
        		String lbl = col.getBlockDisplayLabel();
        		if(StringUtils.isBlank(lbl)) {
        			lbl = col.getLabel();
        		}
        		cell = new BlockCell(type, lbl, col, (DynamicEntity)data);
        	} else {
        		cell = new BlockCell(type, col, (DynamicEntity)data);
        	}
			// The cell is attached before rendering because cell renderers reach the row and grid
			// through cell.getParent().
			row.appendChild(cell);
			CellRenderer renderer = col.getCellRenderer();
			
			// process cell custom logic
			preCustomLogic(row, cell, col, data);
			renderer.render(cell, col, data);
			postCustomLogic(row, cell, col, data);
        }
        
        // process row custom logic
        rowPostCustomLogic(row, data, index);
	}
	
	/**
	 * New Object of Row, use BlockRow instead of NormalRow
	 * @param grid
	 * @return
	 */
	@Override
	public Row newRow(Grid grid) {
		// applyProperties is called here because this row is created directly rather than through
		// the grid's default row creation.
		BlockRow row = new BlockRow();
		row.applyProperties();
		return row;
	}
}
