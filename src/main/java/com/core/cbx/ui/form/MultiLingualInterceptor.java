/*
 * Fills in display text for a parsed form tree by looking up each element's label key through the
 * LabelManager singleton for the current UI locale. afterParse starts at the form and walks down
 * through header and footer fields, toolbar menus, links and buttons, then each tab's groups,
 * sections, grids, columns and custom-field groups. Two rules apply. Components, tabs, sections,
 * grids and columns have their label overwritten every time. Plain fields and custom-field groups
 * are translated only while their label is blank, so text already placed on them is kept.
 */
package com.core.cbx.ui.form;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.ComponentDef;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FormDef;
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
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.ToolbarDef;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MultiLingualInterceptor implements ParseFormInterceptor {

    private static final CNTLogger log = LogFactory
            .getLogger(MultiLingualInterceptor.class);

    /**
     * Translates the labels of the form, its header, footer, toolbar and tabs
     * from their label keys for the current locale.
     * 
     * @param ctx
     *            ParseContext instance.
     */
    @Override
    public void afterParse(ParseFormContext ctx) {
        LabelManager lm = LabelManager.getInstance();
        FormDef fc = ctx.getForm();
        // With no form in the context nothing is translated and the call returns quietly.
        if (fc != null) {
            fc.setLabel(lm.getLabel(fc.getLabelKey(), CbxUiUtils
                    .getCurrentLocale()));
            setHeaderLabel(fc, lm);
            setFooterLabel(fc, lm);
            setToolbarLabel(fc.getToolbar(), lm);
            setTabsLabel(fc, lm);
        }
    }

    private void setHeaderLabel(FormDef fc, LabelManager lm) {
        List<FieldDef> fs = fc.getHeader().getItems();
        setFieldsLabel(fs, lm);
    }

    private void setFooterLabel(FormDef fc, LabelManager lm) {
        List<FieldDef> fs = fc.getFooter().getItems();
        setFieldsLabel(fs, lm);

    }

    /**
     * Each tab is translated and then its groups. The tab group's link bar is handled only after
     * all tabs.
     */
    private void setTabsLabel(FormDef fc, LabelManager lm) {
        List<TabDef> tabs = fc.getTabGroup().getTabs();
        LinkbarDef link = fc.getTabGroup().getLinkbar();
        if (null != tabs) {
            for (int tabCount = 0; tabCount < tabs.size(); tabCount++) {
                TabDef tab = tabs.get(tabCount);
                tab.setLabel(lm.getLabel(tabs.get(tabCount).getLabelKey(),
                        CbxUiUtils.getCurrentLocale()));
                setGroupLabel(tab.getItems(), lm);
            }
        }

        if (link != null) {
            List<LinkDef> lds = link.getItems();
            for (LinkDef ld : lds) {
                setComponentDefLabel(ld, lm);
            }
        }

    }

    /**
     * Translates a field list in place. Only fields with a blank label are touched, and a blank
     * label key leaves the label blank. A field whose type matches CompositField, ignoring case,
     * is cast to CompositFieldDef and its children go through the same rule. Because that
     * recursion sits inside the blank-label check, the children of a composite that already has a
     * label are left as they are.
     */
    private void setFieldsLabel(List<FieldDef> fields, LabelManager lm) {
        if (null != fields) {
            for (int fieldCount = 0; fieldCount < fields.size(); fieldCount++) {
                FieldDef fd = fields.get(fieldCount);
                if (!StringUtils.isNotBlank(fd.getLabel())) {
                    String label = fd.getLabelKey();
                    if (StringUtils.isNotBlank(label)) {
                        fd.setLabel(lm.getLabel(label, CbxUiUtils
                                .getCurrentLocale()));
                    }
                    if ("CompositField".equalsIgnoreCase(fd.getType())) {
                        CompositFieldDef cfd = (CompositFieldDef) fd;
                        List<FieldDef> cfds = cfd.getFields();
                        setFieldsLabel(cfds, lm);
                    }
                }

            }
        }

    }

    /**
     * Handles three toolbar item kinds and skips any other. In a menu bar, top-level menu items
     * and menu groups are translated, and inside a group only its direct MenuItem children are, so
     * a group nested in a group keeps its label. Link bar links and button bar fields are
     * overwritten through setComponentDefLabel.
     */
    private void setToolbarLabel(ToolbarDef toolbar, LabelManager lm) {
        if (toolbar == null)
            return;
        for (GenericDef item : toolbar.getItems()) {
            if (item instanceof MenubarDef) {
                List<MenuDef> menu = ((MenubarDef) item).getMenus();
                for (MenuDef md : menu) {
                    if ("MenuItem".equalsIgnoreCase(md.getType())) {
                        setComponentDefLabel(((MenuItemDef) md), lm);
                    } else if ("MenuGroup".equalsIgnoreCase(md.getType())) {
                        List<MenuDef> mids = ((MenuGroupDef) md).getItems();
                        setComponentDefLabel(((MenuGroupDef) md), lm);
                        for (MenuDef mid : mids) {
                            if ("MenuItem".equalsIgnoreCase(mid.getType())) {
                                setComponentDefLabel(((MenuItemDef) mid), lm);
                            }
                        }
                    }

                }
            } else if (item instanceof LinkbarDef) {
                List<LinkDef> lds = ((LinkbarDef) item).getItems();
                for (LinkDef ld : lds) {
                    setComponentDefLabel(ld, lm);
                }
            } else if (item instanceof ButtonbarDef) {
                List<FieldDef> fds = ((ButtonbarDef) item).getFields();
                for (FieldDef fd : fds) {
                    setComponentDefLabel(fd, lm);
                }
            }

        }

    }

    /**
     * Overwrites the label unconditionally, unlike setFieldsLabel, so a button field's preset
     * label is replaced by the lookup result. A null component is ignored.
     */
    private void setComponentDefLabel(ComponentDef comp, LabelManager lm) {
        if (null != comp) {
            comp.setLabel(lm.getLabel(comp.getLabelKey(), CbxUiUtils
                    .getCurrentLocale()));
        }
    }

    /**
     * The group's own label is looked up only when blank, so a header label already set on it
     * stays. Its fields then follow the blank-only rule of setFieldsLabel.
     */
    private void setSysCustomFieldsLabel(SysCustGroupDef cfc, LabelManager lm) {
        if (null != cfc) {
            if (StringUtils.isBlank(cfc.getLabel())) {
                cfc.setLabel(lm.getLabel(cfc.getLabelKey(), CbxUiUtils
                        .getCurrentLocale()));
            }
            setFieldsLabel(cfc.getFields(), lm);

        }

    }

    /**
     * Dispatches on each group's type string. Section, Grid and Hlayout are matched
     * case-sensitively, and Hlayout recurses into its nested groups. SysCustGroup is tested in a
     * separate check that ignores case. Any other type is left untouched.
     */
    private void setGroupLabel(List<GroupDef> groups, LabelManager lm) {
        if (null != groups) {
            for (int groupCount = 0; groupCount < groups.size(); groupCount++) {
                if ("Section".equals(groups.get(groupCount).getType())) {
                    setSectionLabel((SectionDef) groups.get(groupCount), lm);
                } else if ("Grid".equals(groups.get(groupCount).getType())) {
                    setGridLabel((GridDef) groups.get(groupCount), lm);
                } else if ("Hlayout".equals(groups.get(groupCount).getType())) {
                    setGroupLabel(((HlayoutDef) groups.get(groupCount))
                            .getItems(), lm);
                }
                if ("SysCustGroup".equalsIgnoreCase(groups.get(groupCount)
                        .getType())) {
                    setSysCustomFieldsLabel(
                            (SysCustGroupDef) groups.get(groupCount), lm);
                }

            }
        }

    }

    private void setSectionLabel(SectionDef section, LabelManager lm) {
        if (null != section) {
            section.setLabel(lm.getLabel(section.getLabelKey(), CbxUiUtils
                    .getCurrentLocale()));
            setButtonbarLabel(section.getButtonbar(), lm);
            setFieldsLabel(section.getFields(), lm);
        }

    }

    private void setGridLabel(GridDef grid, LabelManager lm) {
        if (null != grid) {
            grid.setLabel(lm.getLabel(grid.getLabelKey(), CbxUiUtils
                    .getCurrentLocale()));
            setButtonbarLabel(grid.getButtonbar(), lm);
            // Columns have no blank check: every column label is replaced by the lookup of its
            // key.
            setColumnsLabel(grid.getColumns(), lm);
        }

    }

    private void setButtonbarLabel(ButtonbarDef buttonbar, LabelManager lm) {
        if (buttonbar != null) {
            List<FieldDef> fds = buttonbar.getFields();
            for (FieldDef fd : fds) {
                setComponentDefLabel(fd, lm);
            }
        }
    }

    private void setColumnsLabel(List<ColumnDef> columns, LabelManager lm) {
        if (null != columns) {
            for (int columnCount = 0; columnCount < columns.size(); columnCount++) {
                columns.get(columnCount).setLabel(
                        lm.getLabel(columns.get(columnCount).getLabelKey(),
                                CbxUiUtils.getCurrentLocale()));
            }
        }

    }

}
