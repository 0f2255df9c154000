/*
 * Opens a modal popup that shows the grid the action was triggered on, extended with the custom
 * fields defined for that grid's entity in the user's working domain. execute looks up the custom
 * field definition through getCustFieldDef and stops with an info message when there is none.
 * Otherwise it builds the window, a section title from the grid label and the definition's
 * remarks, and a grid from buildGrid. buildGrid copies the target's detail columns as read-only
 * and adds a column for each enabled custom field that field-level security does not hide, using
 * getGridDef to find the label key that forms the security resource id. The popup grid reuses the
 * target's model, so both grids show the same rows.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.ActionRestriction;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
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
import com.core.cbx.ui.zk.component.CbxGridDetailPopupWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.CbxPopupWindow;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.CbxFormGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * Example Action param:
 * 
 * <pre>
 * {@code 
 * <UiAction>
 * 		<ActionRef>showGridCustFieldAction</ActionRef>
 * </UiAction>
 * }
 * </pre>
 */
public class ShowGridCustFieldAction implements UIAction {
	/**
	 * Id given to the popup window built in buildWin.
	 */
	public static final String ATTR_ID  = "custFieldPopupWin";

	public static final String MODULE_SYSTEM = "system";

	@Override
	public Object execute(Map<String, Object> actContext) {
		// the grid the action is triggered on
		CbxFormGrid target = (CbxFormGrid)actContext.get("$target");
		// custom fields def
		DynamicEntity custFieldDef = getCustFieldDef(actContext);
		// With no definition for this entity and domain, no window is built and the user gets an
		// info message instead.
		if (custFieldDef == null) {
			MessageUtil.info(CbxUiUtils.getLabel("lbl.message.common.noDetailInfo"));
			return null;
		}
		// build window
		CbxPopupWindow win = buildWin(actContext);

		// A header label starting with "lbl." is a label key resolved for the current locale; any
		// other value is used as the title text.
		String wt = (String) custFieldDef.get("headerLabel");
		if(StringUtils.isNotBlank(wt) && StringUtils.startsWith(wt, "lbl.")){
			wt = LabelManager.getInstance().getLabel(wt, CbxUiUtils.getCurrentLocale());
		}
		win.setTitle(wt);
		
		Div wrap = new Div();
		wrap.setVflex("1");
		// Derived from the target id, e.g. a grid "items" gives "itemsCustGrid".
		wrap.setId(target.getId() + "CustGrid");
		
		Div title = new Div();
		title.setSclass("cbx-section-title");
		title.setParent(wrap);
		
		Label l = new Label();
		l.setSclass("title");
		l.setValue(target.getLabel());
		l.setParent(title);
		
		title.setStyle("margin-top: 0px;"); //zk issue: when the cbx-section-title Div display in popup win, margin-top>10px or margin-bottom< -20px will cause render error

		// With remarks present the section title reads "<grid label>: <remarks>"; without them
		// only the grid label is shown.
		if(custFieldDef != null && !StringUtils.isBlank((String)custFieldDef.get("remarks"))){
			Label comma = new Label();
			comma.setSclass("title");
			comma.setValue(":");
			comma.setParent(title);
			
			Label desc = new Label();
			desc.setSclass("desc");
			desc.setValue((String)custFieldDef.get("remarks"));
			desc.setParent(title);
		}
		
		win.getContentDiv().setStyle(""); //same zk issue as above
		
		Div toolbar = new Div();
		toolbar.setSclass("cbx-grid-toolbar");
		toolbar.setParent(wrap);
		
		// create grid detail
		CbxFormGrid grid = buildGrid(actContext, custFieldDef);
		// Sharing the target's model puts the same rows in both grids, and copying the active page
		// opens the popup on the page the user was viewing.
		grid.setParent(wrap);
		// set data model
		grid.setModel(target.getModel());
		int c = target.getPaginal().getPageCount();
		grid.getPaginal().setActivePage(target.getPaginal().getActivePage());

		win.setWidth("99%");
		win.setHeight("99%");
		
		win.getContentDiv().appendChild(wrap);
		// attach popup window to component tree
		win.setParent(target.getParent());
		win.doModal();
		return null;
	}

	private CbxPopupWindow buildWin(Map<String, Object> actContext) {
		// create win
		CbxGridDetailPopupWin win = new CbxGridDetailPopupWin();
		win.setId(ATTR_ID);
		return win;
	}
	
	/**
	 * create grid for custom fields
	 * @param actContext the action context
	 * @param custFieldDef the custom field definition
	 * @return the grid with standard and custom field columns
	 */
	private CbxFormGrid buildGrid(Map<String, Object> actContext,DynamicEntity custFieldDef){
		// Standard columns are built first and custom field columns after them, so custom fields
		// appear to the right.
		CbxFormGrid target = (CbxFormGrid) actContext.get("$target");

		// construct grid
		CbxFormGrid grid = new CbxFormGrid();
		grid.setVflex("1");
		grid.setReadonly(target.isReadonly());
		grid.setMold("paging");
		Columns cols = new Columns();
		Columns baseGridCols = target.getColumns();// default columns for item data.
		int j = 0;
		// display standard columns not custom field
		for (Component comp : baseGridCols.getChildren()) {
			BaseColumn col = (BaseColumn)comp;
			// Only columns flagged to show in detail are copied; each clone keeps the source id so
			// it binds to the same field, and is forced read-only.
			if (!col.isShowInDetail()) {
				continue;
			}
			BaseColumn bc = col.clone();
			bc.setId(col.getId());
			bc.setReadonly(true);
			cols.appendChild(bc);
			j++;
		}
		
		// get custom field of current entity
		if(null != custFieldDef){
			List<DynamicEntity> fields = (List<DynamicEntity>) custFieldDef.get("custFieldDefItem");

			// for label i18n
			LabelManager labelManager = LabelManager.getInstance();
			
			BaseFormComposer composer = (BaseFormComposer)actContext.get("$composer");
			FormDef formDef = composer.getFormDef();
			GridDef gridDef = getGridDef(formDef, target.getId());
			
			UiAclObject uiAclObj = null;//get field level security
			try {
				// If the security lookup fails, the error is handled and the grid is returned with
				// only the standard columns.
				uiAclObj = (UiAclObject)AuthorizationUtil.getUiAcl((DynamicEntity)composer.getDatasource(), formDef.getModule(), "form");
			} catch (AuthorizationException e) {
				UIExceptionHandler.getInstance().handle(e);
				grid.appendChild(cols);
				return grid;
			}
			
			String gridLabelKey = gridDef.getLabelKey();
			// Turns the grid label key into a resource prefix, e.g. key "lbl.po.items" with module
			// "po" gives "ui.items", and a field "color" is then checked as "ui.items.color".
			String resourceId = StringUtils.replace(gridLabelKey, "lbl." + formDef.getModule(), "ui");
			
			for (DynamicEntity field : fields) {
				AccessRight accessRight = uiAclObj.getAccessRight(resourceId + "." + field.getString("fieldId"));
				
				// A field gets a column only when it is enabled and its access right is not
				// hidden.
				if ((Boolean)field.get("enabled") && !AccessRight.UI_HIDDEN.equals(accessRight)) {
					BaseColumn bc = new BaseColumn();
					String fid = (String) field.get("fieldId");
					String ft = (String) field.get("fieldType");
					bc.setId(fid);
					bc.setLabel(labelManager.getLabel((String) field.get("fieldLabel"), CbxUiUtils.getCurrentLocale()));
					bc.setMandatory((Boolean) field.get("mandatory"));
					
					// HclGroup columns size to their content; every other type takes fixed cell
					// and column widths looked up by field type.
					if("HclGroup".equalsIgnoreCase(ft)) {
						bc.setHflex("min");
					} else {
						bc.setCellWidth(ZulUtil.getCellWidth(null, ft) + "px");
						bc.setWidth(ZulUtil.getColumnWidth(null, ft) + "px");
					}
					
					//NumberFormat property
					String entityName = target.getEntityName();
					// Decimal and Number fields take format, rounding mode and, when present,
					// scale from the formatting profile for this entity and field; without a
					// profile no number format is set.
					if ("Decimal".equalsIgnoreCase(ft) || "Number".equalsIgnoreCase(ft)) {
						DynamicEntity profile = GetFormatingProfileHelper.getFormat(entityName, fid);
						if (profile != null) {
							bc.setFormat(profile.getString("format"));
							Long scale = profile.getLong("digitAfterDecimal");
							if (scale != null) {
								bc.setScale(scale.intValue());
							}
							bc.setRoundingMode(profile.getString("roundingMode"));
						}
					} else if ("Codelist".equalsIgnoreCase(ft)) {
						bc.setFormat("{name}");
					}
					
					// The type is checked as "Codelist" before it is renamed, so the "{name}"
					// format above still applies; the column is then typed as a dropdown loaded
					// through GetCodelistDataSourceAction.
					if ("Codelist".equalsIgnoreCase(ft)) {
						ft = "Dropdown";
						bc.setUiAction(GetCodelistDataSourceAction.class.getSimpleName());
						bc.setCascade(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascade"));
						bc.setCascadeExpr(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "cascadeExpression"));
					}

					if ("HclGroup".equalsIgnoreCase(ft)) {
						bc.setData(CustomFieldDefManager.getCustomFieldDefItemAttr(field, "hclData"));
						bc.setAttribute("disableSSL", CustomFieldDefManager.getCustomFieldDefItemAttr(field, "disableSsl"));
					}
					
					bc.setType(ft);
					
					//grid field level security
					if(AccessRight.UI_READONLY.equals(accessRight)){
						// Read-only access makes only this column read-only; other rights leave it
						// as built.
						bc.setReadonly(true);
					}
					
					cols.appendChild(bc);
				}
			}
		}
		
		grid.appendChild(cols);
		return grid;
	}

	/**
	 * Walks every tab and its groups and returns the first grid definition whose id matches,
	 * ignoring case, or null if none matches.
	 */
	private GridDef getGridDef(FormDef formDef, String id) {
		TabGroupDef tabGroup = formDef.getTabGroup();
		List<TabDef> tabList = tabGroup.getTabs();
		for(TabDef tab : tabList){
			List<GroupDef> groupList = tab.getItems();
			for(GroupDef group : groupList){
				if(group instanceof GridDef){
					if(id.equalsIgnoreCase(((GridDef)group).getId())){
						return (GridDef)group;
					}
				}
			}
		}
		return null;
	}

	private DynamicEntity getCustFieldDef(Map<String, Object> context) {
		// Queries CustFieldDef entities whose applyToEntity is the target grid's entity and whose
		// applyToDomain is the user's working domain.
		ListEntities actionContext = new ListEntities("CustFieldDef", 1);
		try {
			BaseGrid target = (BaseGrid) context.get("$target");
			actionContext.setRestriction(ActionRestriction.and(
					ActionRestriction.eq("applyToEntity", target.getEntityName()),
					ActionRestriction.eq("applyToDomain", AuthenticationUtil.getUserWorkingDomainId())));
			ActionDispatcher.execute(actionContext);
		} catch (ActionException e) {
			// A failed query is rethrown as a UIException rather than treated as no definition.
			throw new UIException("000001", "Can not get CustFieldDef entity", e);
		}

		List<DynamicEntity> fieldDef = (List<DynamicEntity>) actionContext.getResultValue("resultSet");
		DynamicEntity custFieldDef = null;
		// A null or empty result set yields null, which execute reports as no detail info;
		// otherwise the first row is used.
		if (!CollectionUtils.isEmpty(fieldDef)) {
			custFieldDef = fieldDef.get(0);
		}

		return custFieldDef;
	}

}
