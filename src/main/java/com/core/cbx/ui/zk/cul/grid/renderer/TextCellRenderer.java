/*
 * Renders a grid cell as an editable textbox, or as a default label when the grid or the column is
 * read-only. Non-blank values are shown through getStatusName instead of as stored. Edits are
 * saved back to the row through registerSaveEvent.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class TextCellRenderer extends DefaultCellRenderer
{
  @Override
  public void render(Cell cell, BaseColumn col, Object data)
  {
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    boolean readonly = grid.isReadonly() || col.isReadonly();
    if (readonly)
    {
      renderLabel(cell, col, data,
          "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
      return;
    }

    String width = col.getCellWidth();

    Object value = getFieldValue(col, data);

    Textbox tb = new Textbox();
    tb.setDisabled(readonly);
    tb.setWidth(width);
    // A null value becomes an empty string and so skips the status lookup; other values are turned
    // into text with ObjectUtils.toString.
    String val = value == null ? "" : ObjectUtils.toString(value);
    // If we have the status field in the grid data then we need to display the status name instead of status value
    if (StringUtils.isNotBlank(val))
    {
      val = getStatusName(col.getId(), val, data, grid);
    }
    tb.setValue(val);
    if (!readonly)
    {
      registerSaveEvent(tb, col, data);
    }

    cell.appendChild(tb);
  }
}
