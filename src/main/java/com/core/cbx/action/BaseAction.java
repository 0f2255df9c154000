package com.core.cbx.action;

import com.core.cbx.action.exception.ActionException;

/**
 * An action of the action layer, run by {@link ActionDispatcher} with its context: the checks
 * before, the work, the checks after.
 */
public abstract class BaseAction<T extends BaseActionContext> {

    public final void execute(T actionContext) throws ActionException {
        preAuthorize(actionContext);
        process(actionContext);
        postAuthorize(actionContext);
    }

    protected void preAuthorize(T actionContext) throws ActionException {
    }

    protected abstract void process(T actionContext) throws ActionException;

    protected void postAuthorize(T actionContext) throws ActionException {
    }
}
