/*
 * Maps a Toolbar element; its child elements are read straight into items as GenericDef entries,
 * with no wrapper element.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Toolbar")
public class ToolbarDef extends ComponentDef {

	private static final long serialVersionUID = -966578257271841648L;

	@XStreamImplicit
	private List<GenericDef> items;

	public void setItems(List<GenericDef> items) {
		this.items = items;
	}

	public List<GenericDef> getItems() {
		return items;
	}
	
	
}
