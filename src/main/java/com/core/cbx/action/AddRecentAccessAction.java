/*
 * Records that the current user opened a document. The entries from GetRecentAccessAction are
 * loaded, any stored entry for the same moduleId and docId is deleted, and a new entry is saved
 * and appended. Then the store and the list are trimmed from the front down to the configured
 * size. The remaining list, converted by toRecents, becomes the "result".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.AddRecentAccess;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The document becomes the newest entry (an older entry of it is dropped); the user keeps the
 * newest ui.size.recent entries (10 when not configured).
 */
public class AddRecentAccessAction extends BaseAction<AddRecentAccess> {

    private static final int DEFAULT_SIZE = 10;

    @Override
    protected void process(AddRecentAccess ctx) throws ActionException {
        List<DynamicEntity> entries = GetRecentAccessAction.recentEntities();
        // The new entry's seqNo is worked out from the entries as loaded, before any duplicate is
        // removed.
        long seqNo = SeqNoOrder.next(entries);
        for (Iterator<DynamicEntity> it = entries.iterator(); it.hasNext();) {
            DynamicEntity e = it.next();
            // An entry matches only when both moduleId and docId are equal. Each match is deleted
            // from the store and dropped from the list, so the size check below counts only rows
            // that are still stored.
            if (StringUtils.equals(e.getString("moduleId"), ctx.getModuleId())
                    && StringUtils.equals(e.getString("docId"), ctx.getDocId())) {
                DynamicEntityModel.deleteEntity(GetRecentAccessAction.ENTITY, e.getId());
                it.remove();
            }
        }
        DynamicEntity recent = DynamicEntityModel.createDynamicEntity(GetRecentAccessAction.ENTITY);
        recent.put("owner", AuthenticationUtil.getUser().getUsername());
        recent.put("moduleId", ctx.getModuleId());
        recent.put("docId", ctx.getDocId());
        recent.put("docVersion", ctx.getDocVersion() == null ? null : ctx.getDocVersion().longValue());
        recent.put("refNo", ctx.getRefNo());
        recent.put("desc", ctx.getDesc());
        recent.put(SeqNoOrder.SEQ_NO, seqNo);
        try {
            DynamicEntityModel.saveEntity(recent);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
        entries.add(recent);
        String size = SystemConfigManager.getInstance().getConfigValue("ui.size.recent");
        // A blank value gives 10, and surrounding spaces are trimmed. A value that is not an
        // integer makes Integer.parseInt throw NumberFormatException, after the new entry is
        // already saved.
        int keep = StringUtils.isBlank(size) ? DEFAULT_SIZE : Integer.parseInt(size.trim());
        // Entries are removed from the front, the end opposite the one just appended. For example,
        // with keep 10 and 11 entries, entries.get(0) is deleted once.
        while (entries.size() > keep) {
            DynamicEntityModel.deleteEntity(GetRecentAccessAction.ENTITY, entries.remove(0).getId());
        }
        ctx.setResult("result", GetRecentAccessAction.toRecents(entries));
    }
}
