/*
 * Maps a Menubar element; its child menu entries are read straight into menus, in document order,
 * with no wrapper element.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Menubar")
public class MenubarDef extends ComponentDef {

	@XStreamImplicit
	private List<MenuDef> menus;

	public List<MenuDef> getMenus() {
		return menus;
	}

	public void setMenus(List<MenuDef> menus) {
		this.menus = menus;
	}
	
}
