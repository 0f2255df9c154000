/*
 * Lists under "result" the Domain entities of the context's own domain, followed by the domains
 * that ExternalAccessModel reports it can access.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetWorkingDomain;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.externalAccess.ExternalAccessModel;

import java.util.ArrayList;
import java.util.List;

public class GetWorkingDomainAction extends BaseAction<GetWorkingDomain> {

    @Override
    protected void process(GetWorkingDomain ctx) {
        List<String> ids = new ArrayList<String>();
        ids.add(ctx.getDomainId());
        ids.addAll(ExternalAccessModel.getAccessDomainIds(ctx.getDomainId()));
        List<DynamicEntity> domains = new ArrayList<DynamicEntity>();
        for (String id : ids) {
            DynamicEntity domain = DynamicEntityModel.getEntity("Domain", id);
            // Ids with no stored Domain are skipped. An id given twice is loaded and listed twice,
            // since nothing removes repeats.
            if (domain != null) {
                domains.add(domain);
            }
        }
        ctx.setResult("result", domains);
    }
}
