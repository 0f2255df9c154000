/*
 * Reads the current user's RecentAccess entities sorted by SeqNoOrder and converts each one to a
 * Recent, keeping that order. The query and the conversion are separate static helpers.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetRecentAccess;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.doc.Recent;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent documents are "RecentAccess" entities of their owner (login id), numbered in the
 * order they were opened.
 */
public class GetRecentAccessAction extends BaseAction<GetRecentAccess> {

    static final String ENTITY = "RecentAccess";

    @Override
    protected void process(GetRecentAccess ctx) {
        ctx.setResult("result", toRecents(recentEntities()));
    }

    /**
     * @return the current user's entries, the newest last.
     */
    static List<DynamicEntity> recentEntities() {
        // Filters on the signed-in user's login id, so it needs an authenticated user.
        return SeqNoOrder.sort(DynamicEntityModel.findEntities(ENTITY,
                Restriction.eq("owner", AuthenticationUtil.getUser().getUsername())));
    }

    static Recent toRecent(DynamicEntity e) {
        Long version = e.getLong("docVersion");
        // A missing docVersion stays null instead of becoming 0; a stored Long is narrowed to int,
        // so 3 stays 3.
        return new Recent(e.getString("moduleId"), e.getString("docId"), version == null ? null : version.intValue(),
                e.getString("refNo"), e.getString("desc"));
    }

    static List<Recent> toRecents(List<DynamicEntity> entities) {
        List<Recent> recents = new ArrayList<Recent>();
        for (DynamicEntity e : entities) {
            recents.add(toRecent(e));
        }
        return recents;
    }
}
