/*
 * A single configuration, set up once when the class loads, serves every call; each call looks up
 * the named template under /ftl, fills it from the model and returns the whole output as one
 * string.
 */
package com.core.cbx.common.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Fills FreeMarker templates that lie on the class path under /ftl.
 */
public final class FreemarkerUtil {

    /**
     * Version 2.3.23 fixes which FreeMarker defaults apply; the configuration caches loaded
     * templates, so repeat calls reuse them.
     */
    private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_23);

    static {
        CONFIGURATION.setClassForTemplateLoading(FreemarkerUtil.class, "/ftl");
        CONFIGURATION.setDefaultEncoding("UTF-8");
    }

    private FreemarkerUtil() {
    }

    public static String processTemplateIntoString(String templateName, Map<String, ?> model)
            throws IOException, TemplateException {
        Template template = CONFIGURATION.getTemplate(templateName);
        StringWriter out = new StringWriter();
        template.process(model, out);
        return out.toString();
    }
}
