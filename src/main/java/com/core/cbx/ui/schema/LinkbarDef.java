/*
 * Maps a Linkbar element whose LinkDef children become the items list directly, with no wrapping
 * element; TabGroupDef holds one as its linkbar.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Linkbar")
public class LinkbarDef extends ComponentDef {
	private static final long serialVersionUID = -414264899550533180L;
	
	@XStreamImplicit
	private List<LinkDef> items;

	public List<LinkDef> getItems() {
		return items;
	}

	public void setItems(List<LinkDef> items) {
		this.items = items;
	}
}
