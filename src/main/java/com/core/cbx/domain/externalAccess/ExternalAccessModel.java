package com.core.cbx.domain.externalAccess;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Which domains the users of an external domain may work in, from the "ExternalAccess" entities
 * (domainId: the external domain; accessDomainId: a domain its users may work in).
 */
public final class ExternalAccessModel {

    private ExternalAccessModel() {
    }

    /**
     * @return whether the users of the domain may work in other domains.
     * @throws ActionException
     *             when no domain is given, as when nobody is signed in.
     */
    public static boolean isExternalDomain(String domainId) throws ActionException {
        if (domainId == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No domain to look up");
        }
        return !getAccessDomainIds(domainId).isEmpty();
    }

    /**
     * @return the ids of the other domains the users of the domain may work in.
     */
    public static List<String> getAccessDomainIds(String domainId) {
        List<String> ids = new ArrayList<String>();
        for (DynamicEntity access : DynamicEntityModel.findEntities("ExternalAccess",
                Restriction.eq("domainId", domainId))) {
            ids.add(access.getString("accessDomainId"));
        }
        return ids;
    }
}
