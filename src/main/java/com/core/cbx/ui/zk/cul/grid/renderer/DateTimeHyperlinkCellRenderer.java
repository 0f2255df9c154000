/*
 * Renders a date-time value as a clickable link whose click runs the column's UI action. The link
 * text comes from getValue. The action receives a context map built once per cell, holding the
 * grid as "$target", the grid's "composer" attribute as "$composer" and the row object as
 * "rowData". This renderer has no read-only branch, so the link is produced whatever the grid or
 * column flags say.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

/**
 * datetime hyper link cell renderer
 * 
 */
public class DateTimeHyperlinkCellRenderer extends DefaultCellRenderer {

  /**
   * (non-Javadoc)
   * 
   * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell,
   *      com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);

    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    GenericComposer composer = (GenericComposer) grid.getAttribute("composer");

    // set action context
    final Map<String, Object> actContext = new HashMap<String, Object>();
    actContext.put("$target", grid);
    actContext.put("$composer", composer);
    actContext.put("rowData", data);

    A link = new A(getValue(col, value));
    link.setWidth(width);
    link.addEventListener("onClick", new EventListener<MouseEvent>() {

      @Override
      public void onEvent(MouseEvent event) throws Exception {
        // The listener captures the column and the context map built at render time, so every
        // click of this link passes that same map.
        ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actContext);
      }

    });
    cell.appendChild(link);
  }

  /**
   * Formats the raw value as link text; null, or a value that is neither DateTime nor Date, gives
   * an empty string.
   */
  private String getValue(BaseColumn col, Object value) {
    String text = "";
    if (value instanceof DateTime) {
      // A DateTime defaults to the internal date-time format and is formatted in the current UI
      // locale.
      String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getInternalDateTimeFormat());
      DateTime datetime = (DateTime) value;
      text = datetime.format(format, new Locale(CbxUiUtils.getCurrentLocale()));
    } else if (value instanceof Date) {
      // A plain Date defaults to the display date-time format, and SimpleDateFormat formats it in
      // the JVM default locale.
      String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getDateTimeFormat());
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      text = simpleDateFormat.format((Date) value);
    }
    return text;
  }

}
