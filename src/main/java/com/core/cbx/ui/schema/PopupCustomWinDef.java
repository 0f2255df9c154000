/*
 * Popup window definition whose child group elements are read straight into items. getType returns
 * the constant from PopupWinDef, so a PopupWinDef reference can be identified as this kind.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("PopupCustomWin")
public class PopupCustomWinDef extends AbstractPopupWinDef {
	
	private static final long serialVersionUID = -4627830957076533313L;

	@XStreamImplicit
	private List<GroupDef> items;

	@Override
	public String getType() {
		return PopupWinDef.TYPE_POPUP_CUSTOM_WIN;
	}

	public List<GroupDef> getItems() {
		return items;
	}

	public void setItems(List<GroupDef> items) {
		this.items = items;
	}

}
