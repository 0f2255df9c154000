package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Stores the order of favourites as given: the first becomes number 1.
 */
public class UpdateFavoritesSeq extends BaseActionContext {

    private final List<DynamicEntity> favorites;

    public UpdateFavoritesSeq(List<DynamicEntity> favorites) {
        this.favorites = favorites;
    }

    public List<DynamicEntity> getFavorites() {
        return favorites;
    }
}
