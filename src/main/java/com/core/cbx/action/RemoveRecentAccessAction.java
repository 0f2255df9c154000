/*
 * Deletes one recent-access entry, chosen by its position in the list
 * GetRecentAccessAction.recentEntities returns, and sets the removed entry, converted by toRecent,
 * as "result".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.RemoveRecentAccess;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

public class RemoveRecentAccessAction extends BaseAction<RemoveRecentAccess> {

    @Override
    protected void process(RemoveRecentAccess ctx) throws ActionException {
        List<DynamicEntity> entries = GetRecentAccessAction.recentEntities();
        // The index must fall in 0 to size-1; with three entries, index 3 or -1 fails with
        // NOT_FOUND before anything is deleted.
        if (ctx.getIndex() < 0 || ctx.getIndex() >= entries.size()) {
            throw new ActionException(ActionException.NOT_FOUND, "No recent entry " + ctx.getIndex() + " of "
                    + entries.size());
        }
        DynamicEntity removed = entries.get(ctx.getIndex());
        DynamicEntityModel.deleteEntity(GetRecentAccessAction.ENTITY, removed.getId());
        ctx.setResult("result", GetRecentAccessAction.toRecent(removed));
    }
}
