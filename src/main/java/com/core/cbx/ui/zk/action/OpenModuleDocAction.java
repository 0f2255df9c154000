package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Window;

/**
 * Opens, as the document of the main page, the document a grid row links to (the link of a Hybrid
 * or Hyperlink cell). The column's params name the row field holding the document (fieldId: its id,
 * or the document itself) and its module (moduleId, or moduleFieldId: the row field holding it).
 * A popup the link is in is closed first.
 */
public class OpenModuleDocAction implements UIAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		DynamicEntity row = (DynamicEntity) actContext.get("rowData");
		String fieldId = (String) actContext.get("fieldId");
		Object value = row.get(fieldId);
		String moduleId = (String) actContext.get(OpenDocAction.ACT_CTX_MODULE_ID);
		if (StringUtils.isBlank(moduleId)) {
			moduleId = row.getString((String) actContext.get("moduleFieldId"));
		}

		Map<String, Object> context = new HashMap<String, Object>();
		context.put(OpenDocAction.ACT_CTX_MODULE_ID, moduleId);
		// The version is known only when the row is the document or holds it; otherwise
		// OpenDocAction takes version 1.
		if (value instanceof DynamicEntity) {
			context.put(OpenDocAction.ACT_CTX_DOC_ID, ((DynamicEntity) value).getId());
			context.put(OpenDocAction.ACT_CTX_DOC_VERSION, ((DynamicEntity) value).getEntityVersion());
		} else {
			context.put(OpenDocAction.ACT_CTX_DOC_ID, row.getString(fieldId));
			if (EntityConstants.ID.equals(fieldId)) {
				context.put(OpenDocAction.ACT_CTX_DOC_VERSION, row.getEntityVersion());
			}
		}

		GenericComposer composer = (GenericComposer) actContext.get(ACT_CTX_COMPOSER);
		if (composer instanceof BasePopupComposer) {
			((Window) composer.getView()).onClose();
		}
		MainWin.getCurrent().doUiAction(OpenDocAction.class.getSimpleName(), null, context);
		return null;
	}
}
