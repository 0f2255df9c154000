package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A menu that opens a list of menu items and separators, written directly inside MenuGroup.
 */
@XStreamAlias("MenuGroup")
public class MenuGroupDef extends ComponentDef implements MenuDef {

	private static final long serialVersionUID = 1L;

	@XStreamImplicit
	private List<MenuDef> items;

	@Override
	public String getType() {
		return MenuDef.TYPE_MENU_GROUP;
	}

	public List<MenuDef> getItems() {
		return items;
	}

	public void setItems(List<MenuDef> items) {
		this.items = items;
	}
}
