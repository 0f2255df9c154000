/*
 * Builds display text for a CbxComboLabel from the bound value; nothing is written back, since the
 * bean side always gets null. A null value or a blank format gives an empty string.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxComboLabel;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComboLabelConverter implements TypeConverter, Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 685346981228112484L;

	public ComboLabelConverter() {
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		String label = "";

		CbxComboLabel cdl = (CbxComboLabel) comp;

		if (val != null) {
			if (StringUtils.isNotBlank(cdl.getFormat())) {
				String format = cdl.getFormat();
				if (StringUtils.isNotBlank(format)) {
					// A DynamicEntity is formatted directly. Any other value is treated as a
					// String id, matched case-insensitively against the model's entity ids, and
					// the format names the field to read.
					if (val instanceof DynamicEntity) {
						label = ValueFormatter.format(cdl.getFormat(), (DynamicEntity) val);
					} else {
						if (cdl.getModel() != null) {
							// There is no break, so if several ids match, the last one wins.
							for (DynamicEntity entity : cdl.getModel()) {
								if (StringUtils.equalsIgnoreCase((String) val, entity.getId())) {
									label = (String) entity.get(format);
								}
							}
						}
					}
				}
				// If no label was found, the raw value's string form is shown.
				if (StringUtils.isEmpty(label)) {
					label = ObjectUtils.toString(val);
				}
			}
		}
		return label;
	}

}
