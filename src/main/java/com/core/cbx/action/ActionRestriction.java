package com.core.cbx.action;

import com.core.cbx.data.search.Restriction;

import java.io.Serializable;

/**
 * A condition that an action applies to the entities it lists; it stands for a
 * {@link Restriction} of the data layer.
 */
public class ActionRestriction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Restriction restriction;

    private ActionRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public static ActionRestriction eq(String field, Object value) {
        return new ActionRestriction(Restriction.eq(field, value));
    }

    public static ActionRestriction and(ActionRestriction... restrictions) {
        Restriction[] all = new Restriction[restrictions.length];
        for (int i = 0; i < restrictions.length; i++) {
            all[i] = restrictions[i].restriction;
        }
        return new ActionRestriction(Restriction.and(all));
    }

    public Restriction toRestriction() {
        return restriction;
    }
}
