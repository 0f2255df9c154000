/*
 * One-way display converter for flag values. 1 shows as Yes, while 0 and null show as null, and
 * any other value passes through unchanged. The bean side always receives null.
 */
package com.core.cbx.ui.zk.databind;

import java.io.Serializable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LabelConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = -8090215428042868929L;

	public LabelConverter() {
	}

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		if (val != null) {
			if ("1".equals(val.toString())) {
				return "Yes";
			} else if ("0".equals(val.toString())) {
				return null;
			} else {
				return val;
			}
		}
		return null;
	}

}
