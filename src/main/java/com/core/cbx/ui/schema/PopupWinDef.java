/*
 * Type for popup window definitions, declaring getType and the single type name it defines.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("PopupWin")
public interface PopupWinDef {
	
	public static final String TYPE_POPUP_CUSTOM_WIN = "PopupCustomWin";
	
	public String getType();

}
