/*
 * Carries the state of one form parse to each ParseFormInterceptor: the parsed form, the parser
 * that produced it and the document entity being shown. Only the parser is set on construction;
 * form and document entity stay null until their setters run.
 */
package com.core.cbx.ui.form;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.schema.FormDef;

public class ParseFormContext {

    private FormDef form;

    private FormParser formParser;
    
    private DynamicEntity docEntity;

    public ParseFormContext(FormParser formParser) {
        this.formParser = formParser;
    }

    public FormDef getForm() {
        return form;
    }

    public void setForm(FormDef fc) {
        this.form = fc;
    }

    public FormParser getFormParser() {
        return formParser;
    }

    public void setFormParser(FormParser formParser) {
        this.formParser = formParser;
    }

    public DynamicEntity getDocEntity() {
        return docEntity;
    }

    public void setDocEntity(DynamicEntity docEntity) {
        this.docEntity = docEntity;
    }

}
