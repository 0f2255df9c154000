/*
 * Renders FreeMarker template text against a model, keeping one FreeMarker Configuration per user
 * working domain in a shared cache. Templates live in that configuration's string loader under the
 * key module:applyLevel, and the given content is registered only when no template under that key
 * can be found yet, so later calls for the same key in the same domain reuse the content
 * registered first. Every failure, from the cache, the lookup or the rendering, is logged and
 * turns into an empty string instead of an exception.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.cache.GenericCacheManager;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

public final class CpmFtlUtil {
  private static final CNTLogger LOGGER = LogFactory.getLogger(CpmFtlUtil.class);

  /**
   * Cache region holding the per-domain configurations; entries are keyed by working domain id.
   */
  private static final String CACHE_NAME_CPM_FREEMARK_TEMPL_CFG = "cpmFreeMarkerTemplCfg";
  private static final String SEPARATOR = ":";

  private CpmFtlUtil() {
    // to prevent instances of this class
  }

  private static Configuration createFreeMarkerConfiguration() {
    Configuration configuration = new Configuration();
    configuration.setObjectWrapper(new DefaultObjectWrapper());
    configuration.setTemplateLoader(new StringTemplateLoader());

    return configuration;
  }

  public static String processTemplateIntoString(String module, String applyLevel, String content,
      Object model) {

    // Using the domain id as the key gives each working domain its own configuration and therefore
    // its own template namespace.
    String key = AuthenticationUtil.getUserWorkingDomainId();

    Configuration configuration = null;
    try {
      configuration =
          (Configuration) GenericCacheManager.getInstance().get(CACHE_NAME_CPM_FREEMARK_TEMPL_CFG, key);
      // A cache miss builds a fresh configuration and stores it, so later calls in the same domain
      // see templates registered now.
      if (configuration == null) {
        configuration = createFreeMarkerConfiguration();
        GenericCacheManager.getInstance().put(CACHE_NAME_CPM_FREEMARK_TEMPL_CFG, key, configuration);
      }
    } catch (DataException e) {
      LOGGER.warn("WARN", "Error in getting the freemarker configuration for domain: " + key);
      return "";
    }

    Template temp = null;
    try {
      // A template already registered under this key is used as is and the content argument is
      // ignored; for module "A" and level "L" the key is "A:L".
      temp = configuration.getTemplate(module + SEPARATOR + applyLevel);
    } catch (IOException e) {
      LOGGER.debug(String
          .format("Cannot find the template for module=%1$s, applyLevel=%2$s", module, applyLevel));
    }

    if (temp == null) {
      StringTemplateLoader stringLoader =
          (StringTemplateLoader) configuration.getTemplateLoader();
      // The cast relies on configurations in this cache being built by
      // createFreeMarkerConfiguration, which installs a StringTemplateLoader.
      stringLoader.putTemplate(module + SEPARATOR + applyLevel, content);

      try {
        // Drops any cached lookup result for the key so the next getTemplate reads the content
        // just stored instead of a remembered miss.
        configuration.removeTemplateFromCache(module + SEPARATOR + applyLevel);
        temp = configuration.getTemplate(module + SEPARATOR + applyLevel);
      } catch (IOException e) {
        LOGGER
            .warn(
                "WARN",
                String
                    .format(
                        "Error in finding the template for module=%1$s, applyLevel=%2$s", module,
                        applyLevel), e);
      }
    }

    if (temp == null) {
      LOGGER
          .info(String.format("Cannot find the template for module=%1$s, applyLevel=%2$s", module,
              applyLevel));
      return "";
    }

    StringWriter writer = new StringWriter();
    try {
      temp.process(model, writer);

      if (writer.getBuffer() == null) {
        return "";
      }

      return writer.getBuffer().toString();
    } catch (Exception e) {
      LOGGER
          .warn(
              "WARN",
              String
                  .format(
                      "Error in processing template for module=%1$s, applyLevel=%2$s, content=%3$s",
                      module, applyLevel, content), e);
      return "";
    } finally {
      IOUtils.closeQuietly(writer);
    }

  }
}
