/*
 * Renders a cell holding a CPM tracker widget for the row's entity. The task list is read from the
 * row's "cpmTasks" entry. When that entry is null or empty, a RetrieveCpmTaskInfo action is
 * dispatched with the row's cpmDocId and refDocId, and its "result" value is stored back on the
 * row. Later renders of the same row then reuse the stored list instead of dispatching again.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmTrackerItemWidget;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.zkoss.zul.Cell;

/**
 *
 * the cell renderer for cpm tasks, which uses ViewCpmTrackerItemWidget directly
 *
 */
public class CpmTaskCellRenderer extends DefaultCellRenderer {

  /**
   * Keys into the row DynamicEntity: the first two supply the retrieval action's ids and the third
   * holds the cached task list.
   */
  public static final String ATTR_KEY_CPM_DOC_ID = "cpmDocId";
  public static final String ATTR_KEY_REF_DOC_ID = "refDocId";
  public static final String ATTR_KEY_CPM_TASK = "cpmTasks";

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss
   * .zul.Cell, com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
   */
  @Override
  public void render(Cell cell, BaseColumn col, Object data) {
    String cpmDocId = (String) ((DynamicEntity) data).get(ATTR_KEY_CPM_DOC_ID);
    String refDocId = (String) ((DynamicEntity) data).get(ATTR_KEY_REF_DOC_ID);
    List<DynamicEntity> cpmTasks = (List<DynamicEntity>) ((DynamicEntity) data).get(ATTR_KEY_CPM_TASK);
    // CollectionUtils.isEmpty treats null and an empty list alike, so a row whose retrieval
    // returned no tasks dispatches the action again on every render.
    if (CollectionUtils.isEmpty(cpmTasks)) {
      RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmDocId, refDocId);
      try {
        ActionDispatcher.execute(retrieveCpmTask);
      } catch (ActionException e) {
        UIExceptionHandler.getInstance().handle(e);
      }
      // The result is read after the catch block, so this step also runs when the dispatcher threw
      // and the exception was handed to UIExceptionHandler.
      cpmTasks = (List<DynamicEntity>) retrieveCpmTask.getResultValue("result");
      ((DynamicEntity) data).put(ATTR_KEY_CPM_TASK, cpmTasks);
    }
    ViewCpmTrackerItemWidget task = new ViewCpmTrackerItemWidget(cpmTasks);
    cell.appendChild(task);
  }

}
