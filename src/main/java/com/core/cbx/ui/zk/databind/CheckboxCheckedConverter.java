/*
 * Maps a checkbox's Boolean checked state to the string flags 1 and 0 for the bean, and maps them
 * back for the UI. On the UI side, null and any value other than 1 show as unchecked.
 */
package com.core.cbx.ui.zk.databind;

import java.io.Serializable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CheckboxCheckedConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = -8090215428042868929L;

	public CheckboxCheckedConverter() {
	}

	public Object coerceToBean(Object val, Component comp) {
		if (val != null) {
			Boolean b = (Boolean) val;
			if (b) {
				return "1";
			} else {
				return "0";
			}
		}

		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		if (val != null) {
			if ("1".equals(val.toString())) {
				return true;
			} else if ("0".equals(val.toString())) {
				return false;
			}
		}
		return false;
	}

}
