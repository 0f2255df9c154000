/*
 * Renders status-like columns as labels through CbxLabelDefaultRenderer. It overrides
 * getStatusName so that raw status codes are translated into display labels according to the field
 * id.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

/**
 * follow status cell renderer
 */
public class FollowStatusCellRenderer extends DefaultCellRenderer {

  /**
   * Key of the row entity field that names the module used for module-specific status labels.
   */
  private static String MODULE = "module";

  /**
   * (non-Javadoc)
   * 
   * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell,
   *      com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
  }

  /**
   * get the value to display for the cell
   * 
   * @param fieldId
   * @param status
   * @param data
   * @param grid
   * @return
   */
  @Override
  protected String getStatusName(String fieldId, String status, Object data, BaseGrid grid) {
    // Field ids match case-insensitively. "status" and "poStatus" need a non-blank module;
    // otherwise the raw status is returned unchanged, so fieldId "STATUS" with a blank module
    // yields the status as given. "docStatus" and "editingStatus" use module-independent labels,
    // and any other field id also returns the raw value.
    String statusName = status;
    // The data must be a DynamicEntity, because the module is read before the field id is checked.
    String module = ((DynamicEntity) data).getString(MODULE);
    if (StringUtils.equalsIgnoreCase(fieldId, "status") && StringUtils.isNotBlank(module)) {
      statusName = CbxUiUtils.getStatusLabel(module, status);
    } else if (StringUtils.equalsIgnoreCase(fieldId, "docStatus")) {
      statusName = CbxUiUtils.getDocStatusLabel(status);
    } else if (StringUtils.equalsIgnoreCase(fieldId, "editingStatus")) {
      statusName = CbxUiUtils.getEditingStatusLabel(status);
    } else if (StringUtils.equalsIgnoreCase(fieldId, "poStatus") && StringUtils.isNotBlank(module)) {
      statusName = CbxUiUtils.getStatusLabel(module, status);
    }

    return statusName;
  }
}
