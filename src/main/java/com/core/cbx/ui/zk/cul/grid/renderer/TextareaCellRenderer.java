/*
 * Renders a cell as a Textarea holding the row's field value and the column's popupLabel
 * attribute, disabled when the grid or the column is read-only. A save handler is registered only
 * for editable cells.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.Textarea;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class TextareaCellRenderer extends DefaultCellRenderer
{

  @Override
  public void render(Cell cell, BaseColumn col, Object data)
  {
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    boolean readonly = grid.isReadonly() || col.isReadonly();
    // A missing popupLabel becomes an empty string; a non-String attribute makes the cast throw.
    String popupLabel = col.getAttribute("popupLabel") == null ? "" :
      (String) col.getAttribute("popupLabel");

    Object value = getFieldValue(col, data);

    Textarea ta = new Textarea();
    ta.setDisabled(readonly);
    ta.setPopupLabel(popupLabel);
    // Null shows as empty text; any other value must be a String.
    ta.setValue(value == null ? "" : (String) value);
    if (!readonly)
    {
      registerSaveEvent(ta, col, data);
    }

    cell.appendChild(ta);
  }
}
