/*
 * Formats a bound BigDecimal or Long as grouped text for a CbxNumberLabel using DecimalFormat. The
 * pattern comes from the label's own format or from the system configuration for the user's
 * working domain. When that setting is blank, a fixed default is used instead.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.cul.CbxNumberLabel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class NumberLabelConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = -7399150715985774745L;

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		String value = "";
		CbxNumberLabel cnlabel = (CbxNumberLabel) comp;
		if (val != null) {

			String formatStr = "";
			if (val instanceof BigDecimal) {
				if (StringUtils.isNotBlank(cnlabel.getFormat())) {
					// A numeric format is a count of decimal places. For 2, zero-padding 0 to
					// width 2 gives #,##0.00, while 0 or a negative count gives #,##0. Any
					// non-numeric format is used as the pattern itself.
					if (NumberUtils.isNumber(cnlabel.getFormat())) {
						if (Integer.parseInt(cnlabel.getFormat()) > 0) {
							formatStr = "#,##0." + String.format("%1$0" + cnlabel.getFormat() + "d", 0);
						} else {
							formatStr = "#,##0";
						}
					} else {
						formatStr = cnlabel.getFormat();
					}
				} else {
					formatStr = SystemConfigManager.getInstance().getConfigValue("ui.format.decimal",
							AuthenticationUtil.getUserWorkingDomainId());
					if (StringUtils.isBlank(formatStr)) {
						formatStr = "#,##0.0000";
					}
				}
			} else if (val instanceof Long) {
				// Long values ignore the label's format and use only the ui.format.number setting
				// or #,##0.
				formatStr = SystemConfigManager.getInstance().getConfigValue("ui.format.number",
						AuthenticationUtil.getUserWorkingDomainId());
				if (StringUtils.isBlank(formatStr)) {
					formatStr = "#,##0";
				}
			}

			DecimalFormat formater = new DecimalFormat(formatStr);
			value = formater.format(val);
		}

		return value;
	}

}
