package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A popup window: its size code (S, M, L...) and its toolbar.
 */
public abstract class AbstractPopupWinDef extends ComponentDef implements PopupWinDef {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String size;

	@XStreamAlias("Toolbar")
	private ToolbarDef toolbar;

	public String getSize() {
		return size;
	}

	public ToolbarDef getToolbar() {
		return toolbar;
	}
}
