package com.core.cbx.ui.form;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.loader.UiDefinitionLoader;
import com.core.cbx.ui.loader.UiDefinitionLoaderFactory;
import com.core.cbx.ui.schema.FormDef;

/**
 * Parse ui schema definition into form definition.
 */

public class FormParser {
    
    private final UiDefinitionLoader uiDefinitionLoader = UiDefinitionLoaderFactory.getUiDefinitionLoader();
    
    /**
     * The order matters: all interceptors share one context, so each one works on the form as the
     * earlier ones left it.
     */
    private final ParseFormInterceptor[] interceptors = new ParseFormInterceptor[] { new RetrieveCustFieldInterceptor(), new SecurityInterceptor(), new MultiLingualInterceptor(), new DataFormatInterceptor() };
    
    /**
     * get form by module id and form version, then apply the parse interceptors
     * @param moduleId
     *            moduleId
     * @param formVersion
     *            formVersion
     * @param docEntity
     *            docEntity
     * @return cedar form
     * @throws ActionException
     *             the ActionException
     */
    public FormDef getUserForm(String moduleId, String formVersion, DynamicEntity docEntity) throws ActionException {
        // A fresh context is built on each call, but the interceptor instances are shared by every
        // call on this parser.
        ParseFormContext context = new ParseFormContext(this);
        FormDef form = null;
        // 加载画面XML定义。
        form = uiDefinitionLoader.loadForm(moduleId, formVersion);
        context.setForm(form);
        context.setDocEntity(docEntity);
        for (ParseFormInterceptor i : interceptors) {
            i.afterParse(context);
        }
        // The interceptors change the loaded form in place, and that same form is returned.
        return form;
    }
    
}
