/*
 * Keeps a FormTransformer, built in the constructor and replaceable through the setter.
 * transformPopupCustomWin returns a newly created empty Document and does not read its argument or
 * the transformer.
 */
package com.core.cbx.ui.zk.engine;

import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.transformer.FormTransformer;

import org.zkoss.idom.Document;

/**
 * Generate zul document from popupWinDef
 * 
 * 
 */
public class UIEngine {

    private FormTransformer formTransformer = null;

    public UIEngine() {
        formTransformer = new FormTransformer();
    }

    public Document transformPopupCustomWin(PopupCustomWinDef conf) {
        Document doc = new Document();
        return doc;
    }

    public void setFormTransformer(FormTransformer formTransformer) {
        this.formTransformer = formTransformer;
    }
}
