/*
 * Renders a grid cell as a vertical stack of radio buttons, one for each comma-separated option in
 * the column's data string. It writes the checked option back into the row entity under the column
 * id. The row's current value picks the preselected radio through ZK's radiogroup converter. When
 * the grid or the column is read-only, every radio is disabled and no check listener is attached,
 * so the cell never changes the entity.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkplus.databind.RadiogroupSelectedItemConverter;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Vlayout;

public class RadioGroupCellRenderer extends DefaultCellRenderer
{
  @Override
  public void render(final Cell cell, final BaseColumn col, Object data)
  {
    // The cell's parent must be a Row belonging to a BaseGrid, or these casts throw
    // ClassCastException.
    final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    boolean readonly = grid.isReadonly() || col.isReadonly();
    String width = col.getCellWidth();
    Object value = ((DynamicEntity) data).get(col.getId());
    // StringUtils.split drops empty tokens, so a column data string of "a,,b" yields just two
    // options, "a" and "b".
    String[] labels = StringUtils.split(col.getData(), ",");

    Radiogroup rg = new Radiogroup();
    rg.setWidth(width);

    Vlayout layout = new Vlayout();
    LabelManager labelManager = LabelManager.getInstance();
    for (int i = 0; i < labels.length; i++)
    {
      final Radio radio = new Radio();
      radio.setValue(labels[i].toString());
      // The label key is the column's labelKey attribute, a dot, then the option; for example
      // labelKey "status" and option "open" give "status.open", looked up in the current locale.
      radio.setLabel(labelManager.getLabel(col.getAttribute("labelKey") + "." +
          labels[i], CbxUiUtils.getCurrentLocale()));
      radio.setDisabled(readonly);
      if (!readonly)
      {
        radio.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>()
        {
          @Override
          public void onEvent(CheckEvent event) throws Exception
          {
            if (event.isChecked())
            {
              // The value comes from the radio captured by this listener, so each radio stores its
              // own option under the column id.
              String value = (String) radio.getValue();
              FieldValueSetter.setEntityFieldValue((Map) data, col.getId(),
                  value);
            }
          }
        });
      }

      layout.appendChild(radio);
    }
    rg.appendChild(layout);
    RadiogroupSelectedItemConverter converter =
        new RadiogroupSelectedItemConverter();
    // The radios are appended to the group first so the converter can find them among the group's
    // items; it returns the radio whose value matches the entity value, or null, which leaves
    // nothing selected.
    if (converter.coerceToUi(value, rg) != null)
    {
      rg.setSelectedItem((Radio) converter.coerceToUi(value, rg));
    }
    cell.appendChild(rg);

  }

}
