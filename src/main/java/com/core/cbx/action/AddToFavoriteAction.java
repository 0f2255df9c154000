/*
 * Adds a favourite to the list that LoadFavoritesAction.favorites returns for the type. If an
 * entry with the same refId already exists, nothing is stored and the "result" is RESULT_EXISTING.
 * Otherwise the new entry is saved and the "result" is RESULT_SUCCESS.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.AddToFavorite;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AddToFavoriteAction extends BaseAction<AddToFavorite> {

    @Override
    protected void process(AddToFavorite ctx) throws ActionException {
        List<DynamicEntity> favorites = LoadFavoritesAction.favorites(ctx.getFavoriteType());
        // Duplicates are found only by refId within the loaded type; refModuleId and label are not
        // compared.
        for (DynamicEntity favorite : favorites) {
            if (StringUtils.equals(favorite.getString("refId"), ctx.getRefId())) {
                ctx.setResult("result", AddToFavorite.RESULT_EXISTING);
                return;
            }
        }
        DynamicEntity favorite = DynamicEntityModel.createDynamicEntity(LoadFavoritesAction.ENTITY);
        favorite.put("owner", AuthenticationUtil.getUser().getUsername());
        favorite.put("type", ctx.getFavoriteType());
        favorite.put("naviModuleId", ctx.getNaviModuleId());
        favorite.put("label", ctx.getLabel());
        favorite.put("refId", ctx.getRefId());
        favorite.put("refModuleId", ctx.getRefModuleId());
        favorite.put("docVersion", ctx.getDocVersion());
        // The new favourite's seqNo is derived from the favourites already loaded for this type.
        favorite.put(SeqNoOrder.SEQ_NO, SeqNoOrder.next(favorites));
        try {
            DynamicEntityModel.saveEntity(favorite);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
        ctx.setResult("result", AddToFavorite.RESULT_SUCCESS);
    }
}
