package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Map;

import org.zkoss.zul.A;
import org.zkoss.zul.Window;

/**
 * Stores the signed-in user as edited in the user preference popup ($composer), then shows the new
 * name in the header and closes the popup. A rule the user breaks is shown in the popup.
 */
public class SaveUserPreferenceAction extends PopupUIAction {

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		GenericComposer composer = (GenericComposer) actionContext.get(ACT_CTX_COMPOSER);
		DynamicEntity user = (DynamicEntity) composer.getDatasource();
		SaveDoc saveDoc = new SaveDoc(user);
		actionContext.put(ATTR_ACTION_LAYER_CONTEXT, saveDoc);
		ActionDispatcher.execute(saveDoc);

		// The session's user takes the stored values, so the next save starts from them.
		DynamicEntity sessionUser = AuthenticationUtil.getUser().getUserEntity();
		for (Map.Entry<String, Object> field : user.entrySet()) {
			sessionUser.superPut(field.getKey(), field.getValue());
		}
		A loginUser = (A) MainWin.getCurrent().getMainLayout().getFellow("loginUser");
		loginUser.setLabel(AuthenticationUtil.getUser().getDisplayUsername());
		((Window) composer.getView()).onClose();
		MessageUtil.info(CbxUiUtils.getLabel("lbl.popupUserPreference.saved"));
	}
}
