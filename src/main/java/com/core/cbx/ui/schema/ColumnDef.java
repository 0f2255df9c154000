/*
 * Holds the XML attributes of a Column element in a grid. It adds width, sorting, sortable,
 * hidden, showInDetail and rendererClass to everything FieldDef reads, and the getters and setters
 * only pass values through.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Column component in grid
 */
@XStreamAlias("Column")
public class ColumnDef extends FieldDef {
	
	/**
	 * Boxed types keep null when the attribute is absent, so callers can tell an unset value from
	 * zero or false.
	 */
	@XStreamAsAttribute
	private Integer width;
	@XStreamAsAttribute
	private String sorting;
	@XStreamAsAttribute
	private Boolean sortable;
	@XStreamAsAttribute
	private Boolean showInDetail;
	@XStreamAsAttribute
	private Boolean hidden;
	@XStreamAsAttribute
	private String rendererClass;

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public String getSorting() {
		return sorting;
	}

	public void setSorting(String sorting) {
		this.sorting = sorting;
	}

	public Boolean getSortable() {
		return sortable;
	}

	public void setSortable(Boolean sortable) {
		this.sortable = sortable;
	}

	public String getRendererClass() {
		return rendererClass;
	}

	public void setRendererClass(String rendererClass) {
		this.rendererClass = rendererClass;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean getShowInDetail() {
		return showInDetail;
	}

	public void setShowInDetail(Boolean showInDetail) {
		this.showInDetail = showInDetail;
	}

}
