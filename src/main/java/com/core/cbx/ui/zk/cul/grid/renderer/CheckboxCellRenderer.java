/*
 * Renders a Boolean field as a checkbox that is disabled when the grid or the column is readonly.
 * Editable checkboxes write their checked state back to the row, using the mapping path when
 * present and otherwise the column id.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Row;

/**
 * <p>The Class CheckboxCellRenderer.</p>
 *
 *
 */
public class CheckboxCellRenderer extends DefaultCellRenderer {

    @Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
		final BaseGrid grid = ((BaseGrid) ((Row) cell.getParent()).getGrid());
		boolean readonly = grid.isReadonly() || col.isReadonly();
		final String width = col.getCellWidth();
        Object value = getFieldValue(col, data);
		
		Checkbox cb = new Checkbox();
		cb.setWidth(width);
		cb.setDisabled(readonly);
		
		// A null value shows as unchecked. Any non-null value must be a Boolean, or the cast
		// fails.
		cb.setChecked(value != null ? ((Boolean) value) : false);
		// A readonly cell gets no listener, so its value can never be written back.
		if (!readonly) {

			cb.addEventListener("onCheck", new EventListener<CheckEvent>() {

				@Override
				public void onEvent(CheckEvent event) throws Exception {
					if (!StringUtils.isBlank(col.getMapping())){
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getMapping(), event.isChecked());
    				} else {
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), event.isChecked());
    				}
				}
			});
		}
		cell.appendChild(cb);
	}

}
