package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Script;

/**
 * The class is to show the minimized button of CPM widget.
 * 
 */
public class CpmMinimizedButton extends Button {

  private static final long serialVersionUID = 1L;
  private static final String LABEL_ID = "lbl.cpm.minimizedButton.label";
  private static final String BUTTON_CLASS = "cpm-minimized-button";
  private static final String MAXIMIZE_IMG = "/css/i/ico_top.gif";

  private final CpmWidget parent;

  /**
   * Construct CpmMinimizedButton with specified CpmWidget component.
   * 
   * @param parent CpmWidget
   */
  public CpmMinimizedButton(CpmWidget parent) {
    assert parent != null;
    this.parent = parent;
    // The button is attached before init. With a disabled parent it stays in the tree, but hidden
    // and with no click handler.
    setParent(parent);
    init();
  }

  private void init() {
    if (parent.isDisabled()) {
      this.setVisible(false);
      return;
    }

    initLayout();
    initEventListener();
  }

  private void initLayout() {
    this.setLabel(LabelManager.getInstance().getLabel(LABEL_ID, CbxUiUtils.getCurrentLocale()));
    this.setImage(MAXIMIZE_IMG);
    this.setClass(BUTTON_CLASS);
    this.setVisible(true);
  }

  private void initEventListener() {
    this.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

      @Override
      public void onEvent(Event arg0) throws Exception {
        maximizeWindow();
      }
    });
  }

  // method to maximize the window
  private void maximizeWindow() {
    Script script = new Script();
    // Slides this button up on the client, found by its component uuid.
    script.setContent("$('#" + this.getUuid() + "').slideUp('slow');");
    parent.getSummaryWindow().appendChild(script);

    parent.getSummaryWindow().setVisible(true);
    parent.getSummaryWindow().doOverlapped();
    // Also hides the button on the server side, so it stays hidden after later renders.
    this.setVisible(false);
  }
}
