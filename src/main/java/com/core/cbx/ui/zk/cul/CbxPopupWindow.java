/*
 * Builds a closable ZK popup window with a fixed id and a default middle size, holding a
 * scrollable vertical content area above a toolbar. The toolbar holds a button bar and a trailing
 * clear div. Subclasses fill the button bar by overriding createButtons, and callers add content
 * through getContentDiv.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Div;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class CbxPopupWindow extends Window {
	public static final String CSS_CLASS_CBX_TOOLBAR = "cbx-toolbar";
	public static final String CSS_CLASS_CBX_CLEAR = "cbx-clear";
	public static final String CSS_CLASS_CBX_BUTTONBAR = "cbx-buttonbar";

	public static final String DEFAULT_CONTENT_DIV_CSS = "cnt-popup-content-div";

	public static final String ATTR_ID = "cntPopupWin";

	public static final String SMALL_SIZE_WIDTH = "660px";
	public static final String SMALL_SIZE_HEIGHT = "380px";
	public static final String MIDDLE_SIZE_WIDTH = "805px";
	public static final String MIDDLE_SIZE_HEIGHT = "475px";
	public static final String LARGE_SIZE_WIDTH = "950px";
	public static final String LARGE_SIZE_HEIGHT = "570px";
	public static final String FULL_SIZE_WIDTH = "99%";
	public static final String FULL_SIZE_HEIGHT = "99%";

	private static final long serialVersionUID = -5056423509555473909L;

	private final Div buttonDiv;
	private final Vlayout contentDiv;

	public CbxPopupWindow() {
		super();

		// Every instance takes the same id, so two of these windows cannot sit in one ID space at
		// once.
		setId(ATTR_ID);
		setClosable(true);
		setWidth(MIDDLE_SIZE_WIDTH);
		setHeight(MIDDLE_SIZE_HEIGHT);

		contentDiv = new Vlayout();
		getContentDiv().setParent(this);
		getContentDiv().setSclass(DEFAULT_CONTENT_DIV_CSS);
		// Vflex 1 lets the content area take the height the toolbar leaves over, and overflow:auto
		// scrolls content that does not fit.
		contentDiv.setVflex("1");
		contentDiv.setStyle("overflow:auto;");

		final Div toolbar = new Div();
		toolbar.setSclass(CSS_CLASS_CBX_TOOLBAR);
		toolbar.setParent(this);

		buttonDiv = new Div();
		getButtonDiv().setParent(toolbar);
		getButtonDiv().setSclass(CSS_CLASS_CBX_BUTTONBAR);

		// Runs from the constructor after buttonDiv exists and before the clear div is added, so
		// buttons land ahead of it; a subclass override runs before that subclass's own fields are
		// initialized.
		createButtons();

		final Div clear = new Div();
		clear.setSclass(CSS_CLASS_CBX_CLEAR);
		clear.setParent(toolbar);
	}

	public CbxPopupWindow(String title) {
		this();
		setTitle(title);
	}

	protected void createButtons() {
	}

	public Div getButtonDiv() {
		return buttonDiv;
	}

	public void setButtonDivCss(String css) {
		buttonDiv.setSclass(css);
	}

	public Vlayout getContentDiv() {
		return contentDiv;
	}

	public void setContentDivCss(String css) {
		contentDiv.setSclass(css);
	}
}
