package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

import java.util.List;

/**
 * Takes items, by their ids, out of the current user's basket.
 */
public class RemoveBasketItem extends BaseActionContext {

    private final List<String> itemIds;

    public RemoveBasketItem(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public List<String> getItemIds() {
        return itemIds;
    }
}
