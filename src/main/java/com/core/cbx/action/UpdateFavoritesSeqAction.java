/*
 * Renumbers favourites by their list position and saves each favourite whose seqNo is among its
 * modified fields.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.UpdateFavoritesSeq;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.List;

/**
 * Numbers the favourites 1, 2, ... as listed and stores those whose number changed; the entities
 * passed in are updated to what was stored.
 */
public class UpdateFavoritesSeqAction extends BaseAction<UpdateFavoritesSeq> {

    @Override
    protected void process(UpdateFavoritesSeq ctx) throws ActionException {
        List<DynamicEntity> favorites = ctx.getFavorites();
        for (int i = 0; i < favorites.size(); i++) {
            DynamicEntity favorite = favorites.get(i);
            // Numbering starts at 1, so position 0 gets 1; the cast keeps the value a Long, as
            // SeqNoOrder reads seqNo with getLong.
            favorite.put(SeqNoOrder.SEQ_NO, (long) i + 1);
            // A failing save throws at once, so favourites later in the list are not saved while
            // earlier ones stay stored.
            if (favorite.getModifiedFields().contains(SeqNoOrder.SEQ_NO)) {
                try {
                    DynamicEntityModel.saveEntity(favorite);
                } catch (DataException e) {
                    throw new ActionException(ActionException.DATA, e.getMessage(), e);
                }
            }
        }
    }
}
