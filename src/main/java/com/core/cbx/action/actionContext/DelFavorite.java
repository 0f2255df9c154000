/*
 * Carries one favourite entity, set once by the constructor and read back through its getter;
 * nothing here checks it for null.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Deletes a favourite.
 */
public class DelFavorite extends BaseActionContext {

    private final DynamicEntity favorite;

    public DelFavorite(DynamicEntity favorite) {
        this.favorite = favorite;
    }

    public DynamicEntity getFavorite() {
        return favorite;
    }
}
