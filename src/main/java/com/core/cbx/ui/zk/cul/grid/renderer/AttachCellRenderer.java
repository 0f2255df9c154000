/*
 * Renders an attachment column as a CbxAttach component loaded with the row entity's attachment
 * stored under the column id. Only the column's own readonly flag disables it.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;

public class AttachCellRenderer extends DefaultCellRenderer {

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		final CbxAttach attach = new CbxAttach();
		final boolean readonly = col.isReadonly();
		attach.setDisabled(readonly);
		attach.setWidth(col.getCellWidth());
		DynamicEntity attachment = (DynamicEntity)((DynamicEntity)data).get(col.getId());
		if (attachment != null) {
			attach.setValue(attachment);
		}
		
		// Only editable cells listen for new values; each new value replaces the row entry under
		// the column id.
		if (!readonly) {
			attach.addEventListener(EVENT_ON_SET_COMP_VALUE, new EventListener<Event>() {

				@Override
				public void onEvent(Event e) {
					((DynamicEntity)data).put(col.getId(), e.getData());
					
				}
			});
		}
		cell.appendChild(attach);
	}

}
