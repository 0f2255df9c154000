/*
 * Removes from a loaded view definition the actions and columns the current user may not use,
 * based on ACL objects from AuthorizationUtil. afterLoad filters actions first, then columns.
 * Button actions are checked against the module's action ACL, and a button group is removed once
 * it has no permitted buttons left. A column is removed when the UI ACL hides it or the entity ACL
 * denies its field. If an ACL lookup throws AuthorizationException, all collected buttons and
 * groups, or all columns, are removed instead.
 */
package com.core.cbx.ui.view;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.security.acl.AccessRight;
import com.core.cbx.security.acl.AclObject;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.security.exception.AuthorizationException;
import com.core.cbx.view.entity.ViewAction;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 安全拦截器
 */
public class SecurityInterceptor implements LoadViewInterceptor {
	private static final String VIEW_ACTION_TYPE_BUTTON = "button";
	private static final String VIEW_ACTION_TYPE_BUTTON_GROUP = "buttonGroup";

	private final CNTLogger logger = LogFactory.getLogger(getClass());
	
	@Override
	public void afterLoad(ViewDefinition viewDef) {
		
		authorizeViewActions(viewDef);
		
		authorizeViewColumns(viewDef);
	}
	
	/**
	 * 移除UI隐藏或实体字段禁止访问的视图列
	 */
	private void authorizeViewColumns(ViewDefinition viewDef) {
        try {
        	AclObject entityAclObject = AuthorizationUtil.getViewEntityAcl(viewDef.getModuleId());
        	AclObject uiAclObject = AuthorizationUtil.getViewUiAcl(viewDef.getModuleId());
            List<String> removeFields = new ArrayList<String>();
            for (ViewColumn column : viewDef.getColumns()) {
            	String fieldId=column.getFieldId();
                // UI rights are looked up under "ui." plus the field id and entity rights under
                // "entity." plus the field id. Either a hidden UI right or a denied entity field
                // marks the column for removal.
                if (uiAclObject.getAccessRight("ui." + fieldId) == AccessRight.UI_HIDDEN
                		|| entityAclObject.getAccessRight("entity." + fieldId) == AccessRight.ENTITY_FIELD_DENY) {
                	removeFields.add(fieldId);
                }
            }

            // Removal runs as a second pass, after the scan over getColumns has finished.
            for (String fieldId: removeFields){            	
            	viewDef.removeColumn(fieldId);
            }            
        }
        catch (AuthorizationException e) {
            // On failure every column is removed, so the view shows no columns rather than columns
            // whose rights are unknown.
            logger.warn("WARN", "Exception throw when doing view column authorization", e);
            List<String> allFields = new ArrayList<String>();
            for (ViewColumn column : viewDef.getColumns()) {
            	allFields.add(column.getFieldId());
            }
            for (String fieldId : allFields) {
            	viewDef.removeColumn(fieldId);
            }
        }
	}
	
	/**
	 * 取出视图操作中的actionName，调用授权服务获取用户对这些action的授权信息，
	 * 如果为禁用，则从视图定义中去除。
	 * 
	 * @param viewDef
	 */
	private void authorizeViewActions(ViewDefinition viewDef ) {
		// Both collections are declared outside the try so the catch block can still remove
		// whatever buttons and groups were gathered before the failure.
		List<String> actionNames = new ArrayList<String>();
		// Maps each button group id to the names of its buttons that are still allowed.
		Map<String, List<String>> groupButtonListMap = new HashMap<String, List<String>>();
		try {
			// Keyed by action name, so a later action with the same name replaces an earlier one.
			Map<String, ViewAction> viewActionMap = new HashMap<String, ViewAction>();
			for (ViewAction viewAction : viewDef.getActions()) {
				viewActionMap.put(viewAction.getActionName(), viewAction);
				// A declared group gets an empty list, so it is removed later even if no button
				// points to it. A button also registers the group it names, so a group that is
				// only referenced by buttons still gets an entry.
				if (VIEW_ACTION_TYPE_BUTTON_GROUP.equals(viewAction.getActionType()) ) {
					String buttonGroupId = viewAction.getActionName();
					getOrCreateValueList(groupButtonListMap, buttonGroupId);
				} else if (VIEW_ACTION_TYPE_BUTTON.equals(viewAction.getActionType()) ) {
					actionNames.add(viewAction.getActionName());	
					
					String buttonGroupId = viewAction.getButtonGroupId();
					if (StringUtils.isNotBlank(buttonGroupId)) {
						List<String> groupButtonIds = getOrCreateValueList(groupButtonListMap, buttonGroupId);
						groupButtonIds.add(viewAction.getActionName());
					}
				}
			}
			
			// With no buttons there is nothing to authorize, so the method returns before the
			// group cleanup. Any empty button groups then stay in the view.
			if (actionNames.size()==0) {
				return;
			}
			
			// A single ACL lookup covers every collected button name for the module.
			AclObject aclObject = AuthorizationUtil.getViewActionsAcl(viewDef.getModuleId(), actionNames);
			for (String actionName : actionNames) {
				if (AccessRight.ACTION_DENY == aclObject.getAccessRight(actionName)) {
					viewDef.removeAction(actionName);
					ViewAction viewAction = viewActionMap.get(actionName);
					if ( VIEW_ACTION_TYPE_BUTTON.equals(viewAction.getActionType()) ) {
						String buttonGroupId = viewAction.getButtonGroupId();
						if (StringUtils.isBlank(buttonGroupId)) {
							continue;
						}
						// For example, in a group with buttons A and B where both are denied, both
						// names are removed from the group's list, so the list ends up empty.
						List<String> groupButtonList = groupButtonListMap.get(buttonGroupId);
						groupButtonList.remove(actionName);
					}
				}
			}
			
			// Every group whose list is empty, whether it never had buttons or lost them all, is
			// removed as an action.
			for (Map.Entry<String, List<String>> entry : groupButtonListMap.entrySet()) {
				if (CollectionUtils.isEmpty(entry.getValue())) {
					viewDef.removeAction(entry.getKey());
				}
			}
		} catch (AuthorizationException e) {
			// Only buttons and known groups are removed here. Actions of any other type stay in
			// the view.
			logger.warn("WARN", "Exception throw when doing view action authorization", e);
			for (String actionName : actionNames) {
				viewDef.removeAction(actionName);
			}
			for (String buttonGroupId : groupButtonListMap.keySet()) {
				viewDef.removeAction(buttonGroupId);
			}
		}
	}
	
	/**
	 * Returns the list stored for the key, first inserting a new empty list when none exists, so
	 * callers can append to it directly.
	 */
	private List<String> getOrCreateValueList(Map<String, List<String>> map, String key) {
		List<String> groupButtonIds = map.get(key);
		if (groupButtonIds == null) {
			groupButtonIds = new ArrayList<String>();
			map.put(key, groupButtonIds);
		}
		return groupButtonIds;
	}
}
