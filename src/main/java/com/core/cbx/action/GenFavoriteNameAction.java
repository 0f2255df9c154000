package com.core.cbx.action;

import com.core.cbx.action.actionContext.GenFavoriteName;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * The view's title (its name when it has none), followed by " (2)", " (3)", ... when one of the
 * user's favourite searches already has that name.
 */
public class GenFavoriteNameAction extends BaseAction<GenFavoriteName> {

    @Override
    protected void process(GenFavoriteName ctx) {
        ViewDefinition view = ctx.getView();
        String base = StringUtils.defaultIfBlank(view.getTitle(), view.getName());
        Set<String> taken = new HashSet<String>();
        for (DynamicEntity favorite : LoadFavoritesAction.favorites("favosearch")) {
            taken.add(favorite.getString("label"));
        }
        String name = base;
        for (int i = 2; taken.contains(name); i++) {
            name = base + " (" + i + ")";
        }
        ctx.setResult("result", name);
    }
}
