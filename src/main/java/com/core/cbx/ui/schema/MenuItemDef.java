/*
 * Holds a MenuItem element's action and parameter string, read as attributes. As a MenuDef it
 * reports the item type, which sets it apart from a MenuGroup.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A menu item, running a UI action when clicked.
 */
@XStreamAlias("MenuItem")
public class MenuItemDef extends ComponentDef implements MenuDef {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String action;

	@XStreamAsAttribute
	private String actionParams;

	@Override
	public String getType() {
		return MenuDef.TYPE_MENU_ITEM;
	}

	public String getAction() {
		return action;
	}

	public String getActionParams() {
		return actionParams;
	}
}
