/*
 * Formats a bound DateTime with the CbxDateLabel's format pattern. A null value or a blank format
 * yields an empty string, and the bean side always receives null.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.cul.CbxDateLabel;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DateLabelConverter implements TypeConverter {

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		String value = "";
		CbxDateLabel cdLabel = (CbxDateLabel) comp;
		if (val != null) {
			if (StringUtils.isNotBlank(cdLabel.getFormat())) {
				DateTime date = (DateTime) val;
				value = date.format(cdLabel.getFormat());
			}
		}

		return value;
	}
}
