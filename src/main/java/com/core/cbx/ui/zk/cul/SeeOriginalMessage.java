/*
 * An anchor subtype whose constructors forward the label and image to A and add no behavior.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.A;

public class SeeOriginalMessage extends A {

	private static final long serialVersionUID = 1L;

	public SeeOriginalMessage() {
	}

	public SeeOriginalMessage(String label, String image) {
		super(label, image);
	}

	public SeeOriginalMessage(String label) {
		super(label);
	}

}
