/*
 * Renders a boolean field as a radio button joined to a Radiogroup held on the column, so
 * selecting one row's radio deselects the others. Read-only radios are disabled. Editable radios
 * write the checked state back into the row map under the column mapping, or under the column id
 * when no mapping is set.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.GridRadio;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Row;

public class RadioCellRenderer extends DefaultCellRenderer{
    private static final String ATTR_RADIOGROUP = "RADIOGROUP";

    @Override
    public void render(Cell cell, final BaseColumn col, final  Object data) {
        BaseGrid grid = (BaseGrid) (((Row)cell.getParent()).getGrid());
        boolean readonly = grid.isReadonly() || col.isReadonly();
        Object value = getFieldValue(col, data);
        // A null value counts as unselected; any non-Boolean value makes this cast throw.
        boolean selected = value != null ? (Boolean)value : false;

        // One radiogroup is shared by all rows of the column
        Object rg = col.getAttribute(ATTR_RADIOGROUP);
        if (rg == null) {
            // The group is created by the first row rendered and parented to the column. Later
            // rows find it through the attribute rather than creating their own.
            rg = new Radiogroup();
            ((Radiogroup) rg).setParent(col);
            col.setAttribute(ATTR_RADIOGROUP, rg);
        }

        Radio r = new GridRadio();
        cell.appendChild(r);

        r.setRadiogroup((Radiogroup) rg);
        r.setDisabled(readonly);
        r.setSelected(selected);
        if (!readonly) {
            r.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
				@Override
				public void onEvent(CheckEvent event) throws Exception {
					// event.isChecked() is stored as a Boolean, the same type that the cast above
					// reads back on the next render.
					if (!StringUtils.isBlank(col.getMapping())) {
						FieldValueSetter.setEntityFieldValue((Map) data,
								col.getMapping(), event.isChecked());
					} else {
						FieldValueSetter.setEntityFieldValue((Map) data,
								col.getId(), event.isChecked());
					}
				}
			});
        }
    }
}
