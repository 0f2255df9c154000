/*
 * Walks a parsed form layout and copies data formatting settings onto field definitions, reading
 * them from the formatting profile of the entity field each one binds to. There are two entry
 * points. afterParse starts from the form's tab group, and parsePopupWin starts from a popup
 * window's groups. Both store the document and pass its entity name down the walk. Grids switch to
 * the entity their own field looks up, horizontal layouts recurse, and sections process their
 * fields. When no profile is found, a field is left unchanged.
 */
package com.core.cbx.ui.form;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FooterDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HeaderDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.TabGroupDef;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 获取画面数据显示和提交的格式定义保存的拦截器
 */

public class DataFormatInterceptor implements ParseFormInterceptor {
    
    /** 日志输出 */
    protected static CNTLogger logger = LogFactory.getLogger(DataFormatInterceptor.class);
    
    /**
     * Set by each entry point before the walk; only its entity name is read.
     */
    private DynamicEntity doc;
    
    /**
     * 里面用到了GetFormatingProfileHelper的getFormat
     * @see
     * com.core.cbx.ui.form.ParseFormInterceptor#afterParse(com.core.cbx.ui
     * .form.ParseFormContext)
     */
    @Override
    public void afterParse(ParseFormContext context) {
        this.doc = context.getDocEntity();
        FormDef form = context.getForm();
        processFormDef(form, this.doc.getEntityName());
    }
    
    /**
     * 处理动态弹出框
     * 处理方式同画面剥离处理方式
     */
    
    public void parsePopupWin(DynamicEntity doc, PopupCustomWinDef winDef) {
        this.doc = doc;
        processPopupWin(winDef, doc.getEntityName());
    }
    
    private void processPopupWin(PopupCustomWinDef winDef, String entityName) {
        // Popup groups are processed exactly like a tab's groups, just without the tab group
        // level.
        List<GroupDef> groups = winDef.getItems();
        for (GroupDef group : groups) {
            processGroupDef(group, entityName);
        }
    }
    
    private void processFormDef(FormDef formDef, String entityName) {
        TabGroupDef tabGroup = formDef.getTabGroup();
        processTabGroupDef(tabGroup, entityName);
    }
    
    private void processTabGroupDef(TabGroupDef tabGroup, String entityName) {
        List<TabDef> tabs = tabGroup.getTabs();
        for (TabDef tab : tabs) {
            processTabDef(tab, entityName);
        }
    }
    
    private void processTabDef(TabDef tab, String entityName) {
        List<GroupDef> groups = tab.getItems();
        for (GroupDef group : groups) {
            processGroupDef(group, entityName);
        }
    }
    
    private void processGroupDef(GroupDef group, String entityName) {
        // Group kinds other than grid, horizontal layout and section are ignored.
        if (group instanceof GridDef) {
            String newEntityName = entityName;
            List<ColumnDef> columns = ((GridDef) group).getColumns();
            // The grid id is resolved as a field path on the current entity, and its columns bind
            // relative to the entity that field looks up. For example, a grid with id items on an
            // order entity formats its columns against the entity named in the items field's
            // entityLookup.
            FieldDefinition fd = GetFormatingProfileHelper.recursiveGetFieldDef(entityName, ((GridDef) group).getId());
            if (fd != null && columns != null) {
                newEntityName = fd.getEntityLookup();
                for (ColumnDef col : columns) {
                    processFieldFormat(col, newEntityName);
                }
            }
            else {
                // Without a field definition or without columns, none of the grid's columns get
                // formatting, and only a warning is logged.
                logger.warn("Data Format Error", "Can not get FieldDefinition with entityName = '" + entityName + "' and " + "fieldMapping = '" + ((GridDef) group).getId() + "'");
            }
        }
        else if (group instanceof HlayoutDef) {
            // Horizontal layouts only nest groups, so they recurse with the same entity.
            List<GroupDef> subGroups = ((HlayoutDef) group).getItems();
            for (GroupDef subGroup : subGroups) {
                processGroupDef(subGroup, entityName);
            }
        }
        else if (group instanceof SectionDef) {
            List<FieldDef> fields = ((SectionDef) group).getFields();
            // Sections with a null or empty field list are passed over.
            if (CollectionUtils.isNotEmpty(fields)) {
                for (FieldDef field : fields) {
                    processFieldFormat(field, entityName);
                }
            }
        }
    }
    
    private void processFooterDef(FooterDef footer, String entityName) {
        List<FieldDef> fds = footer.getItems();
        for (FieldDef fd : fds) {
            processFieldFormat(fd, entityName);
        }
    }
    
    private void processHeaderDef(HeaderDef hd, String entityName) {
        List<FieldDef> fds = hd.getItems();
        for (FieldDef fd : fds) {
            processFieldFormat(fd, entityName);
        }
    }
    
    private void processFieldFormat(FieldDef fd, String entityName) {
        // Skipping returns before children are visited, so the children of a skipped composite get
        // no formatting either.
        if (this.needToBeSkiped(fd)) {
            return;
        }
        // A composite formats each child first, then falls through so that a profile is also
        // looked up for the composite itself.
        if (fd instanceof CompositFieldDef) {
            List<FieldDef> fds = ((CompositFieldDef) fd).getFields();
            for (FieldDef field : fds) {
                processFieldFormat(field, entityName);
            }
        }
        
        // The mapping is preferred as the binding path; a blank mapping falls back to the field
        // id.
        String bindInfo = StringUtils.defaultIfBlank(fd.getMapping(), fd.getId());
        
        DynamicEntity profile = GetFormatingProfileHelper.getFormat(entityName, bindInfo);
        if (profile != null) {
            // Format, readonly format and rounding mode are set from the profile even when its
            // value is null, but the scale is set only when digitAfterDecimal is present.
            fd.setFormat(profile.getString("format"));
            fd.setReadonlyFormat(profile.getString("readonlyFormat"));
            Long scale = profile.getLong("digitAfterDecimal");
            if (scale != null) {
                fd.setScale(scale.intValue());
            }
            fd.setRoundingMode(profile.getString("roundingMode"));
            
        }
        
    }
    
    /**
     * 不是所有的field都要做format的设置和应用。比如小画面link类型的prompt box label，无需做format。
     * @param fd
     *            fielddef
     * @return false for need to apply, true for no need to apply
     */
    private boolean needToBeSkiped(FieldDef fd) {
        boolean skip = false;
        String type = fd.getType();
        String formaterClass = fd.getFormaterClass();
        String labelRenderer = fd.getLabelRenderer();
        // Only Label fields are skipped, and only when they use the key-value or pattern label
        // renderer, matched by renderer class name or formatter alias, ignoring case.
        if ("Label".equalsIgnoreCase(type)
                && ("com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer".equalsIgnoreCase(labelRenderer) || "com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer".equalsIgnoreCase(labelRenderer) || "kvlabel".equalsIgnoreCase(formaterClass) || "patternlabel"
                        .equalsIgnoreCase(formaterClass))) {
            skip = true;
        }
        return skip;
    }
    
}
