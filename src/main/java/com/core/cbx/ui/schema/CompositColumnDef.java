package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A grid column made of several fields, written as Field elements directly inside CompositColumn.
 */
@XStreamAlias("CompositColumn")
public class CompositColumnDef extends ColumnDef {

	private static final long serialVersionUID = 1L;

	@XStreamImplicit
	private List<FieldDef> fields;

	public List<FieldDef> getFields() {
		return fields;
	}

	public void setFields(List<FieldDef> fields) {
		this.fields = fields;
	}
}
