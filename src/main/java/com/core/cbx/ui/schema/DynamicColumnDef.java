/*
 * Grid column read from a DynamicColumn element; it keeps every ColumnDef attribute and adds
 * colHeaderFormat, stored exactly as given in the XML with no parsing or checking here.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Dynamic Column component
 */
@XStreamAlias("DynamicColumn")
public class DynamicColumnDef extends ColumnDef {
	private static final long serialVersionUID = -626293514937754359L;

	@XStreamAsAttribute
	private String colHeaderFormat;

	public void setColHeaderFormat(String colHeaderFormat) {
		this.colHeaderFormat = colHeaderFormat;
	}

	public String getColHeaderFormat() {
		return colHeaderFormat;
	}
}
