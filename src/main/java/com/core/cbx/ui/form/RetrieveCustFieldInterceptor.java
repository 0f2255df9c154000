/*
 * Populates system custom-field groups in a parsed form with field definitions built from stored
 * custom-field data. For each tab, afterParse takes the first group whose type is SysCustGroup and
 * picks a source. For the cpmTask module that source is the task template named by the document's
 * taskTemplId. Otherwise it is the custom field definition for the user's working domain and the
 * document's entity. Both paths end in handleCustFields, which rewrites the group's id, label key,
 * label and field list. parsePopupWin is a separate public path for popup windows.
 */
package com.core.cbx.ui.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.ActionRestriction;
import com.core.cbx.action.actionContext.GetCustomFieldsByDataListType;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.zk.action.GetCodelistDataSourceAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class RetrieveCustFieldInterceptor implements ParseFormInterceptor {

    @Override
    public void afterParse(ParseFormContext ctx) {
        FormDef fc = ctx.getForm();
        List<TabDef> tabs = fc.getTabGroup().getTabs();
        for (TabDef tab : tabs) {
            SysCustGroupDef scgd = null;
            // Only the first SysCustGroup in a tab is filled; later ones in that tab stay as
            // parsed.
            for (GroupDef gd : tab.getItems()) {
                if ("SysCustGroup".equalsIgnoreCase(gd.getType())) {
                    scgd = (SysCustGroupDef) gd;
                    break;
                }
            }
            if (scgd != null) {
                if (StringUtils.equals("cpmTask", fc.getModule())) {
                    retrieveCpmTaskCustFields(tab.getId(), scgd, ctx, tab.getLabelKey());
                } else {
                    retriveCustFields(tab.getId(), scgd, ctx, tab.getLabelKey());
                }
            }
        }
    }

    /**
     * A DataException from the lookup becomes a UIException with code 000001. When the definition
     * has no custFieldDefItem entries, the group keeps its parsed id and label.
     */
    private void retriveCustFields(String tabId, SysCustGroupDef scgd, ParseFormContext ctx, String tabLabelKey) {
        DynamicEntity custFieldDef = null;
        try {
            custFieldDef = CustomFieldDefManager.getCustomFieldDef(AuthenticationUtil
                    .getUserWorkingDomainId(), ctx.getDocEntity().getEntityName());
        } catch (DataException e) {
            throw new UIException("000001", "Can not get CustFieldDef entity", e);
        }

        @SuppressWarnings("unchecked")
        List<DynamicEntity> fields = (List<DynamicEntity>) custFieldDef.get("custFieldDefItem");

        if (!CollectionUtils.isEmpty(fields)) {
            handleCustFields(tabId, scgd, fields, tabLabelKey, custFieldDef);
        }
    }

    private void retrieveCpmTaskCustFields(String tabId, SysCustGroupDef scgd, ParseFormContext ctx,
            String tabLabelKey) {
        // Queries the template whose id equals the document's taskTemplId. With no rows the group
        // stays as parsed; otherwise only the first row supplies both cpmTaskTemplFields and
        // headerLabel.
        ListEntities actionContext = new ListEntities("CpmTaskTempl", 1);

        List<DynamicEntity> fieldDef = null;
        try {
            actionContext.setRestriction(ActionRestriction.and(ActionRestriction.eq("id", ctx.getDocEntity()
                    .getString("taskTemplId"))));
            ActionDispatcher.execute(actionContext);
        } catch (ActionException e) {
            throw new UIException("000001", "Can not get CpmTaskTempl entity", e);
        }
        fieldDef = (List<DynamicEntity>) actionContext.getResultValue("resultSet");
        if (CollectionUtils.isEmpty(fieldDef)) {
            return;
        }
        DynamicEntity cfd = fieldDef.get(0);
        List<DynamicEntity> fields = (List<DynamicEntity>) fieldDef.get(0).get("cpmTaskTemplFields");
        if (!CollectionUtils.isEmpty(fields)) {
            handleCustFields(tabId, scgd, fields, tabLabelKey, cfd);
        }

    }

    /**
     * Derives names from the tab. For tab id main and label key tab.main, the group gets id
     * main-custFields and label key tab.main.custFields, and a field with fieldId cf1 gets label
     * key tab.main.custFields.cf1. A non-blank headerLabel becomes the group label. The field list
     * is replaced, not appended to.
     */
    private void handleCustFields(String tabId, SysCustGroupDef scgd, List<DynamicEntity> fields, String tabLabelKey,
            DynamicEntity custFieldDef) {
        scgd.setId(tabId + "-" + "custFields");
        String headerLabelKey = tabLabelKey + "." + "custFields";
        String headerLbl = (String) custFieldDef.get("headerLabel");
        scgd.setLabelKey(headerLabelKey);
        if (StringUtils.isNotBlank(headerLbl)) {
            scgd.setLabel(headerLbl);
        }
        List<FieldDef> fieldDefs = new ArrayList<FieldDef>();

        for (DynamicEntity field : fields) {
            // Unboxing requires the enabled flag to be non-null. Disabled items produce no field.
            boolean enabled = (Boolean) field.get("enabled");
            if (!enabled) {
                continue;
            }
            FieldDef f = new FieldDef();
            String fieldLabelKey = headerLabelKey + "." + (String) field.get("fieldId");
            f.setId((String) field.get("fieldId"));
            String fieldType = (String) field.get("fieldType");
            // A Codelist field becomes a Dropdown fed by GetCodelistDataSourceAction, with cascade
            // settings from its attributes and options shown through the {name} format. An
            // HclGroup takes its data and SSL flag from attributes; BooleanUtils.toBoolean reads
            // true, yes or on as true and anything else, null included, as false.
            if ("Codelist".equalsIgnoreCase(fieldType)) {
                fieldType = "Dropdown";
                f.setAction(GetCodelistDataSourceAction.class.getSimpleName());
                f.setCascade(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascade"));
                f.setCascadeExpr(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascadeExpression"));
                f.setFormat("{name}");
            } else if ("HclGroup".equalsIgnoreCase(fieldType)) {
                f.setData(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "hclData"));
                f.setDisableSSL(BooleanUtils.toBoolean(CustomFieldDefManager.getCustomFieldDefItemAttr(field,
                        "disableSsl")));
            }
            f.setType(fieldType);
            String lbl = (String) field.get("fieldLabel");
            // When MultiLingualInterceptor handles this group, it looks up only blank labels. So a
            // non-blank fieldLabel stays as literal text, while a blank one is looked up from the
            // generated key.
            if (StringUtils.isNotBlank(lbl)) {
                f.setLabel(lbl);
            }
            f.setLabelKey(fieldLabelKey);
            f.setMandatory((Boolean) field.get("mandatory"));
            fieldDefs.add(f);
        }
        scgd.setFields(fieldDefs);

    }

    /**
     * Fills every SysCustGroupDef among the window's groups. Only AprvProfile documents get
     * fields; for any other entity each custom group is given an empty field list.
     */
    public void parsePopupWin(DynamicEntity doc, PopupCustomWinDef winDef) {
        List<GroupDef> groups = winDef.getItems();

        for (GroupDef group : groups) {
            if (group instanceof SysCustGroupDef) {
                SysCustGroupDef scgd = (SysCustGroupDef) group;
                List<DynamicEntity> fields = new ArrayList<DynamicEntity>();
                if ("AprvProfile".equals(doc.getEntityName())) {
                    fields = getCustomFieldColsForApprovalStage(doc);
                }

                handleCustFieldsForPopup(scgd, fields);
            }
        }

    }

    /**
     * Runs GetCustomFieldsByDataListType for the document's aprvTypeId, and an ActionException is
     * converted by UIExceptionHandler and thrown. A null result yields an empty list; otherwise
     * the data list's dataListTypeItems are returned.
     */
    private List<DynamicEntity> getCustomFieldColsForApprovalStage(DynamicEntity doc) {
        List<DynamicEntity> fields = new ArrayList<DynamicEntity>();

        GetCustomFieldsByDataListType context = new GetCustomFieldsByDataListType(doc.getString("aprvTypeId"));

        try {
            ActionDispatcher.execute(context);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }

        DynamicEntity dataList = (DynamicEntity) context.getResultValue("result");
        if (dataList == null) {
            return fields;
        }
        fields = (List) dataList.getEntityCollection("dataListTypeItems");

        return fields;
    }

    /**
     * Builds fields as handleCustFields does, but leaves the group's id and label alone. The
     * item's fieldLabel serves as both label key and label, so no key is generated.
     */
    private void handleCustFieldsForPopup(SysCustGroupDef scgd, List<DynamicEntity> fields) {
        List<FieldDef> fieldDefs = new ArrayList<FieldDef>();

        for (DynamicEntity field : fields) {
            boolean enabled = field.getBoolean("enabled");
            if (!enabled) {
                continue;
            }
            FieldDef f = new FieldDef();
            String fieldLabelKey = field.getString("fieldLabel");
            f.setId(field.getString("fieldId"));
            String fieldType = field.getString("fieldType");
            if ("Codelist".equalsIgnoreCase(fieldType)) {
                fieldType = "Dropdown";
                f.setAction(GetCodelistDataSourceAction.class.getSimpleName());
                f.setCascade(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascade"));
                f.setCascadeExpr(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascadeExpression"));
                f.setFormat("{name}");
            } else if ("HclGroup".equalsIgnoreCase(fieldType)) {
                f.setData(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "hclData"));
                f.setDisableSSL(BooleanUtils.toBoolean(CustomFieldDefManager.getCustomFieldDefItemAttr(field,
                        "disableSsl")));
            }
            f.setType(fieldType);
            String lbl = field.getString("fieldLabel");
            if (StringUtils.isNotBlank(lbl)) {
                f.setLabel(lbl);
            }
            f.setLabelKey(fieldLabelKey);
            f.setMandatory(field.getBoolean("mandatory"));
            fieldDefs.add(f);
        }
        scgd.setFields(fieldDefs);

    }

}
