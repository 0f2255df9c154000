package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Image;

/**
 * Info icon image that carries a tooltip label and an action class.
 * 
 */
public class Tooltip extends Image {
  private static final long serialVersionUID = -7191037818666699985L;
  private String label;
  private String actionClass;

  /**
   * Always starts as the info icon with the "cnt-field-toolTip" style class. Label and actionClass
   * stay null until they are set.
   */
  public Tooltip() {
    super("/img/icon/info.png");
    this.setZclass("cnt-field-toolTip");
  }

  /**
   * @param label
   *          the label to set
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * @param actionClass
   *          the actionClass to set
   */
  public void setActionClass(String actionClass) {
    this.actionClass = actionClass;
  }

  /**
   * @return the actionClass
   */
  public String getActionClass() {
    return actionClass;
  }

}
