package com.core.cbx.util;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.exception.DataException;

/**
 * CPM texts held as configuration.
 */
public final class CpmUtil {

    private static final String CONF_DESCRIPTION_FTL = "cpm.descriptionFtl.%s.%s";

    private CpmUtil() {
    }

    /**
     * @return the FreeMarker template (configuration key cpm.descriptionFtl.&lt;module&gt;.&lt;level&gt;)
     *         that describes a record of the module's documents at the level in the CPM task list.
     * @throws DataException
     *             when none is configured.
     */
    public static String getDescriptionFtl(String module, String level) throws DataException {
        String key = String.format(CONF_DESCRIPTION_FTL, module, level);
        String ftl = SystemConfigManager.getInstance().getConfigValue(key);
        if (ftl == null) {
            throw new DataException("No CPM record description " + key);
        }
        return ftl;
    }
}
