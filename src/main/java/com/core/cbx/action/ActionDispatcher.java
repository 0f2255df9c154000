/*
 * Runs an action chosen by naming convention. actionClass builds a class name from the context's
 * simple name, loads it with the context's class loader and caches it per context class. execute
 * makes a new action instance on every call and runs it on the same context, so the action writes
 * its results there.
 */
package com.core.cbx.action;

import com.core.cbx.action.exception.ActionException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the action of a context: the class com.core.cbx.action.&lt;context's simple name&gt;Action,
 * as LoadFormSchema is run by LoadFormSchemaAction.
 */
public final class ActionDispatcher {

    private static final String ACTION_CLASS = "com.core.cbx.action.%sAction";

    private static final Map<Class<?>, Class<?>> ACTIONS = new ConcurrentHashMap<Class<?>, Class<?>>();

    private ActionDispatcher() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void execute(ActionContext actionContext) throws ActionException {
        BaseAction action;
        try {
            // Both a missing class from the lookup and a failed instantiation end up as a
            // NO_ACTION ActionException.
            action = (BaseAction) actionClass(actionContext.getClass()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ActionException(ActionException.NO_ACTION, "No action for " + actionContext.getClass().getName(), e);
        }
        action.execute((BaseActionContext) actionContext);
    }

    private static Class<?> actionClass(Class<?> contextClass) throws ClassNotFoundException {
        Class<?> cls = ACTIONS.get(contextClass);
        if (cls == null) {
            // For example, a context class AddToFavorite loads
            // com.core.cbx.action.AddToFavoriteAction. The context's own package plays no part in
            // the name.
            cls = Class.forName(String.format(ACTION_CLASS, contextClass.getSimpleName()), true,
                    contextClass.getClassLoader());
            ACTIONS.put(contextClass, cls);
        }
        return cls;
    }
}
