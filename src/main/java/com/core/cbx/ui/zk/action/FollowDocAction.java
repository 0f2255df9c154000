package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FollowDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.Map;

/**
 * The form's "follow" link: the user follows the document, and the form is rendered again so
 * that it shows the "unfollow" link instead.
 */
public class FollowDocAction extends FormUIAction {

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		BaseFormComposer composer = (BaseFormComposer) actionContext.get(ACT_CTX_COMPOSER);
		DynamicEntity doc = (DynamicEntity) composer.getDatasource();
		ActionDispatcher.execute(new FollowDoc(doc.getId(), isFollow()));
	}

	protected boolean isFollow() {
		return true;
	}
}
