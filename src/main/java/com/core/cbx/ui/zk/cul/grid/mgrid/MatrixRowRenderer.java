/*
 * Renders one matrix row by appending a cell for every grid column; for each generated column it
 * finds the data entity whose row and column keys both match and renders that entity instead of
 * the row object. Mapping strings have the form param=mapping: rowMapping "id=rowId" makes an
 * entity match when its rowId equals the row's id, and an empty param compares the row object or
 * column entity itself.
 */
package com.core.cbx.ui.zk.cul.grid.mgrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRenderer;
import com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class MatrixRowRenderer extends GenericRowRenderer{

	@Override
	public void render(Row row,Object data,int index) throws Exception{
		
		final MatrixGrid grid = (MatrixGrid)row.getGrid();
		List<Component> cols = grid.getColumns().getChildren();
		((BaseRow) row).setData(data);
		Component chd = row.getFirstChild();
		if(chd != null){
			chd.detach();
		}
		boolean rowReadonly = false;
		DynamicEntity entity = (DynamicEntity) data;
		// A true $readonly flag clears the row's children and forces every column read-only while
		// this row renders.
		if(entity.get("$readonly")!=null&&(Boolean)entity.get("$readonly")){
			row.getChildren().clear();
			rowReadonly = true;
		}
		String hideFlag = grid.getRowHideFlag();
		// Only Boolean.FALSE under the row hide flag hides the row, and a hidden row then gets no
		// cells.
		if(StringUtils.isNotEmpty(hideFlag) && Boolean.FALSE.equals(((DynamicEntity)data).get(hideFlag))){
			row.setVisible(false);
			return;
		}
		String rowParam = StringUtils.substringBefore(grid.getRowMapping(), "=");
		String rowMapping =StringUtils.substringAfter(grid.getRowMapping(), "=");
		String colParam = StringUtils.substringBefore(grid.getColMapping(), "=");
		String colMapping =StringUtils.substringAfter(grid.getColMapping(), "=");
		for (Iterator<Component> it = cols.iterator();it.hasNext();) {
			BaseColumn col = (BaseColumn) it.next();
			Cell cel= new Cell();
			// A column of type Text gives the style class c-cell-text.
			cel.setSclass("c-cell-" + StringUtils.lowerCase(col.getType()));
			row.appendChild(cel);
			// Template columns still get an empty cell, so the cell count matches the column
			// count.
			if(col instanceof DynamicColumn && ((DynamicColumn)col).getColEntity() == null){
				continue;
			}
			// Columns are shared by all rows, so a forced read-only flag is restored after each
			// cell to keep it from carrying into later rows.
			boolean readonlyBefore =  col.isReadonly();
			if(rowReadonly){
				col.setReadonly(rowReadonly);
			}
			Object realData = getRealData(grid.getDataModel(),col,data,rowParam,rowMapping,colParam,colMapping);
			if("GRIDROWNUM".equals(col.getType())){
				renderRowNum(cel, col);
				col.setReadonly(readonlyBefore);
				continue;
			}else if("GRIDSELECTION".equals(col.getType())){
				renderGridSelection(cel, col,data);
				col.setReadonly(readonlyBefore);
				continue;
			}
			CellRenderer renderer = col.getCellRenderer();
			renderer.render(cel,col,realData);
			if(rowReadonly){
				col.setReadonly(readonlyBefore);
			}
		}
	}
	
	/**
	 * Returns the first entity in the data model that matches both keys; non-dynamic columns, or a
	 * dynamic column with no match, get the row object itself. The data model must be non-null
	 * whenever generated columns exist.
	 */
	private Object getRealData(List<DynamicEntity> dataModel,BaseColumn col,Object data,String rowParam,String rowMapping,String colParam,String colMapping){
		if(col instanceof DynamicColumn){
			DynamicEntity colEntity = ((DynamicColumn)col).getColEntity();
			Object rowValue = StringUtils.isEmpty(rowParam)?data:((DynamicEntity)data).get(rowParam);
			Object colValue = StringUtils.isEmpty(colParam)?colEntity:colEntity.get(colParam);
			for(DynamicEntity entity : dataModel){
				if(rowValue != null && colValue != null && rowValue.equals(entity.get(rowMapping)) && colValue.equals(entity.get(colMapping))){
					return entity;
				}
			}
		}
		return data;
	}
		
}
