/*
 * Renders a dropdown column cell as a CbxCombobox, or as a label through CbxComboLabelRenderer
 * when the grid or column is read-only. The list model comes from one of two places: the column's
 * UI action, whose result is cached on the column under "colDropdownStore", or the column's static
 * store converted by CbxListModelConverter. Selecting an item writes the combobox data into the
 * row map under the column mapping or id. It then clears and reloads each cascaded combobox in the
 * same row.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.databind.CbxListModelConverter;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

/**
 * dropdown cell renderer
 * 
 */
public class DropdownCellRenderer extends DefaultCellRenderer {

  private static final String METHOD_GET_DATA = "getData";

  private static final String ATTR_READONLY_FORMAT = "readonlyFormat";

  private static final String ATTR_COMBO_SORTING = "comboSorting";

  private static final String ATTR_AUTODROP = "autodrop";

  /**
   * (non-Javadoc)
   * 
   * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell,
   *      com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    // Clears any earlier content first, so rendering an already-filled cell again does not leave a
    // second widget in it.
    Components.removeAllChildren(cell);
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    // Boolean.TRUE.equals treats a null read-only flag as false.
    boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
    if (readonly) {
      renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
      return;
    }

    List<DynamicEntity> dropdownStore = col.getStore();
    String width = col.getCellWidth();
    Object value = getFieldValue(col, data);

    // set dropdown list
    final CbxCombobox comb = new CbxCombobox();
    // The id is the row uuid plus "_" plus the column id, and the cascade handler below finds
    // sibling comboboxes by the same pattern; for example, row uuid "r1" with cascade "city" looks
    // up "r1_city".
    comb.setId(cell.getParent().getUuid() + "_" + col.getId());
    CbxListModelConverter listConverter = new CbxListModelConverter();
    comb.setFormat(col.getFormat());
    // support simple format for readonly status
    comb.setReadonlyFormat(ObjectUtils.toString(col.getAttribute(ATTR_READONLY_FORMAT)));
    if (col.getAttribute(ATTR_COMBO_SORTING) != null) {
      comb.setComboSorting(ObjectUtils.toString(col.getAttribute(ATTR_COMBO_SORTING)));
    }// support showing dropdown list automatically
    // A missing attribute or any value other than "true" (case-insensitive) parses to false.
    comb.setAutodrop(Boolean.parseBoolean(ObjectUtils.toString(col.getAttribute(ATTR_AUTODROP))));

    comb.setDisabled(readonly);
    comb.setWidth(width);
    comb.setCascadeExpr(col.getCascadeExpr());
    comb.setComboKey(col.getComboKey());

    if (!readonly) {
      comb.addEventListener("onSelect", new EventListener<Event>() {

        @Override
        public void onEvent(Event event) throws Exception {
          try {
            // getData is looked up reflectively on the runtime class. If it is absent, the
            // NoSuchMethodException is rethrown as UIException "000012"; other reflection failures
            // propagate out of onEvent.
            Method m = comb.getClass().getMethod(METHOD_GET_DATA);

            Object value = m.invoke(comb);

            // A non-blank mapping takes precedence over the column id as the target field path.
            if (!StringUtils.isBlank(col.getMapping())) {
              FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getMapping(), value);
            } else {
              FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getId(), value);
            }
          } catch (NoSuchMethodException e) {
            throw new UIException("000012", "can not register event 'onChange' to component " + comb.toString()
                + "when render " + comb.toString(), e);
          }

          // The cascade value is a comma-separated list of column ids. Each dependent combobox
          // found in the row has its data and its entity field set to null and its model reloaded.
          // Ids with no matching combobox are skipped.
          if (StringUtils.isNotBlank(col.getCascade())) {
            String[] cfs = StringUtils.split(col.getCascade(), ",");
            for (String cf : cfs) {
              CbxCombobox combox = (CbxCombobox) cell.getParent().getFellowIfAny(cell.getParent().getUuid() + "_" + cf);
              if (combox != null) {
                combox.setData(null);
                FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, cf, null);
                combox.reloadModel();
              }
            }
          }
        }
      });
    }

    GenericComposer composer = (GenericComposer) grid.getAttribute("composer");
    comb.setAttribute("composer", composer);
    if (composer != null) {
      comb.setAttribute("mainEntity", composer.getDatasource());
    }
    comb.setAttribute("currentEntity", data);

    if (!StringUtils.isBlank(col.getUiAction())) {
      comb.setAction(col.getUiAction());
      comb.setActionParams(col.getActionParams());

      // The cache is per column, so the action runs for the first editable row rendered. Later
      // rows reuse that list, whose context held the first row as currentEntity.
      Object result = col.getAttribute("colDropdownStore");
      if (result == null && !readonly) {
        final Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("fieldId", col.getId());
        if (composer != null) {
          actContext.put("mainEntity", composer.getDatasource());
        }
        actContext.put("currentEntity", data);
        result = ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actContext);
        col.setAttribute("colDropdownStore", result);
      }

      // Only a List result becomes the model, but the model is marked loaded whatever the action
      // returned.
      if (result != null && result instanceof List) {
        comb.setModel(new ListModelList((List<?>) result));
      }

      comb.setModelLoaded(true);
    } else if (dropdownStore != null) {
      comb.setModel((ListModel) listConverter.coerceToUi(dropdownStore, comb));
      comb.setModelLoaded(true);
    }
    if (value != null) {
      comb.setData(value);
    }
    cell.appendChild(comb);
  }

}
