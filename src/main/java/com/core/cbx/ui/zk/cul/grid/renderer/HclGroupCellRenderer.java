/*
 * Renders a grid cell as an HclGroup component bound to one column of the row's data. The cell is
 * read-only when the grid or the column is. When it is editable, each change event writes the new
 * value back into the row map under the column's mapping, or under the column id if there is no
 * mapping. The column keeps the HclDef from the first rendered cell in its "hcl" attribute, and
 * later rows reuse it through render().
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.hcl.HclDef;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class HclGroupCellRenderer extends DefaultCellRenderer {
    @Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
        BaseGrid grid = (BaseGrid) (((Row) cell.getParent()).getGrid());
        // Boolean.TRUE.equals treats a null flag as false, so only an explicit true makes the cell
        // read-only.
        boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
        HclGroup hcl = new HclGroup();
        hcl.setHclName(col.getData());
        hcl.setWidth(col.getCellWidth());
        String disableSSL = (String) col.getAttribute("disableSSL");
        // The attribute holds a string, so any non-blank value other than "true" (in any case)
        // leaves setDisableSSL uncalled.
        if (StringUtils.isNotBlank(disableSSL) && Boolean.valueOf(disableSSL)) {
            hcl.setDisableSSL(true);
        }

        Object value = getFieldValue(col, data);
        hcl.setValue(value);

        if (!readonly) {
            hcl.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
				@Override
				public void onEvent(Event evt) throws Exception {
					final Object value = evt.getData();
					if (!StringUtils.isBlank(col.getMapping())) {
						FieldValueSetter.setEntityFieldValue((Map) data,
								col.getMapping(), value);
					} else {
						FieldValueSetter.setEntityFieldValue((Map) data,
								col.getId(), value);
					}
				}
			});
        } else {
            hcl.setDisabled(readonly);
        }

        if (StringUtils.isNotBlank(col.getFormat())) {
            hcl.setFormat(col.getFormat());
        }

        // A cached definition is reused only when "hclType" is also set. Without it, every row
        // runs init and overwrites the cached "hcl" attribute.
        if (col.getAttribute("hcl") != null && col.getAttribute("hclType") != null) {
            hcl.setHclDef((HclDef) col.getAttribute("hcl"));
            hcl.render();
        } else {
            hcl.init();
            col.setAttribute("hcl", hcl.getHclDef());
        }

        cell.appendChild(hcl);
    }

}
