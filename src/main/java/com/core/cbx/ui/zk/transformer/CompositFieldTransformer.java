/*
 * Adds two table cells for a composite field to the given row element. The first is a 111px label
 * cell, which ends in a colon except for "Message" types and can carry a mandatory marker. The
 * second is a 220px value cell holding the control that TransformHelper builds, plus an optional
 * locale hint. The numeric field width is passed to TransformHelper through the shared context
 * under "w".
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.zk.form.TransformHelper;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.TransformerUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class CompositFieldTransformer implements UITransformer<CompositFieldDef> {

    private final static CNTLogger log = LogFactory.getLogger(CompositFieldTransformer.class);

    @Override
    public void transform(Element el, CompositFieldDef conf, Document doc, Map<String, Object> context) {
        String width = (String) context.get("fieldWidth");
        // "fieldWidth" such as "30%" gives 30. A null or non-numeric width throws
        // NumberFormatException.
        int w = Integer.parseInt(StringUtils.substringBeforeLast(width, "%"));

        Element tdl = TransformHelper.createTd(doc);
        el.appendChild(tdl);

        tdl.setAttribute("width", "111px");
        tdl.setAttribute("class", TransformerUtil.getFieldLabelCss(conf.getId()));

        String label = "";
        if (!Boolean.TRUE.equals(conf.getHideLabel())) {
            label = conf.getLabel();
            // A hidden or blank label gets no colon, so the label element is created with "" or
            // the plain text.
            if (StringUtils.isNotBlank(label) && !"Message".equalsIgnoreCase(conf.getType())) {
                label = label + ":";
            }
        }
        Element labelEl = TransformHelper.createFieldLabel(doc, label);
        tdl.appendChild(labelEl);

        Element tdv = TransformHelper.createTd(doc);
        el.appendChild(tdv);

        tdv.setAttribute("width", "220px");
        tdv.setAttribute("class", TransformerUtil.getFieldValueCss(conf.getId()));
        // The marker depends on both the mandatory and the read-only flags of the field.
        TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());

        // "w" is written into the caller's context map, so it stays there for any later
        // transformer that shares the map.
        context.put("w", w);
        tdv.appendChild(TransformHelper.createCompositField(doc, conf, context));
        if (Boolean.TRUE.equals(conf.getShowHint())) {
            Element lbl = doc.createElement("label");
            lbl.setAttribute("zclass", "cnt-field-hint");
            LabelManager labelManager = LabelManager.getInstance();
            // The hint key is the label key plus ".hint", for example "po.name" becomes
            // "po.name.hint".
            String hintL = labelManager.getLabel(conf.getLabelKey() + ".hint", CbxUiUtils.getCurrentLocale());
            lbl.setAttribute("value", hintL);
            tdv.appendChild(lbl);
        }
    }

}
