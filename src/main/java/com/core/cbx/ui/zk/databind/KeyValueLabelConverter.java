/*
 * Finds the display label for a bound value in the CbxKeyValueLabel's format, a comma-separated
 * list of key:label pairs. Keys are compared trimmed and case-insensitively; the first match wins,
 * and with no match the result is an empty string. Nothing is written back to the bean.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.ui.zk.cul.CbxKeyValueLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class KeyValueLabelConverter implements TypeConverter {

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {

		boolean isDocStatus = false;
		if (StringUtils.equalsIgnoreCase(comp.getId(), "header-docStatus")) {
			isDocStatus = true;
		}

		String label = "";
		CbxKeyValueLabel cfLabel = (CbxKeyValueLabel) comp;
		if (val != null && StringUtils.isNotBlank(cfLabel.getFormat())) {
			String[] keyValues = StringUtils.split(cfLabel.getFormat(), ",");
			for (String keyValueSet : keyValues) {
				String[] keyValue = StringUtils.split(keyValueSet, ":");
				if (keyValue.length > 1
						&& StringUtils.equalsIgnoreCase(StringUtils.trim(val.toString()),
								StringUtils.trim(keyValue[0]))) {
					label = keyValue[1];
					if (StringUtils.isNotBlank(label) && isDocStatus) {
						// For the header-docStatus component, the text inside the parentheses is
						// replaced by its doc status label; a matched label Open (X) becomes (
						// followed by the label for X and ).
						String docStatus = StringUtils.substringBetween(label, "(", ")");
						label = "(" + CbxUiUtils.getDocStatusLabel(docStatus) + ")";
					}
					break;
				}
			}

		}

		return label;
	}

}
