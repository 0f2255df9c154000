package com.core.cbx.view;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.cache.GenericCacheManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.view.entity.ViewDefinition;

import org.apache.commons.lang.ObjectUtils;

/**
 * The views as each user has them while the application runs. The first load of a view gives the
 * user his own copy of the stored view; every later load wraps that same copy, so the columns,
 * options, sortings and saved search he changed on screen (which the UI changes in memory only)
 * are there when he opens the view again. The copy is dropped when the stored view is saved anew.
 * Each load starts with the search saved with the view.
 */
public final class UserViews {

    public static final String CACHE_NAME = "userViews";

    private UserViews() {
    }

    /**
     * @param stored
     *            a copy of the stored view.
     * @return the view as the current user has it.
     */
    public static ViewDefinition of(DynamicEntity stored) throws ActionException {
        if (AuthenticationUtil.getUser() == null) {
            return new ViewDefinition(stored);
        }
        String key = AuthenticationUtil.getUser().getUsername() + "/" + stored.getId();
        try {
            DynamicEntity mine = (DynamicEntity) GenericCacheManager.getInstance().get(CACHE_NAME, key);
            if (mine == null || !ObjectUtils.equals(mine.get(EntityConstants.REVISION),
                    stored.get(EntityConstants.REVISION))) {
                mine = stored;
                GenericCacheManager.getInstance().put(CACHE_NAME, key, mine);
            }
            return new ViewDefinition(mine);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
    }
}
