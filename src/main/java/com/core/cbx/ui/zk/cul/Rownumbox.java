/*
 * An integer box subtype whose two constructors mirror Intbox; the value constructor may throw
 * WrongValueException.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Intbox;

public class Rownumbox extends Intbox {

	public Rownumbox() {
	}

	public Rownumbox(int value) throws WrongValueException {
		super(value);
	}
}
