/*
 * Renders a decimal column cell either as a read-only label through CbxDecimalLabelRenderer or as
 * an editable Decimalbox. The box is configured from the column's optional format, rounding mode
 * and scale, and a save listener is registered on it.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.Row;

/**
 * decimal cell renderer
 * 
 */
public class DecimalCellRenderer extends DefaultCellRenderer {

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
      renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
      return;
    }

    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);

    Decimalbox db = new Decimalbox();

    // Each setting is applied only when the column provides it: a null format or scale, or a blank
    // rounding mode, leaves the Decimalbox default in place.
    if (col.getFormat() != null) {
      db.setFormat(col.getFormat());
    }

    if (StringUtils.isNotBlank(col.getRoundingMode())) {
      db.setRoundingMode(col.getRoundingMode());
    }
    if (col.getScale() != null) {
      db.setScale(col.getScale());
    }

    db.setDisabled(readonly);
    db.setWidth(width);

    if (value != null) {
      // The value passes through its string form, so any numeric type is accepted; a Double 0.1
      // becomes BigDecimal 0.1 rather than the long binary expansion that new BigDecimal(double)
      // produces.
      db.setValue(new BigDecimal(value.toString()));
    }

    if (!readonly) {
      registerSaveEvent(db, col, data);
    }
    cell.appendChild(db);
  }

}
