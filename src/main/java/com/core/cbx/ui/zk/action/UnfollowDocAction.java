package com.core.cbx.ui.zk.action;

/**
 * The form's "unfollow" link: the user stops following the document, and the form is rendered
 * again so that it shows the "follow" link instead.
 */
public class UnfollowDocAction extends FollowDocAction {

	@Override
	protected boolean isFollow() {
		return false;
	}
}
