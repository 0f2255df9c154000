/*
 * Builds ZK idom Documents from form definitions. A FormDef is loaded by running
 * LoadFormSchemaAction through ActionExecutor with the module id, form version and entity in a
 * context map. TransformerFactory then picks a transformer for that definition, and the
 * transformer writes into a new Document. The DynamicEntity overload loads and transforms in one
 * call. The FormDef overload only transforms, but it also times the work and, in dev mode, saves
 * the result as a zul file.
 */
package com.core.cbx.ui.zk.form;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.LoadFormSchemaAction;
import com.core.cbx.ui.zk.transformer.FormTransformer;
import com.core.cbx.ui.zk.transformer.TransformerFactory;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.idom.Document;

public final class ZKFormEngine {

    private static final CNTLogger log = LogFactory.getLogger(ZKFormEngine.class);

    /**
     * Positional format arguments: moduleId "po" and formVersion "2" give "temp/po_form_2.zul".
     */
    private static final String ZUL_TEMP_PATH = "temp/%1$s_form_%2$s.zul";

    public ZKFormEngine() {}

    public Document transform(String moduleId, String formVersion, DynamicEntity docEntity) {
        FormDef fc = loadFormConf(moduleId, formVersion, docEntity);

        Document doc = new Document();

        //Transform
        Map<String, Object> context = new HashMap<String, Object>();
        // The cast needs the factory to return a FormTransformer for a FormDef; any other
        // transformer type throws ClassCastException here.
        FormTransformer tran = (FormTransformer) TransformerFactory.getInstance().getTransformer(fc);
        // No parent element is passed, and the context map is new for each call, so nothing
        // carries over between transforms.
        tran.transform(null, fc, doc, context);

        return doc;
    }

    public Document transform(String moduleId, String formVersion, FormDef fc) {
        long point1 = System.currentTimeMillis();
        Document doc = new Document();

        //Transform
        Map<String, Object> context = new HashMap<String, Object>();
        FormTransformer tran = (FormTransformer) TransformerFactory.getInstance().getTransformer(fc);
        tran.transform(null, fc, doc, context);
        long point2 = System.currentTimeMillis();

        // The file is written only in dev mode, so outside it the "write zul cost" log shows only
        // the time of the mode check.
        if (CbxUiUtils.isDevMode()) {
            String fp = String.format(ZUL_TEMP_PATH, moduleId, formVersion);
            ZulUtil.writeZulFile(doc, fp);
        }

        long point3 = System.currentTimeMillis();

        log.info("transform form cost: [" + (point2 - point1) + "]MS");
        log.info("write zul cost: [" + (point3 - point2) + "]MS");

        return doc;
    }

    public FormDef loadFormConf(String moduleId, String formVersion, DynamicEntity docEntity) {
        long point0 = System.currentTimeMillis();

        //Load form conf
        Map<String, Object> actionContext = new HashMap<>();
        actionContext.put("moduleId", moduleId);
        actionContext.put("formVersion", formVersion);
        actionContext.put("docEntity", docEntity);
        // The action is looked up by its simple class name, and the three context keys above are
        // its inputs; the result is cast to FormDef.
        FormDef fc = (FormDef) ActionExecutor.execute(LoadFormSchemaAction.class.getSimpleName(), "", actionContext);

        long point1 = System.currentTimeMillis();
        log.info("parse form cost: [" + (point1 - point0) + "]MS");
        return fc;
    }

    public void setFormTransformer(FormTransformer formTransformer) {
    }
}
