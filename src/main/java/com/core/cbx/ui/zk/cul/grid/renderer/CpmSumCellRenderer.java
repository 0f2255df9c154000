/*
 * Renders a summary cell that stacks the rendered contents of other view columns vertically. It
 * renders each column id listed in the column format and collects the results into one Vlayout.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;
import org.zkoss.zul.Vlayout;

public class CpmSumCellRenderer extends DefaultCellRenderer {
	private static final String CSS_CPM_SUM = "cpm-cpmSum";
	/**
	 * Holds the row of the cell being rendered, so that renderSubContent can reach it; it is reset
	 * on every render call.
	 */
	private Row row;
	
	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		String format = col.getFormat();
		row = (Row)cell.getParent();
		if(StringUtils.isNotBlank(format)) {
			// The format is a comma-separated list of column ids: "a,,b" yields a and b, since
			// split skips empty tokens. Ids not found in the view are skipped, and a blank format
			// leaves the cell empty.
			String[] colIds = StringUtils.split(format, ",");
			ViewDefinition viewDef = (ViewDefinition) col.getAttribute("VIEW");
			
			Vlayout vl = new Vlayout();
			vl.setSclass(CSS_CPM_SUM);
			for(String id : colIds) {
				ViewColumn viewCol = viewDef.getColumn(id);
				if(viewCol != null) {
					renderSubContent(vl, viewCol, data, viewDef);
				}
			}
			
			cell.appendChild(vl);
		}
	}



	private void renderSubContent(Vlayout vl, ViewColumn viewCol, Object data, ViewDefinition viewDef) {
		Component comp = ConvertBox.getContent(viewCol, viewDef, data, row);
		if(comp != null) {
			if(comp instanceof CbxLabel) {
				((CbxLabel)comp).setMaxlength(20);
			}
			
			vl.appendChild(comp);
		}
		
		
	}
	
	private static class ConvertBox {
		public static Component getContent(ViewColumn viewCol, ViewDefinition viewDef, Object data, Row row) {
			// Builds a temporary column and cell, attaches both so the sub-renderer can reach the
			// grid through the cell's parent, renders into the cell, then removes both. It returns
			// the cell's first rendered child, or null if nothing was rendered.
			BaseColumn col = SearchViewGrid.buildColumn(viewCol, viewDef);
			row.getGrid().getColumns().appendChild(col);
			Cell cell = new Cell();
			row.appendChild(cell);
			
			// 使用对应的renderer获取计算后的字段内容
			CellRenderer renderer = CellRendererFactory.getInstance().getCellRenderer(col.getType(), col.getRenderer());
			renderer.render(cell, col, data);
			row.removeChild(cell);
			row.getGrid().getColumns().removeChild(col);
			return (Component) cell.getFirstChild();
		}
	}
}
