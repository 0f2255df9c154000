/*
 * Translates a status code into a module-specific label, but only for the component with id
 * header-status, whose composer supplies the module. Every other case returns the value unchanged,
 * and writing to the bean passes the value straight through.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class StatusLabelConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = -8090215428042868929L;

	/**
	 * Default constructor for StatusLabelConverter
	 */
	public StatusLabelConverter() {
		super();
	}

	public Object coerceToBean(Object val, Component comp) {
		return val;
	}

	public Object coerceToUi(Object val, Component comp) {
		if (val != null && StringUtils.equalsIgnoreCase(comp.getId(), "header-status")) {
			Object c = ((CbxLabel) comp).getComposer();
			if (c != null && c instanceof BaseFormComposer) {
				String module = ((BaseFormComposer) c).getModule();
				if (StringUtils.isNotBlank(module)) {
					// Here val must be a String or the cast throws. If the composer is not a
					// BaseFormComposer or its module is blank, the raw code stays on screen.
					String value = CbxUiUtils.getStatusLabel(module, (String) val);
					return value;
				}
			}
		}

		return val;
	}

}
