package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Div;

/**
 * The div of a form section (tag csection). A read-only section is set disabled; its fields are
 * read-only themselves, so the section only takes the "readonly" style.
 */
public class CbxSection extends Div {

	private static final long serialVersionUID = 1L;

	public void setDisabled(boolean disabled) {
		setSclass(disabled ? "readonly" : null);
	}
}
