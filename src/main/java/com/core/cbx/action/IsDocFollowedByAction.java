package com.core.cbx.action;

import com.core.cbx.action.actionContext.IsDocFollowedBy;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

/**
 * A user follows a document when a "DocFollower" entity holds the document's id and the user's
 * login id (follower); nobody signed in follows nothing.
 */
public class IsDocFollowedByAction extends BaseAction<IsDocFollowedBy> {

    @Override
    protected void process(IsDocFollowedBy ctx) {
        CntUser user = AuthenticationUtil.getUser();
        boolean followed = user != null && !DynamicEntityModel.findEntities("DocFollower",
                Restriction.and(Restriction.eq("docId", ctx.getDocId()), Restriction.eq("follower", user.getUsername())))
                .isEmpty();
        ctx.setResult("result", followed);
    }
}
