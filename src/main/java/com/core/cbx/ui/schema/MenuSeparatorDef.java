/*
 * Menu entry read from a MenuSeparator element; it carries no settings and reports
 * TYPE_MENU_SEPARATOR.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("MenuSeparator")
public class MenuSeparatorDef implements MenuDef {

	@Override
	public String getType() {
		return MenuDef.TYPE_MENU_SEPARATOR;
	}

}
