/*
 * Renders one data map into a Selectionitem. The map itself becomes the item's value. The label
 * comes from the grandparent Selectionbox's popup format, then from the map's label entry, and
 * finally falls back to an empty string.
 */
package com.core.cbx.ui.zk.cul.selection;

import com.core.cbx.ui.zk.util.ValueFormatter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DefaultSelectionItemRenderer implements SelectionitemRenderer {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public void render(Selectionitem item, Object data) throws Exception {

		item.setValue(data);

		Selectionbox sb = (Selectionbox) item.getParent().getParent();

		String format = ((Selectionbox) item.getParent().getParent()).getPopupFormat();
		if (StringUtils.isBlank(format)) {
			format = "{refNo}";
		}

		// Here data must be a Map with String keys; any other type fails this cast with a
		// ClassCastException.
		String label = ValueFormatter.format(format, (Map<String, Object>) data);
		if (StringUtils.isBlank(label)) {
			label = (String) ((Map<String, Object>) data).get("label");
		}
		if (StringUtils.isBlank(label)) {
			label = "";
		}
		item.setLabel(label);
	}
}
