/*
 * Renders a CbxImage in grid mode that shows the row's image entity. When neither the grid nor the
 * column is read-only, an "onSetCompValue" event stores its data on the row entity under the
 * column id. Otherwise the image is disabled.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.image.CbxImage;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class ImageCellRenderer extends DefaultCellRenderer {

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = ((BaseGrid) (((Row) cell.getParent()).getGrid()));
		boolean readonly = grid.isReadonly() || col.isReadonly();
		CbxImage cbxImage = new CbxImage();
		cbxImage.setGridImg(true);
		if (!readonly) {
			cbxImage.addEventListener("onSetCompValue",
					new EventListener<Event>() {
						// Writes under the column id directly, without consulting the column
						// mapping, and needs the row to be a DynamicEntity.
						public void onEvent(Event e) {
							((DynamicEntity) data).put(col.getId(),
									e.getData());
						}
					});
		} else {
			cbxImage.setDisabled(readonly);
		}
		
		// The field value must be a DynamicEntity or null, or this cast throws ClassCastException.
		DynamicEntity imageEntity = (DynamicEntity) getFieldValue(col, data);
		cbxImage.setValue(imageEntity);
		cell.appendChild(cbxImage);
	}
}
