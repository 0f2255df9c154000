/*
 * Makes one navigation entry the default of its module by rewriting isDefault on each entry that
 * LoadNaviEntriesAction.naviEntries returns.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ViewSetAsDefault;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Flags the entry isDefault and the other entries of its module not.
 */
public class ViewSetAsDefaultAction extends BaseAction<ViewSetAsDefault> {

    @Override
    protected void process(ViewSetAsDefault ctx) throws ActionException {
        List<DynamicEntity> entries = LoadNaviEntriesAction.naviEntries(ctx.getNaviModuleId());
        boolean found = false;
        for (DynamicEntity entry : entries) {
            // The first pass only checks that the entry exists, so an unknown id throws NOT_FOUND
            // before any entry is changed.
            found |= StringUtils.equals(entry.getString("naviEntryId"), ctx.getNaviEntryId());
        }
        if (!found) {
            throw new ActionException(ActionException.NOT_FOUND, "The navigation module " + ctx.getNaviModuleId()
                    + " has no entry " + ctx.getNaviEntryId());
        }
        for (DynamicEntity entry : entries) {
            // Every entry is set, true for the match and false for the others, and only entities
            // reported modified are saved; a failing save throws DATA, and earlier saves stay
            // stored.
            entry.put("isDefault", StringUtils.equals(entry.getString("naviEntryId"), ctx.getNaviEntryId()));
            if (entry.isModifiedEntity()) {
                try {
                    DynamicEntityModel.saveEntity(entry);
                } catch (DataException e) {
                    throw new ActionException(ActionException.DATA, e.getMessage(), e);
                }
            }
        }
    }
}
