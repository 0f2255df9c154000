/*
 * Fills a CbxPatternLabel's format with values from the label's data through LabelTranslator.
 * Without data or a non-blank format, the bound value is shown as is.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.ui.util.LabelTranslator;
import com.core.cbx.ui.zk.cul.CbxPatternLabel;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PatternLabelConverter implements TypeConverter, Serializable {

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {

		Object innerVal = val;

		CbxPatternLabel clabel = (CbxPatternLabel) comp;

		if (clabel.getData() != null && StringUtils.isNotBlank(clabel.getFormat())) {

			// Matches braced placeholders made of letters, digits, spaces, underscores, pipes and
			// dots, such as {name} or {a.b|c}.
			String pattern = "\\{[0-9a-zA-Z _|\\.]+\\}";

			innerVal = new LabelTranslator(pattern).translate(clabel.getFormat(), clabel.getData());

		}

		return innerVal;
	}

}
