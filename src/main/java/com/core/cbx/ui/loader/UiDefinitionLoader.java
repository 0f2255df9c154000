package com.core.cbx.ui.loader;

import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.PopupWinDef;

/**
 * This interface defines form loader
 */
public interface UiDefinitionLoader {

  /**
   * Load popup window from a given profile.
   */
  PopupWinDef loadPopupWin(String winId);

  /**
   * Load a form definition from given profile.
   */
  FormDef loadForm(String moduleId, String formVersion);
}
