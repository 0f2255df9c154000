/*
 * Holds a FormTransformer, built in the constructor, that callers read or replace through the
 * getter and setter.
 */
package com.core.cbx.ui.zk.engine;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.transformer.FormTransformer;

public class ZkUIEngine {

    private static final CNTLogger log = LogFactory.getLogger(ZkUIEngine.class);

    private FormTransformer formTransformer = null;

    public ZkUIEngine() {
        formTransformer = new FormTransformer();
    }

    public FormTransformer getFormTransformer() {
        return formTransformer;
    }

    public void setFormTransformer(FormTransformer formTransformer) {
        this.formTransformer = formTransformer;
    }
}
