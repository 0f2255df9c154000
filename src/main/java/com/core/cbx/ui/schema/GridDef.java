/*
 * Holds the settings of a grid group read from UI definition XML by the XStream instance that
 * UiDefinitionUtil.getXStream builds. The element is named Grid, and most settings arrive as
 * attributes of it. A nested Buttonbar element becomes a ButtonbarDef, and a columns element
 * becomes a list of ColumnDef. getType reports GroupDef.TYPE_GRID, so code holding a GroupDef can
 * tell a grid from a section or another group. The class only stores values: each getter returns
 * what XStream or a setter last put there, and settings that were never given stay null.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * Lets XStream map a Grid element to this class; MatrixGridDef extends it under its own element
 * name.
 */
@XStreamAlias("Grid")
public class GridDef extends AbstractGroupDef {
	/**
	 * Fixes the serialization version, so changing it makes instances serialized under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 2548393253656920384L;
	/**
	 * Attribute fields are filled from attributes of the Grid element, with the text converted to
	 * the field type; an attribute that is missing leaves its field null.
	 */
	@XStreamAsAttribute
	private String action;
	@XStreamAsAttribute
    private String actionParams;
    /**
     * Integer rather than int, so a missing attribute stays null instead of 0; callers must check
     * for null before unboxing.
     */
    @XStreamAsAttribute
    private Integer pageSize;
    @XStreamAsAttribute
    private String selectionMode;
    /**
     * The Boolean wrapper has three states: null when the attribute is absent, otherwise true or
     * false.
     */
    @XStreamAsAttribute
    private Boolean editable;
    /**
     * Kept as text here, while SectionDef reads its hideTitle attribute as a Boolean, so callers
     * compare strings for grids.
     */
    @XStreamAsAttribute
    private String hideTitle;
    @XStreamAsAttribute
    private String pageIncrement;
    /**
     * Null when the attribute is absent, so no column count is implied by default.
     */
    @XStreamAsAttribute
    private Integer frozenColumns;
    @XStreamAsAttribute
    private String rowRenderer;
    @XStreamAsAttribute
    private String entityName;
    @XStreamAsAttribute
    private Boolean sizable;
    @XStreamAsAttribute
    private String showRowNum;
    @XStreamAsAttribute
    private String scale;
    
    /**
     * Read from a nested Buttonbar child element rather than from an attribute.
     */
    @XStreamAlias("Buttonbar")
    private ButtonbarDef buttonbar;
    
    /**
     * This field has neither an attribute nor an implicit annotation, so XStream expects a columns
     * child element that wraps the column elements; it stays null when that element is absent.
     */
    private List<ColumnDef> columns;
    
    @XStreamAsAttribute
    private String groupBy;
    
    @XStreamAsAttribute
    private String desc;
    @XStreamAsAttribute
    private Boolean showHint;

    // row readonly config
    @XStreamAsAttribute
    private String rowReadonly;
    @XStreamAsAttribute
    private String rowReadonlyExpr;
    @XStreamAsAttribute
    private Boolean alwaysSelectable;
    
    /**
     * Kept as the raw attribute text; no unit or format is checked here.
     */
    @XStreamAsAttribute
    private String height;
    
	/**
	 * MatrixGridDef does not override this, so matrix grids also report TYPE_GRID.
	 */
	@Override
	public String getType() {
		return GroupDef.TYPE_GRID;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionParams() {
		return actionParams;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(String selectionMode) {
		this.selectionMode = selectionMode;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public String getHideTitle() {
		return hideTitle;
	}

	public void setHideTitle(String hideTitle) {
		this.hideTitle = hideTitle;
	}

	public String getPageIncrement() {
		return pageIncrement;
	}

	public void setPageIncrement(String pageIncrement) {
		this.pageIncrement = pageIncrement;
	}

	public Integer getFrozenColumns() {
		return frozenColumns;
	}

	public void setFrozenColumns(Integer frozenColumns) {
		this.frozenColumns = frozenColumns;
	}

	public String getRowRenderer() {
		return rowRenderer;
	}

	public void setRowRenderer(String rowRenderer) {
		this.rowRenderer = rowRenderer;
	}
	
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Boolean getSizable() {
		return sizable;
	}

	public void setSizable(Boolean sizable) {
		this.sizable = sizable;
	}

	public String getShowRowNum() {
		return showRowNum;
	}

	public void setShowRowNum(String showRowNum) {
		this.showRowNum = showRowNum;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public ButtonbarDef getButtonbar() {
		return buttonbar;
	}

	public void setButtonbar(ButtonbarDef buttonbar) {
		this.buttonbar = buttonbar;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller alter this definition.
	 */
	public List<ColumnDef> getColumns() {
		return columns;
	}

	/**
	 * Stores the given list as is, so later changes to that list show through getColumns.
	 */
	public void setColumns(List<ColumnDef> columns) {
		this.columns = columns;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public Boolean getShowHint() {
		return showHint;
	}

	public void setShowHint(Boolean showHint) {
		this.showHint = showHint;
	}
	
	public String getRowReadonly() {
		return rowReadonly;
	}

	public void setRowReadonly(String rowReadonly) {
		this.rowReadonly = rowReadonly;
	}

	public String getRowReadonlyExpr() {
		return rowReadonlyExpr;
	}

	public void setRowReadonlyExpr(String rowReadonlyExpr) {
		this.rowReadonlyExpr = rowReadonlyExpr;
	}

	/**
	 * Builds a one-line dump of the grid's own settings, then the inherited arrangement, labelKey,
	 * label, readonly and id fields; buttonbar and columns are printed through their own toString.
	 */
	@Override
	public String toString() {
		return "GridDef [height=" + height + ", alwaysSelectable="
				+ alwaysSelectable + ", action=" + action + ", actionParams="
				+ actionParams + ", pageSize=" + pageSize + ", selectionMode="
				+ selectionMode + ", editable=" + editable + ", hideTitle="
				+ hideTitle + ", pageIncrement=" + pageIncrement
				+ ", frozenColumns=" + frozenColumns + ", rowRenderer="
				+ rowRenderer + ", entityName=" + entityName + ", sizable="
				+ sizable + ", showRowNum=" + showRowNum + ", scale=" + scale
				+ ", buttonbar=" + buttonbar + ", columns=" + columns
				+ ", groupBy=" + groupBy + ", desc=" + desc + ", showHint="
				+ showHint + ", arrangement=" + arrangement + ", labelKey="
				+ labelKey + ", label=" + label + ", readonly=" + readonly
				+ ", id=" + id + "]";
	}

	public void setAlwaysSelectable(Boolean alwaysSelectable) {
		this.alwaysSelectable = alwaysSelectable;
	}

	public Boolean getAlwaysSelectable() {
		return alwaysSelectable;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return height;
	}

}
