/*
 * Row of the CPM widget for one item: the constructor renders the description template against the
 * item entity to build the row title, renderProperties sends that title and two localized date
 * labels to the client after the inherited properties, and onTaskDetail opens the clicked task's
 * detail window with a listener that refreshes the owning task list window.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindCpmAppliedLevel;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.sys.ContentRenderer;

/**
 * The class renders each row in the CPM widget.
 * 
 */
public class CpmItemWidget extends ViewCpmItemWidget {

  private static final long serialVersionUID = 1L;
  public static final String PLAN_LABEL = "lbl.cpm.task.planDate.label";
  public static final String ACTUAL_LABEL = "lbl.cpm.task.actualDate.label";

  private final CpmTaskListWindow cpmTaskListWin;
  private final String title;
  static {
    // Lets the client send onSelect events to this widget class.
    addClientEvent(CpmItemWidget.class, "onSelect", 16384);
  }

  public CpmItemWidget(CpmTaskListWindow cpmTaskListWin, String descFtl, DynamicEntity itemEntity,
      List<DynamicEntity> itemTasks, String applyLevel) {
    super(itemTasks);
    this.cpmTaskListWin = cpmTaskListWin;

    String module = "";
    try {
      // A failed lookup is passed to the UI exception handler and leaves module as the empty
      // string, which still goes into the template key.
      module = EntityDefManager.getModuleCodeByEntityName(itemEntity.getEntityName());
    } catch (DataException e) {
      UIExceptionHandler.getInstance().handle(e);
    }

    String appliedLevel = applyLevel;

    // The applied level is fetched through the FindCpmAppliedLevel action only when none is given;
    // if that action fails the level stays null.
    if (appliedLevel == null) {
      try {
        FindCpmAppliedLevel applyContext = new FindCpmAppliedLevel(module);
        ActionDispatcher.execute(applyContext);

        appliedLevel = (String) applyContext.getResultValue("result");
      } catch (ActionException e) {
        UIExceptionHandler.getInstance().handle(e);
      }
    }

    // The title is the rendered description, or an empty string when rendering fails; since
    // templates are keyed by module and level, the first descFtl used for that pair in a domain is
    // the one rendered.
    title =
        CpmFtlUtil.processTemplateIntoString(module, appliedLevel, descFtl, itemEntity);
  }

  @Override
  protected void renderProperties(ContentRenderer renderer) throws IOException {
    super.renderProperties(renderer);

    render(renderer, "actualLabel", CbxUiUtils.getLabel(ACTUAL_LABEL));
    render(renderer, "planLabel", CbxUiUtils.getLabel(PLAN_LABEL));
    render(renderer, "title", title);
  }

  /**
   * Opens the detail window of the task in the clicked column.
   * 
   * @param evt Event
   */
  @Override
  public void onTaskDetail(Event evt) {
    @SuppressWarnings("unchecked")
    Map<String, Object> data = (Map<String, Object>) evt.getData();
    // colnum from the client data selects the task; a missing colnum fails on unboxing with a
    // NullPointerException.
    int index = ((Integer) data.get("colnum")).intValue();
    EventListener<Event> refresh = new EventListener<Event>() {

      @Override
      public void onEvent(Event arg0) throws Exception {
        cpmTaskListWin.refreshForm();
      }
    };

    showTaskDetailWindow(tasks.get(index), refresh);
  }
}
