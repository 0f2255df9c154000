package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadFavorites;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The favourites are "Favorite" entities of their owner (login id), numbered in the owner's
 * order.
 */
public class LoadFavoritesAction extends BaseAction<LoadFavorites> {

    static final String ENTITY = "Favorite";

    @Override
    protected void process(LoadFavorites ctx) {
        List<DynamicEntity> favorites = favorites(ctx.getFavoriteType());
        if (ctx.getNaviModuleId() != null) {
            for (Iterator<DynamicEntity> it = favorites.iterator(); it.hasNext();) {
                if (!StringUtils.equals(it.next().getString("naviModuleId"), ctx.getNaviModuleId())) {
                    it.remove();
                }
            }
        }
        ctx.setResult("result", favorites);
    }

    /**
     * @return the current user's favourites of the type, of every navigation module, in order.
     */
    static List<DynamicEntity> favorites(String favoriteType) {
        return SeqNoOrder.sort(DynamicEntityModel.findEntities(ENTITY, Restriction.and(
                Restriction.eq("owner", AuthenticationUtil.getUser().getUsername()),
                Restriction.eq("type", favoriteType))));
    }
}
