package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A field made of several fields shown side by side, written as Field elements directly inside
 * CompositField; its type attribute is "CompositField".
 */
@XStreamAlias("CompositField")
public class CompositFieldDef extends FieldDef {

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
