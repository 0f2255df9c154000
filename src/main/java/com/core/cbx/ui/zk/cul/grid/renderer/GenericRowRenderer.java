package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.BaseRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.RowRendererExt;
import org.zkoss.zul.Span;

/**
 * generic row renderer
 * 
 */
public class GenericRowRenderer implements RowRenderer, RowRendererExt {

  /**
   * default constructor
   */
  public GenericRowRenderer() {
  }

  /**
   * (non-Javadoc)
   * 
   * @see org.zkoss.zul.RowRenderer#render(org.zkoss.zul.Row, java.lang.Object)
   */
  @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
  @Override
  public void render(Row row, Object data, int index) throws Exception {
    // Appends one cell per grid column, in column order.
    BaseGrid grid = (BaseGrid) row.getGrid();
    List cols = grid.getColumns().getChildren();
    // The loop runs over a copy, so renderers or hooks that change the columns' children do not
    // disturb the iteration.
    List cloneColList = new ArrayList();
    cloneColList.addAll(cols);
    ((BaseRow) row).setData(data);

    Component chd = row.getFirstChild();
    if (chd != null) {
      // getControls returns 0, so the grid does not detach existing children before rendering; the
      // first child is removed here instead.
      chd.detach();
    }

    boolean rowReadonly = false;
    DynamicEntity entity = (DynamicEntity) data;
    // A true "$readonly" flag clears the row and makes every column readonly for this row only. A
    // non-Boolean value fails the cast.
    if (entity.get("$readonly") != null && (Boolean) entity.get("$readonly")) {
      row.getChildren().clear();
      rowReadonly = true;
    }

    
    this.rowPreCustomLogic(row, data, index);
    // render each row's cell
    for (Iterator it = cloneColList.iterator(); it.hasNext();) {
      BaseColumn col = (BaseColumn) it.next();
      boolean readonlyBefore = col.isReadonly();
      // Column flags are shared by all rows, so the readonly flag is set only for this cell and
      // restored once it is rendered.
      if (rowReadonly) {
        col.setReadonly(rowReadonly);
      }
      Cell cel = new Cell();
      if (StringUtils.isNotBlank(col.getId())) {
        // Cell id example: row "abc", column "qty" gives "abc_qty_CELL".
        cel.setId(row.getUuid() + "_" + col.getId() + "_CELL");
      }
      if (StringUtils.isNotBlank(col.getType())) {
        // The type is lowercased into the style class, e.g. DECIMAL gives "c-cell-decimal".
        cel.setSclass("c-cell-" + StringUtils.lowerCase(col.getType()));
      }
      // The cell is attached before rendering because renderers reach the grid through
      // cell.getParent().
      row.appendChild(cel);
      // Row-number and selection columns bypass the column's cell renderer and the per-cell hooks.
      if ("GRIDROWNUM".equals(col.getType())) {
        renderRowNum(cel, col);
        continue;
      } else if ("GRIDSELECTION".equals(col.getType())) {
        renderGridSelection(cel, col, data);
        continue;
      } else {
        // Every other column must supply a cell renderer.
        CellRenderer renderer = col.getCellRenderer();
        this.preCustomLogic(row, cel, col, data);
        renderer.render(cel, col, data);
        this.postCustomLogic(row, cel, col, data);
      }
      if (rowReadonly) {
        col.setReadonly(readonlyBefore);
      }
    }
    this.rowPostCustomLogic(row, data, index);

  }

  /**
   * a wrapper hook method for subclass to do something when a row renders
   * before, the default implementation doing nothing
   * @param row
   * @param data
   * @param index
   */
  protected void rowPreCustomLogic(Row row, Object data, int index) {

  }

  /**
   * a wrapper hook method for subclass to do something when a row renders
   * after, the default implementation doing nothing
   * @param row
   * @param data
   * @param index
   */
  protected void rowPostCustomLogic(Row row, Object data, int index) {

  }

  /**
   * a wrapper method to render cell, subclass can override, the default implementation
   * is no operation
   * 
   * @param row
   * @param cel
   * @param col
   * @param data
   */
  protected void postCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {

  }

  /**
   * a wrapper method to render cell, subclass can override, the default
   * implementation is no operation
   * 
   * @param row
   * @param cel
   * @param col
   * @param data
   */
  protected void preCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {

  }

  /**
   * render row num cell
   * 
   * @param cell
   * @param col
   */
  protected void renderRowNum(Cell cell, BaseColumn col) {
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    cell.setSclass("cbx-grid-rownum");
    // The shared column's visibility follows the grid's show-row-num flag on every render.
    col.setVisible(grid.isShowRowNum());

  }

  /**
   * render row selection cell
   * 
   * @param cell
   * @param col
   * @param data
   */
  @SuppressWarnings("unused")
  protected void renderGridSelection(Cell cell, BaseColumn col, Object data) {
    BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
    BaseRow r = (BaseRow) cell.getParent();
    Checkbox cb = new Checkbox();
    cb.setWidth("20px");
    // The checkbox must sit in the cell, and the cell in the row, before listeners are registered,
    // since they resolve the row through two getParent() calls.
    cell.appendChild(cb);
    cell.setSclass("cbx-grid-selection-cell");
    r.setRowSelectionBox(cb);
    registerGridSelection(cb, col, data);
    DynamicEntity item = (DynamicEntity) data;
    if (item != null) {
      // The row is selected when the grid's selected records contain the entity, or when the
      // entity has a "$seld" key, whatever its value.
      if ((grid.getModel() != null && grid.getSelectedRecords() != null && grid.getSelectedRecords().contains(item))
          || item.containsKey("$seld")) {
        r.setSelected(true);
      }
      if (item.isDeletedEntity()) {
        r.setDeleted(true);
      }
    }

    Span del = new Span();
    del.setSclass("cbx-grid-selection-del");
    cell.appendChild(del);
    registerGridDelete(del, col, data);

  }

  /**
   * register grid delete event
   * 
   * @param del
   * @param col
   * @param data
   */
  protected void registerGridDelete(Span del, BaseColumn col, Object data) {
    final BaseGrid grid = (BaseGrid) col.getGrid();
    final Row r = (Row) del.getParent().getParent();
    del.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
      @Override
      public void onEvent(MouseEvent evt) throws Exception {
        grid.toggleRowDelete(r);
        // Stops the click from also reaching handlers on the row or grid.
        evt.stopPropagation();
      }
    });

  }

  /**
   * register grid selection event
   * 
   * @param cb
   * @param col
   * @param data
   */
  protected void registerGridSelection(Checkbox cb, BaseColumn col, Object data) {
    final BaseGrid grid = (BaseGrid) col.getGrid();
    final Row r = (Row) cb.getParent().getParent();
    cb.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {
      @Override
      public void onEvent(CheckEvent event) throws Exception {
        grid.selectRow(r, event.isChecked());
        // onRowSelect is queued only after the grid has updated its selection state.
        Events.postEvent("onRowSelect", grid, r);
      }
    });
  }

  /**
   * (non-Javadoc)
   * 
   * @see org.zkoss.zul.RowRendererExt#getControls()
   */
  @Override
  public int getControls() {
    // No control flags are set, so the grid neither detaches children on render nor on unload.
    return 0;
  }

  /**
   * (non-Javadoc)
   * 
   * @see org.zkoss.zul.RowRendererExt#newCell(org.zkoss.zul.Row)
   */
  @Override
  public Component newCell(Row row) {
    // Returning null lets the grid use its own default cell for unloaded rows.
    return null;
  }

  /**
   * (non-Javadoc)
   * 
   * @see org.zkoss.zul.RowRendererExt#newRow(org.zkoss.zul.Grid)
   */
  @Override
  public Row newRow(Grid grid) {
    // Rows must be BaseRow, because render and the selection code cast to it.
    Row row = new BaseRow();
    row.applyProperties(); 
    
    return row;
  }

}
