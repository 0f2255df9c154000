/*
 * Extends the grid definition for a matrix grid read from a MatrixGrid element. On top of every
 * GridDef setting, it carries row, column and data model names, row and column mapping and
 * hide-flag settings, a column-model sorting setting, a cap on column count and a list of
 * DynamicColumnDef entries. Every added setting except that list arrives as an attribute. getType
 * is inherited, so a matrix grid reports TYPE_GRID and can be told apart from a plain grid only by
 * its class.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

@XStreamAlias("MatrixGrid")
public class MatrixGridDef extends GridDef {
	
	private static final long serialVersionUID = -7424320941382566114L;

	@XStreamAsAttribute
	private String rowMapping;
	
	@XStreamAsAttribute
	private String colMapping;
	
	/**
	 * Integer, so a missing attribute stays null rather than becoming 0.
	 */
	@XStreamAsAttribute
	private Integer maxColSize;
	
	@XStreamAsAttribute
	private String rowModel;
	
	@XStreamAsAttribute
	private String colModel;
	
	@XStreamAsAttribute
	private String dataModel;

	@XStreamAsAttribute
	private String rowHideFlag;
	
	@XStreamAsAttribute
	private String colHideFlag;
	
	@XStreamAsAttribute
	private String colModelSorting;
	
	/**
	 * This field is neither an attribute nor implicit, so XStream reads it from a dynamicCols
	 * element that wraps the entries; it stays null when that element is absent.
	 */
	private List<DynamicColumnDef> dynamicCols;
	
	public void setRowMapping(String rowMapping) {
		this.rowMapping = rowMapping;
	}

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

	public void setDynamicCols(List<DynamicColumnDef> dynamicCols) {
		this.dynamicCols = dynamicCols;
	}

	public List<DynamicColumnDef> getDynamicCols() {
		return dynamicCols;
	}
	
	/**
	 * Lists the matrix settings first, then reads the inherited grid settings through GridDef's
	 * getters because those fields are private there. It ends with the inherited arrangement,
	 * labelKey, label, readonly and id fields, which are read directly.
	 */
	@Override  
    public String toString(){  
        StringBuilder sb = new StringBuilder();  
        sb.append("MatrixGridDef [rowModel=");  
        sb.append(rowModel).append(", colModel=");  
        sb.append(colModel).append(", dataModel=");  
        sb.append(dataModel).append(", rowMapping=");  
        sb.append(rowMapping).append(", colMapping=").append(colMapping).append(", maxColSize=");  
        sb.append(maxColSize).append(", dynamicCols=");  
        sb.append(dynamicCols).append(", action=");  
        // This class overrides none of these getters, so the super calls return the same values as
        // plain calls would.
        sb.append(super.getAction()).append(", actionParams=");  
        sb.append(super.getActionParams()).append(", pageSize=");  
        sb.append(super.getPageSize()).append(", selectionMode=");  
        sb.append(super.getSelectionMode()).append(", editable=");  
        sb.append(super.getEditable()).append(", hideTitle=").append(super.getHideTitle());  
        sb.append(", pageIncrement=").append(super.getPageIncrement());  
        sb.append(", frozenColumns=").append(super.getFrozenColumns());  
        sb.append(", rowRenderer=").append(super.getRowRenderer());  
        sb.append(", entityName=").append(super.getEntityName());  
        sb.append(", sizable=").append(super.getSizable());  
        sb.append(", showRowNum=").append(super.getShowRowNum());  
        sb.append(", scale=").append(super.getScale());  
        sb.append(", buttonbar=").append(super.getButtonbar());  
        sb.append(", columns=").append(super.getColumns());  
        sb.append(", groupBy=").append(super.getGroupBy());  
        sb.append(", desc=").append(super.getDesc());  
        sb.append(", showHint=").append(super.getShowHint());  
        // These inherited fields are read directly, so they must stay visible to subclasses in
        // this package.
        sb.append(", arrangement=").append(super.arrangement);  
        sb.append(", labelKey=").append(super.labelKey).append(", label=");  
        sb.append(super.label).append(", readonly=").append(super.readonly);  
        sb.append(", id=").append(super.id).append("]");  
        return sb.toString();  
    }

	public void setRowModel(String rowModel) {
		this.rowModel = rowModel;
	}

	public String getRowModel() {
		return rowModel;
	}

	public void setColModel(String colModel) {
		this.colModel = colModel;
	}

	public String getColModel() {
		return colModel;
	}

	public void setDataModel(String dataModel) {
		this.dataModel = dataModel;
	}

	public String getDataModel() {
		return dataModel;
	}

	public void setRowHideFlag(String rowHideFlag) {
		this.rowHideFlag = rowHideFlag;
	}

	public String getRowHideFlag() {
		return rowHideFlag;
	}

	public void setColHideFlag(String colHideFlag) {
		this.colHideFlag = colHideFlag;
	}

	public String getColHideFlag() {
		return colHideFlag;
	}

	public void setColModelSorting(String colModelSorting) {
		this.colModelSorting = colModelSorting;
	}

	public String getColModelSorting() {
		return colModelSorting;
	}
}
