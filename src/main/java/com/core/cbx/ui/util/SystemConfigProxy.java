package com.core.cbx.ui.util;

import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Proxy to the access configuration service. To centralize the configuration
 * object naming conventions.
 * 
 */

public final class SystemConfigProxy {

    // Config object names.
    private static final String SEARCH_VIEW_DEFAULT_DATERANGE_CONFIG_KEY = "search.view.defaultDateRange";
    private static final String SEARCH_VIEW_DEFAULT_ADMIN_DATERANGE_CONFIG_KEY = "search.adminView.defaultDateRange";
    /**
     * Filled with the view id. For example, "poView" gives "search.view.poView.defaultDateRange".
     */
    private static final String SEARCH_VIEW_BY_VIEWID_DEFAULT_DATERANGE_CONFIG_KEY = "search.view.%1$s.defaultDateRange";

    // Defaults when no config object exists for the key.
    private static final String DEFAULT_VIEW_DATE_RANGE = "PST30D";
    /**
     * With no admin setting, the admin getters return null instead of a fixed range.
     */
    private static final String DEFAULT_VIEW_ADMIN_DATE_RANGE = null;

    private SystemConfigProxy() {
    }

    /**
     * Returns the configured view date range, or the default if no config
     * setting is set.
     * 
     * @return The date range.
     */
    public static String getViewDefaultDateRange() {
        // A blank or missing config value falls back to the default.
        return StringUtils.defaultIfBlank(CbxUiUtils
            .getConfigValue(SEARCH_VIEW_DEFAULT_DATERANGE_CONFIG_KEY),
                                          DEFAULT_VIEW_DATE_RANGE);
    }

    /**
     * Returns the configured admin view date range, or the default if no
     * config setting is set.
     * 
     * @return The date range, null if none exists.
     */
    public static String getViewDefaultAdminDateRange() {
        return StringUtils.defaultIfBlank(CbxUiUtils
            .getConfigValue(SEARCH_VIEW_DEFAULT_ADMIN_DATERANGE_CONFIG_KEY),
                                          DEFAULT_VIEW_ADMIN_DATE_RANGE);
    }

    /**
     * Returns the view date range configured for the view, falling back to
     * the default view date range.
     * 
     * @param viewID The view ID of interest.
     * 
     * @return The date range.
     */
    public static String getViewDefaultDateRange(String viewID) {

        // A null view id uses the general view setting.
        if (viewID == null) {
            return getViewDefaultDateRange();
        }

        // The view-specific setting wins over the general one, and the general one wins over the
        // built-in default.
        return StringUtils.defaultIfBlank(CbxUiUtils
            .getConfigValue(String.format(SEARCH_VIEW_BY_VIEWID_DEFAULT_DATERANGE_CONFIG_KEY,
                                          viewID)),
                                          getViewDefaultDateRange());
    }

    /**
     * Returns the date range configured for the view, falling back to the
     * default admin view date range.
     * 
     * @param viewID The view ID of interest.
     * 
     * @return The date range, null if none exists.
     */
    public static String getViewDefaultAdminDateRange(String viewID) {

        if (viewID == null) {
            return getViewDefaultAdminDateRange();
        }

        // Uses the same per-view key as the non-admin lookup. Only the fallback differs.
        return StringUtils.defaultIfBlank(CbxUiUtils
            .getConfigValue(String.format(SEARCH_VIEW_BY_VIEWID_DEFAULT_DATERANGE_CONFIG_KEY,
                                          viewID)),
                                          getViewDefaultAdminDateRange());
    }
}
