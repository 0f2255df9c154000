/*
 * Type shared by the menu entries held in MenubarDef, with the type names that getType returns.
 */
package com.core.cbx.ui.schema;

public interface MenuDef {
	
	public static final String TYPE_MENU_ITEM = "MenuItem";
	
	public static final String TYPE_MENU_GROUP = "MenuGroup";
	
	public static final String TYPE_MENU_SEPARATOR = "MenuSeparator";
	
	public String getType();

}
