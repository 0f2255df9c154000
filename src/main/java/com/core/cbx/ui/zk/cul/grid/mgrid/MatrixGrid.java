/*
 * Builds a matrix grid whose columns come from a list of column entities: each template
 * DynamicColumn, one with no column entity, is cloned once per entity, labelled, tagged with that
 * entity and appended after the existing columns. setColModel drives the whole build and reads
 * maxColSize, colHideFlag and colModelSorting, so those must be set before it and the Columns
 * component must already exist. The row mapping, column mapping, row hide flag and data model are
 * read by the row renderer, which defaults to MatrixRowRenderer.
 */
package com.core.cbx.ui.zk.cul.grid.mgrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.util.LabelTranslator;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Columns;
import org.zkoss.zul.RowRenderer;

public class MatrixGrid extends BaseGrid{


	/**
	 * default max columnns size for grid.
	 */
	public static final Integer MAX_COLUMN_SIZE = 25;
	private static final long serialVersionUID = -878811142063889035L;
	private List<DynamicEntity> colModel;
	private List<DynamicEntity> dataModel;
	private String rowMapping;
	private String colMapping;
	private Integer maxColSize;
	private String rowHideFlag;
	private String colHideFlag;
	private String colModelSorting;
	
	/**
	 * Loads the renderer class named by the custom setting, or MatrixRowRenderer when that is
	 * empty, and creates it through its no-argument constructor; any load or creation failure is
	 * rethrown as UIException with code 000005.
	 */
	@Override
	protected RowRenderer retrieveRowRenderer() {
		RowRenderer result = null;
		String renderer = this.getCustRowRenderer();
		try{
			if(StringUtils.isEmpty(renderer)){
				renderer = MatrixRowRenderer.class.getName();
			}
			Class cls = Class.forName(renderer);
			result = (RowRenderer)cls.newInstance();
		}catch(ClassNotFoundException e){
			throw new UIException("000005","can not get RowRenderer: "+renderer,e);
		}catch(InstantiationException e){
			throw new UIException("000005","can not get RowRenderer: "+renderer,e);
		}catch(IllegalAccessException e){
			throw new UIException("000005","can not get RowRenderer: "+renderer,e);
		}
		return result;
	}
	
	/**
	 * Each call first removes the columns generated by the previous call and then rebuilds them
	 * from the templates, so repeated calls do not stack columns.
	 */
	public void setColModel(List<DynamicEntity> colModel) {
		this.colModel = colModel;
		clearOldDynamicColumns();
		List<DynamicColumn> dynamicCols = getOriginalDynamicColumns();
		List<DynamicColumn> columns = createColumns(dynamicCols);
		Columns cols = this.getColumns();
		for(DynamicColumn column:columns){
			cols.appendChild(column);
		}
	}

	/**
	 * Only generated columns, those with a column entity, are detached; template and ordinary
	 * columns stay in place.
	 */
	private void clearOldDynamicColumns(){
		Columns columns = this.getColumns();
		Component col = columns.getFirstChild();
		Component nextCol = col;
		while(col != null){
			// The next sibling is read before detaching, because a detached column no longer links
			// to its former siblings.
			nextCol = col.getNextSibling();
			if(col instanceof DynamicColumn && (((DynamicColumn)col).getColEntity() != null)){
				col.detach();
			}
			col = nextCol;
		}
	}
	
	/**
	 * Templates are the DynamicColumns whose column entity is null, returned in column order.
	 */
	public List<DynamicColumn> getOriginalDynamicColumns(){
		List<DynamicColumn> result = new ArrayList<DynamicColumn>();
		List<Component> cols = this.getColumns().getChildren();
		for(Component col : cols){
			if(col instanceof DynamicColumn && (((DynamicColumn)col).getColEntity() == null)){
				result.add((DynamicColumn)col);
			}
		}
		return result;
	}

	private List<DynamicColumn> createColumns(List<DynamicColumn> dynamicCols){
		// Defaults to 25 when unset. The limit counts column entities, not columns, so two
		// templates and thirty entities yield fifty columns.
		Integer maxCols = this.getMaxColSize();
		if(maxCols == null){
			maxCols = MAX_COLUMN_SIZE;
		}
		List<DynamicColumn> cols = new ArrayList<DynamicColumn>();
		String hideFlag = this.getColHideFlag();
		if(colModel != null){
			int i = 0;
			// This is the same list passed to setColModel, so sorting reorders the caller's list
			// in place and that list must be mutable.
			List<DynamicEntity> sortingColModel = colModel;
			// colModelSorting has the form field:direction, for example "seq:desc"; any direction
			// other than desc, including a missing one, sorts ascending.
			if (StringUtils.isNotBlank(colModelSorting)) {
				String field = StringUtils
						.substringBefore(colModelSorting, ":");
				String direct = StringUtils.substringAfter(colModelSorting, ":");
				Collections.sort(sortingColModel, new Comparator<DynamicEntity>() {
					@Override
					public int compare(DynamicEntity arg0, DynamicEntity arg1) {
						Object value0 = FieldValueGetter.getEntityFieldValue(arg0, field);
						Object value1 = FieldValueGetter.getEntityFieldValue(arg1, field);
						int v;
						// Null values sort before non-null ones, and after them when descending;
						// non-null values must be mutually Comparable.
						if (value0 == null && value1 == null){
							v= 0;
						}else if(value0 == null && value1 != null){
							v= -1;
						}else if(value0 != null && value1 == null){
							v= 1;
						}else{ 
							v= (((Comparable)value0).compareTo(value1));
						}	
						if("desc".equalsIgnoreCase(direct)){
							return (0 - v);
						}else{
							return v;
						}
					}
				});
			}
			for(DynamicEntity colEntity : sortingColModel){
				if(i >= maxCols) return cols;
				for(DynamicColumn dynamicCol : dynamicCols){
					Boolean display = true;
					DynamicColumn col = dynamicCol.clone();
					// The header becomes the format translated against the column entity, a space,
					// then the template label; a translated "Red" with label "Qty" gives "Red
					// Qty".
					if(StringUtils.isNotEmpty(col.getColHeaderFormat())){
						LabelTranslator translator = new LabelTranslator("\\{[\\w|\\.]+\\}");
						String label = translator.translate(col.getColHeaderFormat(), colEntity);
						label = label +" "+col.getLabel();
						col.setLabel(label);
					}
					col.setColEntity(colEntity);
					// A clone with no mapping falls back to the template id.
					if(StringUtils.isEmpty(col.getMapping())){
						col.setMapping(dynamicCol.getId());
					}
					// Only an explicit Boolean.FALSE under the hide flag hides the column; null or
					// any other value keeps it visible.
					if(StringUtils.isNotEmpty(hideFlag) && Boolean.FALSE.equals(colEntity.get(hideFlag))){
						display = false;
					}
					// Columns of type Hidden keep the visibility copied from their template.
					if(!"Hidden".equalsIgnoreCase(col.getType())){
						col.setVisible(display);
					}
					// Ids are the template id plus the entity index, so template qty gives qty0,
					// qty1 and so on, one id per entity.
					col.setId(dynamicCol.getId()+i);
					cols.add(col);
				}
				i++;
			}
		}
		return cols;
	}
	
	public List<DynamicEntity> getColModel() {
		return colModel;
	}

	public void setDataModel(List<DynamicEntity> dataModel) {
		this.dataModel = dataModel;
	}

	public List<DynamicEntity> getDataModel() {
		return dataModel;
	}

	/**
	 * @param rowMapping the rowMapping to set
	 */
	public void setRowMapping(String rowMapping) {
		this.rowMapping = rowMapping;
	}

	/**
	 * @return the rowMapping
	 */
	public String getRowMapping() {
		return rowMapping;
	}

	public void setColMapping(String colMapping) {
		this.colMapping = colMapping;
	}

	public String getColMapping() {
		return colMapping;
	}

	public void setMaxColSize(Integer maxColSize) {
		this.maxColSize = maxColSize;
	}

	public Integer getMaxColSize() {
		return maxColSize;
	}

	/**
	 * @param rowHideFlag the rowHideFlag to set
	 */
	public void setRowHideFlag(String rowHideFlag) {
		this.rowHideFlag = rowHideFlag;
	}

	/**
	 * @return the rowHideFlag
	 */
	public String getRowHideFlag() {
		return rowHideFlag;
	}

	/**
	 * @param colHideFlag the colHideFlag to set
	 */
	public void setColHideFlag(String colHideFlag) {
		this.colHideFlag = colHideFlag;
	}

	/**
	 * @return the colHideFlag
	 */
	public String getColHideFlag() {
		return colHideFlag;
	}

	/**
	 * @param colModelSorting the colModelSorting to set
	 */
	public void setColModelSorting(String colModelSorting) {
		this.colModelSorting = colModelSorting;
	}

	/**
	 * @return the colModelSorting
	 */
	public String getColModelSorting() {
		return colModelSorting;
	}
	
}
