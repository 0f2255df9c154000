/*
 * Looks up the signed-in user's DocFollower entities for the document once. When unfollowing it
 * deletes every match; when following it creates and saves one only if none exists, so following
 * twice adds nothing.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.FollowDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.util.List;

/**
 * Adds the "DocFollower" entity of the document and the signed-in user, or removes the user's
 * ones (see {@link IsDocFollowedByAction}).
 */
public class FollowDocAction extends BaseAction<FollowDoc> {

    @Override
    protected void process(FollowDoc ctx) throws ActionException {
        String follower = AuthenticationUtil.getUser().getUsername();
        List<DynamicEntity> followers = DynamicEntityModel.findEntities("DocFollower",
                Restriction.and(Restriction.eq("docId", ctx.getDocId()), Restriction.eq("follower", follower)));
        // Unfollowing deletes all matches, so more than one stored match is cleared too; with none
        // it does nothing.
        if (!ctx.isFollow()) {
            for (DynamicEntity f : followers) {
                DynamicEntityModel.deleteEntity("DocFollower", f.getId());
            }
        } else if (followers.isEmpty()) {
            DynamicEntity f = DynamicEntityModel.createDynamicEntity("DocFollower");
            f.put("docId", ctx.getDocId());
            f.put("follower", follower);
            // A failed save surfaces as a DATA action error that keeps the data layer's message
            // and cause.
            try {
                DynamicEntityModel.saveEntity(f);
            } catch (DataException e) {
                throw new ActionException(ActionException.DATA, e.getMessage(), e);
            }
        }
    }
}
