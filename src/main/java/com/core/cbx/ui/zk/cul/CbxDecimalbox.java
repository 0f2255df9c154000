/*
 * Decimalbox that converts the entered text to BigDecimal and applies the box's scale and rounding
 * mode unless the scale is AUTO.
 */
package com.core.cbx.ui.zk.cul;

import java.math.BigDecimal;

import org.zkoss.zul.Decimalbox;

public class CbxDecimalbox extends Decimalbox {
	private static final long serialVersionUID = 1L;

	/**
	 * Non-null input must be a numeric string; with scale 2 and half-up rounding, "1.005" becomes
	 * 1.01, and null is passed through.
	 */
	protected Object unmarshall(Object value) {
			
		if(value != null) {
			BigDecimal decimal = new BigDecimal((String) value);
			return getScale() == AUTO ? decimal : decimal.setScale(getScale(),getRoundingMode());
		} else {
			return value;
		}
		
	}

}
