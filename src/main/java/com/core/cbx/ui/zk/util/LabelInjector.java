/*
 * Sets localized label text on UI definition objects, looking each one up in labelManager by its
 * label key and the current locale. injectPopupuCustomWin is the entry point: it labels the popup,
 * then walks its toolbar and then its group list. Sections and grids label themselves, their
 * buttonbar buttons and their fields or columns, while Hlayouts recurse into their own items. A
 * null toolbar, group list, section, grid or buttonbar is skipped.
 */
package com.core.cbx.ui.zk.util;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.ComponentDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.GenericDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.LinkDef;
import com.core.cbx.ui.schema.LinkbarDef;
import com.core.cbx.ui.schema.MenuDef;
import com.core.cbx.ui.schema.MenuGroupDef;
import com.core.cbx.ui.schema.MenuItemDef;
import com.core.cbx.ui.schema.MenubarDef;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.ToolbarDef;

import java.util.List;

/**
 * 向配置对象注入多国化的label属性.
 */
public class LabelInjector {

  /**
   * Starts as the shared LabelManager instance; setLabelManager replaces it for every later
   * lookup.
   */
  private LabelManager labelManager = LabelManager.getInstance();

  /**
   * 给PopupCustomWin及其toolbar和group设置label属性.
   * */
  public void injectPopupuCustomWin(PopupCustomWinDef conf) {
    conf.setLabel(labelManager.getLabel(conf.getLabelKey(), CbxUiUtils.getCurrentLocale()));

    setToolbarLabel(conf.getToolbar());

    // The popup's items are treated as GroupDef objects; group types other than Section, Grid and
    // Hlayout receive no labels.
    setGroupLabel(conf.getItems());
  }

  /**
   * @return the labelManager
   */
  public LabelManager getLabelManager() {
    return labelManager;
  }

  /**
   * @param labelManager the labelManager to set
   */
  public void setLabelManager(LabelManager labelManager) {
    this.labelManager = labelManager;
  }

  /**
   * 按group类型(Section、Grid、Hlayout)设置label属性, Hlayout递归处理其子项.
   */
  @SuppressWarnings("unchecked")
  private void setGroupLabel(List groups) {
    if (null != groups) {
      for (int groupCount = 0; groupCount < groups.size(); groupCount++) {
        // The type string is compared case-sensitively here, unlike the ignore-case checks on menu
        // types. Every element is cast to GroupDef first, so an element of another class throws
        // ClassCastException.
        if ("Section".equals(((GroupDef) (groups.get(groupCount))).getType())) {
          setSectionLabel((SectionDef) groups.get(groupCount));
        } else if ("Grid".equals(((GroupDef) (groups.get(groupCount))).getType())) {
          setGridLabel((GridDef) groups.get(groupCount));
        } else if ("Hlayout".equals(((GroupDef) (groups.get(groupCount))).getType())) {
          // Recursion lets Hlayouts nested inside Hlayouts be labelled to any depth.
          setGroupLabel(((HlayoutDef) (groups.get(groupCount))).getItems());
        }
      }
    }
  }

  /**
   * 给Section的字段和按钮设置label属性.
   */
  private void setSectionLabel(SectionDef section) {
    if (null != section) {
      // The section's own label is set first, then its buttonbar buttons, then each field.
      setComponentDefLabel(section);
      setButtonbarDefLabel(section.getButtonbar());
      setComponentDefLabel(section.getFields());
    }
  }

  /**
   * 给Grid的列和按钮设置label属性.
   * */
  private void setGridLabel(GridDef grid) {
    if (null != grid) {
      setComponentDefLabel(grid);
      setButtonbarDefLabel(grid.getButtonbar());
      setComponentDefLabel(grid.getColumns());
    }
  }

  /**
   * 给toolbar设置label属性.
   * */
  private void setToolbarLabel(ToolbarDef toolbar) {
    if (toolbar == null) {
      return;
    }
    // Only Menubar, Linkbar and Buttonbar items are handled; any other toolbar item is left
    // unlabelled.
    for (GenericDef item : toolbar.getItems()) {
      if (item instanceof MenubarDef) {
        List<MenuDef> menu = ((MenubarDef) item).getMenus();


        for (MenuDef md : menu) {
          if ("MenuItem".equalsIgnoreCase(md.getType())) {
            setComponentDefLabel((MenuItemDef) md);
          } else if ("MenuGroup".equalsIgnoreCase(md.getType())) {
            setComponentDefLabel((MenuGroupDef) md);

            List<MenuDef> mids = ((MenuGroupDef) md).getItems();
            for (MenuDef mid : mids) {
              if ("MenuItem".equalsIgnoreCase(mid.getType())) {
                setComponentDefLabel((MenuItemDef) mid);
              }
            }
          }
        }
      } else if (item instanceof LinkbarDef) {
        List<LinkDef> lds = ((LinkbarDef) item).getItems();
        for (LinkDef ld : lds) {
          setComponentDefLabel(ld);
        }
      } else if (item instanceof ButtonbarDef) {
        List<FieldDef> fds = ((ButtonbarDef) item).getFields();
        for (FieldDef fd : fds) {
          setComponentDefLabel(fd);
        }
      }
    }
  }

  /**
   * 给Buttonbar的按钮设置label属性.
   * */
  private void setButtonbarDefLabel(ButtonbarDef bbd) {
    if (bbd != null) {
      for (FieldDef fd : bbd.getFields()) {
        setComponentDefLabel(fd);
      }
    }
  }

  /**
   * 给page.xml中配置好的组件元素设置label属性.
   * 
   * @param comps
   */
  @SuppressWarnings("unchecked")
  public void setComponentDefLabel(List comps) {
    // Takes a raw list and casts each element to ComponentDef. A null list does nothing, and a
    // null element is passed on to the single-object overload, which ignores it.
    if (null != comps) {
      for (Object comp : comps) {
        setComponentDefLabel((ComponentDef) (comp));
      }
    }
  }

  /**
   * @param comp
   */
  public void setComponentDefLabel(ComponentDef comp) {
    if (null != comp) {
      // Overwrites any existing label with whatever labelManager returns for this key and locale.
      comp.setLabel(labelManager.getLabel(comp.getLabelKey(), CbxUiUtils.getCurrentLocale()));
    }
  }

}
