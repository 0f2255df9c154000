/*
 * Renders a grid cell either as a read-only label or as an editable selection box configured from
 * the column's attributes. The label is used when the grid or the column is read-only. The box
 * starts with the row's field value, and each change writes the box's values back into the row
 * entity. The target field is the column's mapping if set, otherwise its id.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class SelectionCellRenderer extends DefaultCellRenderer
{
  /**
   * Column attribute name; when its value parses as true the box is put in single mode.
   */
  private static final String ATTR_SINGLE = "single";

  @Override
  public void render(Cell cell, final BaseColumn col, final Object data)
  {
    final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    // Boolean.TRUE.equals works for boolean or Boolean flags, and a null flag counts as not
    // read-only.
    boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) ||
        Boolean.TRUE.equals(col.isReadonly());
    if (readonly)
    {
      // Read-only cells get a label from the named selection label renderer and no selection box
      // at all.
      renderLabel(cell, col, data,
          "com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer");
      return;
    }
    final Selectionbox sb = new Selectionbox();

    sb.setDisabled(readonly);
    sb.setFormat(col.getFormat());
    // ObjectUtils.toString turns a missing attribute into an empty string rather than null.
    sb.setPopupFormat(ObjectUtils.toString(col.getAttribute("popupFormat")));
    sb.setViewName(ObjectUtils.toString(col.getAttribute("viewName")));
    sb.setViewParams(ObjectUtils.toString(col.getAttribute("viewParams")));
    sb.setAllowDateFilter(col.getAllowDateFilter());
    sb.setWinTitle(ObjectUtils.toString(col.getAttribute("winTitle")));
    String limit = ObjectUtils.toString(col.getAttribute("limit"));
    if (StringUtils.isNotBlank(limit))
    {
      // A non-numeric limit such as "abc" makes parseInt throw NumberFormatException.
      sb.setLimit(Integer.parseInt(limit));
    }
    String single =
        ObjectUtils.toString(col.getAttribute(SelectionCellRenderer.ATTR_SINGLE));
    // Boolean.parseBoolean ignores case, so "TRUE" or "True" enable single mode and any other text
    // leaves the default.
    if (StringUtils.isNotBlank(single) && Boolean.TRUE.equals(Boolean.parseBoolean(single)))
    {
      sb.setSingle(true);
    }
    sb.setHflex("1");

    Object value = getFieldValue(col, data);
    sb.setValues(value);
    sb.setAttribute("composer", grid.getAttribute("composer"));

    // The row object is attached as the parameterDS attribute, next to the grid's composer copied
    // above.
    sb.setAttribute("parameterDS", data);
    if (!readonly)
    {
      sb.addEventListener(Events.ON_CHANGE, new EventListener<Event>()
      {
        @Override
        public void onEvent(Event event) throws Exception
        {
          Object value = sb.getValues();
          // A non-blank mapping takes precedence over the column id as the entity field that
          // receives the values.
          if (!StringUtils.isBlank(col.getMapping()))
          {
            FieldValueSetter.setEntityFieldValue((Map) data, col.getMapping(),
                value);
          }
          else
          {
            FieldValueSetter.setEntityFieldValue((Map) data, col.getId(), value);
          }

        }
      });
    }
    cell.appendChild(sb);
  }

}
