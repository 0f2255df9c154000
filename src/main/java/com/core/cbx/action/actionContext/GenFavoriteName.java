package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Proposes a name for a favourite of the view that none of the current user's favourite searches
 * has. Result: "result", the name.
 */
public class GenFavoriteName extends BaseActionContext {

    private final ViewDefinition view;

    public GenFavoriteName(ViewDefinition view) {
        this.view = view;
    }

    public ViewDefinition getView() {
        return view;
    }
}
