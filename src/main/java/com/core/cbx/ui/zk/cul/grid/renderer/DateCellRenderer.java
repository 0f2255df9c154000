/*
 * Renders a date column cell either as a read-only label through CbxDateLabelRenderer or as an
 * editable CbxDatebox bound to the row's field value. The box uses the column's format, or the
 * application date format when the column's format is blank.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.cul.CbxDatebox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.util.FormatUtil;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Row;

/**
 * date cell renderer
 * 
 */
public class DateCellRenderer extends DefaultCellRenderer {

  /**
   * (non-Javadoc)
   * 
   * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell,
   *      com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    // The cell's parent must be a Row inside a BaseGrid; a read-only flag on either the grid or
    // the column is enough to switch to label mode.
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    boolean readonly = grid.isReadonly() || col.isReadonly();
    if (readonly) {
      renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
      return;
    }

    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);
    String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getDateFormat());

    Datebox db = new CbxDatebox();
    db.setFormat(format);
    // Readonly is false at this point because the read-only case returned above, so the box is
    // enabled.
    db.setDisabled(readonly);
    db.setWidth(width);

    if (value != null) {
      if (value instanceof DateTime) {
        // A DateTime is converted through its epoch milliseconds in the JVM default time zone;
        // values of any other type leave the box empty.
        db.setValue(new Date(((DateTime) value).getMilliseconds(TimeZone.getDefault())));
      } else if (value instanceof Date) {
        db.setValue((Date) value);
      }
    }

    if (!readonly) {
      registerSaveEvent(db, col, data);
    }

    cell.appendChild(db);
  }

}
