/*
 * Re-applies the template recorded on the document's latest CPM document to the selected records,
 * passing on the caller's keep, past-event and notification flags.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.RefreshCpmTemplate;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Applies the template of the document's CPM document again; it fails when the document has none.
 */
public class RefreshCpmTemplateAction extends BaseAction<RefreshCpmTemplate> {

    @Override
    protected void process(RefreshCpmTemplate ctx) throws ActionException {
        DynamicEntity doc = ctx.getDoc();
        DynamicEntity cpmDoc = CpmTasks.findLatestCpmDoc(CpmTasks.moduleOf(doc), doc.getId());
        // With no CPM document there is no template id to reapply, so it fails with NOT_FOUND
        // naming the document id.
        if (cpmDoc == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No CPM template is applied to " + doc.getId());
        }
        CpmTasks.apply(doc, cpmDoc.getString(CpmTasks.TEMPL_ID), ctx.getSelections(), ctx.isKeepExistingTasks(),
                ctx.isApplyPastEvents(), ctx.isGenerateNotification());
    }
}
