/*
 * Collects restrictions on one kind of entity and hands them back joined into a single AND
 * restriction.
 */
package com.core.cbx.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A query for the entities of one kind that fulfil all of its restrictions.
 */
public class Criterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;

    private final List<Restriction> restrictions = new ArrayList<Restriction>();

    public Criterion(String entityName) {
        this.entityName = entityName;
    }

    /**
     * A null restriction is ignored, and the criterion itself is returned so that calls can be
     * chained.
     */
    public Criterion addRestriction(Restriction restriction) {
        if (restriction != null) {
            restrictions.add(restriction);
        }
        return this;
    }

    public String getEntityName() {
        return entityName;
    }

    public Restriction getRestriction() {
        // Returns null when nothing was added; even a single restriction comes back wrapped in an
        // AND.
        return restrictions.isEmpty() ? null : Restriction.and(restrictions.toArray(new Restriction[0]));
    }
}
