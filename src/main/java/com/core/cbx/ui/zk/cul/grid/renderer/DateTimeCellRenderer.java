/*
 * Renders a date-time column cell either as a read-only label through CbxDateTimeLabelRenderer or
 * as an editable CbxDatebox. The box's format is the column's own, or the application date-time
 * format when the column's format is blank.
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
 * datetime cell renderer
 * 
 */
public class DateTimeCellRenderer extends DefaultCellRenderer {

  /**
   * (non-Javadoc)
   * 
   * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell,
   *      com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    boolean readonly = grid.isReadonly() || col.isReadonly();
    if (readonly) {
      renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDateTimeLabelRenderer");
      return;
    }

    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);
    // StringUtils.defaultIfBlank also replaces a whitespace-only column format, so "  " falls back
    // to FormatUtil.getDateTimeFormat().
    String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getDateTimeFormat());
    Datebox db = new CbxDatebox();

    db.setFormat(format);
    db.setDisabled(readonly);
    db.setWidth(width);

    if (value != null) {
      if (value instanceof DateTime) {
        // The DateTime becomes epoch milliseconds relative to the JVM default time zone before it
        // is wrapped in a Date; a Date is used as-is, and any other type leaves the box empty.
        db.setValue(new Date(((DateTime) value).getMilliseconds(TimeZone.getDefault())));
      } else if (value instanceof Date) {
        db.setValue((Date) value);
      }
    }

    // Only editable cells reach this line, so every box gets the save listener before it is added
    // to the cell.
    if (!readonly) {
      registerSaveEvent(db, col, data);
    }
    cell.appendChild(db);
  }

}
