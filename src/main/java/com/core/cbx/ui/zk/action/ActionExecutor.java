/*
 * Entry point for UI actions. execute checks login, then resolves the action id to a class while
 * holding the shared cache lock. It then builds a fresh context from the caller's map plus the
 * parsed parameter string, clears the composer's validation marker, saves the composer, and runs
 * the action with timing. Each run is framed by separator log lines, and any exception is logged
 * and rethrown through UIExceptionHandler. requireLogin, clearValidationError and saveAll are
 * helpers called only from execute, and the last two read the composer from the "$composer"
 * context key.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.cache.UICacheManager;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.timing.LoggingStopWatch;
import com.core.cbx.common.timing.StopWatch;
import com.core.cbx.common.util.ClassResourceLoader;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.tracking.UITrackingManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.GenericComposer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;

/**
 * Resolves an action id to a UIAction class, makes a new instance on every call and runs it with a
 * merged context. Resolved classes are cached per action id plus working domain id.
 */
public final class ActionExecutor {
    private static final CNTLogger log = LogFactory.getLogger(ActionExecutor.class);
    /**
     * Format for a domain-specific action class: the lowercased working domain id fills %1$s and
     * the action id fills %2$s, so domain "ABC" and "SaveDoc" give
     * "com.core.abc.ui.zk.action.SaveDoc".
     */
    private static final String DOMAIN_ACTION_CLASS_PATH = "com.core.%1$s.ui.zk.action.%2$s";
    /**
     * Fallback package for ids not found in the domain package; "SaveDoc" gives
     * "com.core.cbx.ui.zk.action.SaveDoc".
     */
    private static final String BASE_ACTION_CLASS_PATH = "com.core.cbx.ui.zk.action.%1$s";

    /**
     * No instances; every member is static.
     */
    private ActionExecutor() {
    }

    /**
     * Execute an action.
     * 
     * @param actionId
     *            The action id string.
     * @param params
     *            The action parameters.
     * @param actContext
     *            The action context map object
     * @return
     *         The returned object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object execute(String actionId, String params, Map<String, Object> actContext) {
        Object result = null;
        // Only the id equal to ShowPasswordTooltipAction's simple name skips this check. For any
        // other id, a caller who is not logged in gets null back before any banner logging or
        // class lookup.
        if (requireLogin(actionId)) {
            if (!AuthenticationUtil.checkLogin()) {
                log.warn("user logout error", "Please login system first before execute action.");
                return result;
            }
        }
        try {
            log.info("\n\n\n==============================================================================================");
            log.info("Action ID:   " + actionId);
            log.info("Action Time:   " + new Date().toString());
            UICacheManager cache = UICacheManager.getInstance();
            if (StringUtils.isBlank(actionId)) {
                throw new IllegalArgumentException();
            }

            // The caller's map is copied, so the parameters added below never change it; a null
            // context simply starts empty.
            Map<String, Object> actCtx = new HashMap<String, Object>();
            if (actContext != null) {
                actCtx.putAll(actContext);
            }

            UIAction action = null;
            CntUser user = AuthenticationUtil.getUser();
            long begin = System.currentTimeMillis();
            // The key joins the id and the working domain id, e.g. "SaveDoc" + "ABC" gives "SaveDocABC".
            // The same action id can therefore map to a different class in each domain.
            String workingDomainId = AuthenticationUtil.getUserWorkingDomainId();
            String cacheKey = actionId + StringUtils.defaultString(workingDomainId);
            boolean useCache = true;
            Class claz = null;
            // get from cache first
            synchronized (cache) {
                if (cache.containAction(cacheKey)) {
                    claz = cache.getAction(cacheKey);
                } else {
                    // from disk
                    if (StringUtils.contains(actionId, ".")) {
                        // An id containing a dot is taken as a fully qualified class name; a
                        // ClassNotFoundException here is not caught locally and ends in the outer
                        // catch.
                        claz = Class.forName(actionId);
                    } else {
                        // looking under the domain action first
                        if (user != null) {
                            // The domain package is tried only for a logged-in user with a
                            // non-blank domain; not finding a class there is silent and falls
                            // through to the base package.
                            if (StringUtils.isNotBlank(workingDomainId)) {
                                try {
                                    claz = ClassResourceLoader.getClass(String.format(DOMAIN_ACTION_CLASS_PATH,
                                            StringUtils.lowerCase(workingDomainId), actionId));
                                } catch (ClassNotFoundException e) {

                                }
                            }
                        }
                        // looking under the base action
                        if (claz == null) {
                            try {
                                claz = Class.forName(String.format(BASE_ACTION_CLASS_PATH, actionId));
                            } catch (ClassNotFoundException e) {
                                log.warn("WARN","Can not find the action class: " + actionId, e);
                            }
                        }
                    }
                    // Stored under the domain-qualified key even when claz is still null after
                    // both lookups failed.
                    cache.putInActionCache(cacheKey, claz);
                    useCache = false;
                }
            }
            if (claz == null) {
                // An unresolved action yields null; the finally block still writes the closing
                // separator.
                return null;
            }
            // A new instance is made on every call, so action fields carry no state between
            // executions. The class needs an accessible no-argument constructor, and a class that
            // is not a UIAction fails the cast into the outer catch.
            action = (UIAction) claz.newInstance();
            long end = System.currentTimeMillis();
            long total = end - begin;

            // parameters
            Map<String, Object> actParams = new HashMap<String, Object>();
            if (StringUtils.isNotBlank(params)) {
                // "a=1&b=2" becomes {a=1, b=2}. A pair without "=", such as "flag", becomes key
                // "flag" with an empty value, and a repeated key keeps its last value.
                String[] pa = StringUtils.split(params, "&");
                for (String p : pa) {
                    String key = StringUtils.substringBefore(p, "=");
                    String val = StringUtils.substringAfter(p, "=");
                    actParams.put(key, val);
                }
            }
            // Added after the caller's context, so a parameter overrides a context entry of the
            // same name.
            actCtx.putAll(actParams);

            // Both run before the action, so it starts without the old validation error box and
            // after the composer's saveAll.
            clearValidationError(actCtx);
            saveAll(actCtx);

            // execute
            log.info("Action Class:   " + action.getClass().getName());
            log.info("Action Params:  " + actParams.toString());
            log.info("Action Context: " + actCtx.toString());
            // Timing is attributed to the user name, or to null with no user; the elapsed time
            // also feeds UI action tracking.
            StopWatch sw = new LoggingStopWatch("UIAtion", actionId, user != null ? user.getUsername() : null);
            sw.start();
            result = action.execute(actCtx);
            sw.stop();
            UITrackingManager.trackUIAction(actionId, sw.elapse());// track the action hits
            log.info("Action Result:  " + result);
        } catch (Exception e) {
            log.warn("WARN","Action Fail:    ", e);
            // Every failure, including the blank-id IllegalArgumentException and class lookup
            // errors, is logged and turned into whatever the handler returns, which is then
            // thrown.
            throw UIExceptionHandler.getInstance().handle(e);
        } finally {
            log.info("==============================================================================================");
        }
        return result;
    }

    /**
     * If a action needs to login first.
     * 
     * @param actionId
     *            The action id
     * @return
     *         boolean.
     */
    private static boolean requireLogin(String actionId) {
        // Exact, case-sensitive comparison with the class's simple name.
        if (actionId.equals(ShowPasswordTooltipAction.class.getSimpleName())) {
            return false;
        }
        return true;
    }

    private static void saveAll(Map<String, Object> actContext) {
        GenericComposer composer = (GenericComposer) actContext.get("$composer");
        if (composer != null) {
            composer.saveAll();
        }
    }

    private static void clearValidationError(Map<String, Object> actContext) {
        // clear validation error mark in the composer's view
        GenericComposer composer = (GenericComposer) actContext.get("$composer");
        if (composer == null) {
            return;
        }
        Component view = composer.getView();
        if (view == null) {
            return;
        }
        // The error box is found by its fellow id in the composer's view and detached from the
        // page; a missing view or box is ignored.
        Component comp = view.getFellowIfAny("validationErrorDiv");

        if (comp != null) {
            comp.detach();
        }
    }
}
