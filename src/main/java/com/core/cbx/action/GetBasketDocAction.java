/*
 * Lists under "result" the "BasketItem" entities whose owner is the context's login id and whose
 * domainId is its domain id; both conditions must hold.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetBasketDoc;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.search.Restriction;

public class GetBasketDocAction extends BaseAction<GetBasketDoc> {

    @Override
    protected void process(GetBasketDoc ctx) {
        ctx.setResult("result", DynamicEntityModel.findEntities("BasketItem", Restriction.and(
                Restriction.eq("owner", ctx.getLoginId()), Restriction.eq("domainId", ctx.getDomainId()))));
    }
}
