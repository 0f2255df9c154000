package com.core.cbx.ui.zk.cul.helper;

import com.core.cbx.ui.zk.cul.grid.CbxFormGrid;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.ext.Disable;

public final class ComponentDisableHelper
{
  private ComponentDisableHelper()
  {
  }

  /**
   * Disables the component and, recursively, all of its children
   * @param comp component to disable
   */
  public static void setChildDisable(Component comp)
  {
    // Null is ignored, which also covers a form grid with no previous sibling.
    if (comp != null)
    {
      ComponentDisableHelper.disableComponent(comp);
      if (comp instanceof CbxFormGrid)
      {
        ((CbxFormGrid) comp).setReadonly(true);
        ((CbxFormGrid) comp).setModel(((CbxFormGrid) comp).getModel());
        // The sibling just before a form grid is treated as its button bar and is disabled too.
        Component buttonComp = comp.getPreviousSibling();
        ComponentDisableHelper.setChildDisable(buttonComp);
      }
      List<Component> comps = comp.getChildren();
      if (comps != null)
      {
        for (Component component : comps)
        {
          ComponentDisableHelper.setChildDisable(component);
        }
      }
    }
  }

  /**
   * Helper method for disabling a component
   * @param comp component which disable state should be set
   */
  private static void disableComponent(Component comp)
  {
    if (comp != null && comp instanceof Disable)
    {
      // Components that are already disabled are left untouched.
      if (!((Disable) comp).isDisabled())
      {
        ((Disable) comp).setDisabled(true);
      }
    }
  }
}
