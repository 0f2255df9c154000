/*
 * Builds grid columns for user-defined fields. One source is the custom field definition of the
 * grid's entity in the user's working domain; the other, for approval stages, is the items of a
 * data list type. Both paths pass each field to getBaseColumn, which drops disabled or hidden
 * fields and sets label, width, mandatory flag, number format, type and read-only state. Each path
 * expects the grid to carry its composer under the attribute composer. The definition path also
 * finds the grid's definition in the form and checks each field against the form's UI access list.
 */
package com.core.cbx.ui.util;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetCustomFieldsByDataListType;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.acl.AccessRight;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.security.acl.UiAclObject;
import com.core.cbx.security.exception.AuthorizationException;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.form.GetFormatingProfileHelper;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.TabGroupDef;
import com.core.cbx.ui.zk.action.GetCodelistDataSourceAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Label;

/**
 * Grid customized field related utility.
 */

public final class GridCustomFieldUtil {

    public static final String KEY_IS_CUSTOM_FIELD_COL = "isCustomFieldCol";
    private static final String KEY_COMPOSER = "composer";

    private GridCustomFieldUtil() {
    }

    /**
     * Get custom defined field column from grid.
     * @param grid grid
     * @return custom field columns
     */
    @SuppressWarnings("unchecked")
    public static List<BaseColumn> getCustomFieldCols(BaseGrid grid) {
        List<BaseColumn> cols = new ArrayList<BaseColumn>();
        // With no definition for the entity there are no custom columns, and the composer and
        // access list are not consulted.
        DynamicEntity custFieldDef = getCustFieldDef(grid);
        if (custFieldDef == null) {
            return cols;
        }

        List<DynamicEntity> fields = (List<DynamicEntity>) custFieldDef
            .get("custFieldDefItem");

        BaseFormComposer composer = (BaseFormComposer) grid
            .getAttribute(KEY_COMPOSER);
        FormDef formDef = composer.getFormDef();
        GridDef gridDef = getGridDef(formDef, grid.getId());

        UiAclObject uiAclObj = null;
        try {
            // Rights come from the UI ACL of the composer's datasource entity for the form's
            // module; an AuthorizationException is converted by the UI exception handler and
            // thrown.
            uiAclObj = (UiAclObject) AuthorizationUtil.getUiAcl((DynamicEntity) composer.getDatasource(),
                formDef.getModule(), "form");
        } catch (AuthorizationException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        String gridLabelKey = gridDef.getLabelKey();
        // The label prefix is swapped for ui, e.g. label key lbl.po.itemGrid in module po gives
        // ui.itemGrid, and field cf1 is then checked as ui.itemGrid.cf1.
        String resourceId = StringUtils.replace(gridLabelKey, "lbl."
                                                + formDef.getModule(), "ui");

        if (CollectionUtils.isNotEmpty(fields)) {
            for (DynamicEntity field : fields) {
                AccessRight accessRight = uiAclObj.getAccessRight(resourceId
                                                                  + "."
                                                                  + field.getString(
                                                                      "fieldId"));
                BaseColumn bc = getBaseColumn(grid, accessRight, field);
                if (bc == null)
                    continue;
                cols.add(bc);
            }
        }

        return cols;
    }

    @SuppressWarnings("unchecked")
    private static BaseColumn getBaseColumn(BaseGrid grid,
                                            AccessRight accessRight,
                                            DynamicEntity field) {
        // A null access right, as passed for approval stages, neither hides nor locks the column,
        // so there only the enabled flag filters.
        if (!field.getBoolean("enabled") || AccessRight.UI_HIDDEN.equals(accessRight)) {
            return null;
        }
        BaseColumn bc = new BaseColumn();
        String fieldId = field.getString("fieldId");
        String fieldType = field.getString("fieldType");

        LabelManager labelManager = LabelManager.getInstance();
        if (AccessRight.UI_READONLY.equals(accessRight)) {
            bc.setReadonly(true);
        }
        bc.setId(fieldId);
        // The header text is the label manager's translation of the field's fieldLabel value for
        // the current locale.
        bc.appendChild(
            new Label(
                labelManager.getLabel(field.getString(
                        "fieldLabel"),
                                      CbxUiUtils.getCurrentLocale())));
        bc.setMandatory(field.getBoolean("mandatory"));
        // HclGroup columns size to their content; other types get pixel widths that ZulUtil
        // derives from the field type alone.
        if ("HclGroup".equalsIgnoreCase(fieldType)) {
            bc.setHflex("min");
        } else {
            bc.setCellWidth(ZulUtil.getCellWidth(null, fieldType) + "px");
            bc.setWidth(ZulUtil.getColumnWidth(null, fieldType) + "px");
        }

        String entityName = grid.getEntityName();
        if ("Decimal".equalsIgnoreCase(fieldType)
            || "Number".equalsIgnoreCase(fieldType)) {
            // Decimal and Number fields take format, scale and rounding mode from this entity and
            // field's formatting profile when one exists; a profile without digitAfterDecimal
            // leaves the scale unset.
            DynamicEntity profile = GetFormatingProfileHelper.getFormat(
                entityName, fieldId);
            if (profile != null) {
                bc.setFormat(profile.getString("format"));
                Long scale = profile.getLong("digitAfterDecimal");
                if (scale != null) {
                    bc.setScale(scale.intValue());
                }
                bc.setRoundingMode(profile.getString("roundingMode"));
            }
        } else if ("Codelist".equalsIgnoreCase(fieldType)) {
            bc.setFormat("{name}");
        }

        // Codelist fields become dropdowns that load options through GetCodelistDataSourceAction
        // and render values with format {name}; cascade settings come from the field's custom
        // attributes.
        if ("Codelist".equalsIgnoreCase(fieldType)) {
            fieldType = "Dropdown";

            bc.setUiAction(GetCodelistDataSourceAction.class.getSimpleName());
            bc.setCascade(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascade"));
            bc.setCascadeExpr(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascadeExpression"));
        } else if ("HclGroup".equalsIgnoreCase(fieldType)) {
            // HclGroup fields copy their hclData and disableSsl attributes onto the column.
            bc.setData(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "hclData"));
            bc.setAttribute("disableSSL", CustomFieldDefManager.getCustomFieldDefItemAttr(field, "disableSsl"));
        }
        // The type is set after the Codelist mapping, so such columns report Dropdown.
        bc.setType(fieldType);
        if (AccessRight.UI_READONLY.equals(accessRight)) {
            bc.setReadonly(true);
        }
        return bc;
    }

    /**
     * Get custom defined field columns for approval stage.
     * @param grid grid
     * @return custom field columns
     */
    @SuppressWarnings("unchecked")
    public static List<BaseColumn> getCustomFieldColsForApprovalStage(BaseGrid grid) {
        List<BaseColumn> cols = new ArrayList<BaseColumn>();
        // Here the composer is a popup composer whose datasource supplies the approval type id
        // used to fetch the data list type.
        BasePopupComposer composer = (BasePopupComposer) grid
            .getAttribute(KEY_COMPOSER);
        Map<String, Object> ds = composer.getDatasource();

        GetCustomFieldsByDataListType context =
            new GetCustomFieldsByDataListType(
                (String) ds.get("aprvTypeId"));
        try {
            // An ActionException from the dispatcher is converted by the UI exception handler and
            // thrown.
            ActionDispatcher.execute(context);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }

        DynamicEntity dataList = (DynamicEntity) context.getResultValue("result");
        
        // No data list type for the id means no extra columns.
        if (dataList == null) {
            return cols;
        }
        
        Collection<DynamicEntity> fields =
            dataList.getEntityCollection("dataListTypeItems");

        if (CollectionUtils.isNotEmpty(fields)) {
            for (DynamicEntity field : fields) {
                BaseColumn bc = getBaseColumn(grid, null, field);
                if (bc == null)
                    continue;
                cols.add(bc);
            }
        }

        return cols;
    }

    /**
     * Get CustomFieldDef entity.
     * @param grid grid
     * @return custFieldDef entity
     */
    private static DynamicEntity getCustFieldDef(BaseGrid grid) {
        DynamicEntity custFieldDef = null;
        try {
            custFieldDef =
                    CustomFieldDefManager.getCustomFieldDef(AuthenticationUtil
                        .getUserWorkingDomainId(),
                                                            grid.getEntityName());
        } catch (DataException e) {
            // A DataException is rethrown as UIException with code 000001 and the original as
            // cause; a missing definition comes back as null instead.
            throw new UIException("000001",
                                  "Can not get CustFieldDef entity", e);
        }

        return custFieldDef;
    }
    /**
     * Get gridDef from FormDef.
     * @param formDef formDef
     * @param id id
     * @return gridDef
     */
    private static GridDef getGridDef(FormDef formDef, String id) {
        // Only the form's tab group is searched, tab by tab in order; the first grid definition
        // whose id matches ignoring case is returned, or null if none does.
        TabGroupDef tabGroup = (TabGroupDef) formDef.getTabGroup();
        List<TabDef> tabList = tabGroup.getTabs();
        for (TabDef tab : tabList) {
            List<GroupDef> groupList = tab.getItems();
            for (GroupDef group : groupList) {
                if (group instanceof GridDef) {
                    if (id.equalsIgnoreCase(((GridDef) group).getId())) {
                        return (GridDef) group;
                    }
                }
            }
        }
        return null;
    }
}
