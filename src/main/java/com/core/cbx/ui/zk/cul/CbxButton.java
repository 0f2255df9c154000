/*
 * Button with one fixed inline style for font, margin and minimum width, applied the same way by
 * each of the three constructors.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Button;

public class CbxButton extends Button{

	public CbxButton() {
		super();
		setStyle("font-family: Arial;font-size: 13 px;margin: 3px 3px 3px 3px;min-width: 64px;");
	}

	public CbxButton(String label) {
		super(label);
		setStyle("font-family: Arial;font-size: 13 px;margin: 3px 3px 3px 3px;min-width: 64px;");
	}

	public CbxButton(String label, String image) {
		super(label, image);
		setStyle("font-family: Arial;font-size: 13 px;margin: 3px 3px 3px 3px;min-width: 64px;");
	}
	
}
