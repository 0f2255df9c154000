/*
 * Renders the cell as a link showing the row's field value, and on click opens the row's document
 * through the main window's OpenDocAction with the column's action parameters. A click does
 * nothing unless the column's grid is a SearchViewGrid, because the module id comes from that
 * grid's view.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.OpenDocAction;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Grid;

public class RefNoCellRenderer extends DefaultCellRenderer
{
  @Override
  public void render(Cell cell, final BaseColumn col, final Object data)
  {
    final Grid grid = col.getGrid();
    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);
    // A null value shows an empty link; any other value must be a String or the cast throws.
    A link = new A(value == null ? "" : (String) value);
    link.setWidth(width);
    link.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>()
    {
      @Override
      public void onEvent(MouseEvent event) throws Exception
      {
        if (!(grid instanceof SearchViewGrid)) { return; }

        // The action context carries the module id, the entity's "id" and its "entityVersion" as
        // text; a missing version becomes "null" through String.valueOf.
        Map<String, Object> actCtx = new HashMap<String, Object>();
        actCtx.put("moduleId",
            ((SearchViewGrid) grid).getView().getModuleId());
        actCtx.put("docId", ((DynamicEntity) data).get("id"));
        actCtx.put("docVersion",
            String.valueOf(((DynamicEntity) data).get("entityVersion")));

        MainWin.getCurrent().doUiAction(OpenDocAction.class.getSimpleName(),
            col.getActionParams(), actCtx);
      }
    });

    cell.appendChild(link);
  }
}
