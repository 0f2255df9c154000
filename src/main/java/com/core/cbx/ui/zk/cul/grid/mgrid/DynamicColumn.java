package com.core.cbx.ui.zk.cul.grid.mgrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

/**
 * A column with a null colEntity is a template. MatrixGrid clones each template once per column
 * entity and sets colEntity on the clone.
 */
public class DynamicColumn extends BaseColumn {


	private static final long serialVersionUID = 3843078227459995949L;
	/**
	 * the entity which decide the column can show or hide.
	 */
	private DynamicEntity colEntity;
	/**
	 * If set, createColumns builds the header as the translated format, a space, and the template
	 * label.
	 */
	private String colHeaderFormat;
	/**
	 * @param colEntity the colEntity to set
	 */
	public void setColEntity(DynamicEntity colEntity) {
		this.colEntity = colEntity;
	}
	/**
	 * @return the colEntity
	 */
	public DynamicEntity getColEntity() {
		return colEntity;
	}
	/**
	 * @param colHeaderFormat the colHeaderFormat to set
	 */
	public void setColHeaderFormat(String colHeaderFormat) {
		this.colHeaderFormat = colHeaderFormat;
	}
	/**
	 * @return the colHeaderFormat
	 */
	public String getColHeaderFormat() {
		return colHeaderFormat;
	}
	
	@Override
	public DynamicColumn clone(){
		DynamicColumn clone = (DynamicColumn)super.clone();
		return clone;
	}
	
}
