package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the current user's favourites of a type (favosearch, favodoc, favoreport) in the user's
 * order, of one navigation module when it is set. Result: "result", a List of "Favorite"
 * entities.
 */
public class LoadFavorites extends BaseActionContext {

    private final String favoriteType;

    private String naviModuleId;

    public LoadFavorites(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public String getNaviModuleId() {
        return naviModuleId;
    }

    public void setNaviModuleId(String naviModuleId) {
        this.naviModuleId = naviModuleId;
    }
}
