package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A bar of buttons, each a Field element directly inside Buttonbar.
 */
@XStreamAlias("Buttonbar")
public class ButtonbarDef extends ComponentDef {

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
