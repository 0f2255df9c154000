/*
 * Renders a row of icons for columns whose type is "Icons" in any case, and leaves the cell
 * untouched for any other type. The icon list comes from the column's "icons" attribute, and each
 * icon gets its own action context. The OpenCpmAction icon receives the row entity's name, id and
 * version, while every other icon receives the whole row under "data". renderIcon then draws a
 * fixed 16px image and adds a click handler that calls ActionExecutor only if the icon has an
 * action.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.Icon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;

public class IconsRenderer implements CellRenderer {
	public static final String TYPE_ICONS = "Icons";
    public static final String ATTR_ICONS = "icons";
	public static final String OPEN_CPM_ACTION = "OpenCpmAction";
	public static final String OPEN_FORUM_ACTION = "OpenForumAction";

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		if (TYPE_ICONS.equalsIgnoreCase(col.getType())) {
			Div container = new Div();
			container.setParent(cell);
			container.setSclass("cnt-grid-icons");
			// A missing attribute leaves an empty container div in the cell rather than raising an
			// error.
			List<Icon> icons = (List<Icon>) col.getAttribute(ATTR_ICONS);
			if (icons != null) {
				for (Icon i : icons) {
					// Each icon gets its own map, so one icon's action never sees another icon's
					// context.
					Map actContext = new HashMap();
					if (StringUtils.equals(i.getAction(), OPEN_CPM_ACTION)) {
						// Only this branch casts the row to DynamicEntity, so rows must be
						// entities when an OpenCpmAction icon is configured; other icons accept
						// any row object.
						actContext.put("entityName", ((DynamicEntity) data).getEntityName());
						actContext.put("docId", ((DynamicEntity) data).getId());
						actContext.put("entityVersion", ((DynamicEntity) data).getEntityVersion());
					} else {
						actContext.put("data", data);
					}
					renderIcon(container, i, actContext);
				}
			}
		}

	}

	private void renderIcon(Component container, final Icon icon,
			final Map actContext) {
		Image i = new Image(icon.getImagePath());
		// The inline size keeps every icon at 16x16 whatever the dimensions of the image file.
		i.setStyle("height:16px;width:16px;cursor:pointer;margin-right:2px;margin-left:2px;");
		if (StringUtils.isNotBlank(icon.getAction())) {
			i.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					ActionExecutor.execute(icon.getAction(),
							icon.getActionParams(), actContext);
				}
			});
		}
		container.appendChild(i);
	}

}
