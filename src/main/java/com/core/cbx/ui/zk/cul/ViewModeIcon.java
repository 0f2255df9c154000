/*
 * Image that swaps between two fixed sources: select and unselect each set the flag reported by
 * isSelect and show the matching source, so the flag and the shown image change together.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Image;

/**
 * View mode icon.
 * 
 *
 */
public class ViewModeIcon extends Image {

  private static final long serialVersionUID = -1989060284203075235L;
  private boolean select = false;
  private final String unselectSrc;
  private final String selectSrc;

  /**
   * Both sources are fixed for the icon's lifetime; it starts on unselectSrc with select false.
   */
  public ViewModeIcon(String unselectSrc, String selectSrc) {
    super(unselectSrc);
    this.unselectSrc = unselectSrc;
    this.selectSrc = selectSrc;
  }

  public void select() {
    select = true;
    this.setSrc(selectSrc);
  }

  public void unselect() {
    select = false;
    this.setSrc(unselectSrc);
  }

  public boolean isSelect() {
    return select;
  }

  public String getUnselectSrc() {
    return unselectSrc;
  }

  public String getSelectSrc() {
    return selectSrc;
  }
}
