/*
 * Clickable summary box for the CPM widget that shows a task name, styled with an optional color
 * class; a click opens a modal CpmTaskListWindow for the parent widget's document, attached to the
 * current main window. When the parent widget is disabled the box stays empty, with no style and
 * no click handling.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.ui.zk.component.MainWin;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * The class is to show the summary of CPM widget.
 *
 */
public class CpmSummaryInfo extends Div {

  private static final long serialVersionUID = 1L;
  private final CpmWidget parent;
  private final String taskName;
  private final String color;

  /**
   * Construct CpmSummaryInfo with specified CpmWidget.
   *
   * @param parent CpmWidget
   */
  public CpmSummaryInfo(CpmWidget parent, String taskName, String color) {
    assert parent != null;
    this.parent = parent;
    this.taskName = taskName;
    this.color = color;
    init();
  }

  private void init() {
    if (parent.isDisabled()) {
      return;
    }

    initContent();
    initEventListener();
  }

  private void initContent() {
    String styleClass = "cpm-summary-info";

    // A null color keeps only the base class; otherwise color "red" gives "cpm-summary-info red".
    if (color != null) {
      styleClass = styleClass + " " + color;
    }

    this.setClass(styleClass);

    this.getChildren().add(new Label(taskName));
  }

  private void initEventListener() {
    this.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
      @Override
      public void onEvent(Event arg0) throws Exception {
        showCpmTasksWindow();
      }
    });
  }

  private void showCpmTasksWindow() {
    CpmTaskListWindow window = new CpmTaskListWindow(parent.getDoc());
    window.setParent(MainWin.getCurrent());
    window.doModal();
  }
}
