/*
 * Builds each combobox item's label. The none option at index 0 uses the row's label entry, and
 * other rows fill the combobox format through ValueFormatter, falling back to the label entry and
 * then to empty text.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.ui.zk.util.ValueFormatter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ComboitemRenderer;

public class CbxItemRenderer implements ComboitemRenderer {

	public static final String DEFAULT_FORMAT = "{refNo}";
	private static final String TOKEN_PATTERN = "\\{[0-9a-zA-Z _]+\\}";

	public void render(Comboitem item, Object data, int index) throws Exception {
		item.setValue(data);

		CbxCombobox combo = ((CbxCombobox) item.getParent());

		// Assumes the parent is a CbxCombobox and that the data is a Map.
		if ((index == 0) && combo.isNoneOption()) {
			item.setLabel((String) ((Map) data).get("label"));
		} else {
			String format = ((CbxCombobox) item.getParent()).getFormat();
			// A blank format falls back to {refNo}, so the label is built from the row's refNo
			// entry.
			if (StringUtils.isBlank(format)) {
				format = DEFAULT_FORMAT;
			}
			String label = ValueFormatter.format(format, (Map) data);

			if (StringUtils.isBlank(label)) {
				label = (String) ((Map) data).get("label");
			}

			if (StringUtils.isBlank(label)) {
				label = "";
			}

			item.setLabel(label);
		}
	}
}
