/*
 * Puts the PasswordPolicy entity of the context's domain under "result" through policy. That
 * helper is static and package-visible, so the lookup and its NOT_FOUND failure do not depend on
 * an action context.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetPasswordPolicy;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.util.List;

public class GetPasswordPolicyAction extends BaseAction<GetPasswordPolicy> {

    @Override
    protected void process(GetPasswordPolicy ctx) throws ActionException {
        ctx.setResult("result", policy(ctx.getDomainId()));
    }

    /**
     * @return the "PasswordPolicy" entity of the domain.
     * @throws ActionException
     *             when the domain has none.
     */
    static DynamicEntity policy(String domainId) throws ActionException {
        List<DynamicEntity> policies = DynamicEntityModel.findEntities("PasswordPolicy",
                Restriction.eq("domainId", domainId));
        if (policies.isEmpty()) {
            throw new ActionException(ActionException.NOT_FOUND, "No password policy for the domain " + domainId);
        }
        // When a domain has several policies, the first one the search returns is used.
        return policies.get(0);
    }
}
