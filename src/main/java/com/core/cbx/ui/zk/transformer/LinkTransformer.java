/*
 * Renders a link definition as a span wrapping an anchor. When an action is set, the anchor
 * forwards onClick to the component named by rootId. In a popup window, outside a grid's button
 * bar, the action is routed through ConvertPopupBtnAction with the real action name passed as a
 * parameter.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.LinkDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class LinkTransformer implements UITransformer<LinkDef> {

    @Override
    public void transform(Element el, LinkDef conf, Document doc, Map<String, Object> context) {
        // An empty forward means no forward attribute is written.
        String forward = "";
        if (StringUtils.isNotBlank(conf.getAction())) {
            if (Boolean.TRUE.equals(context.get("fromPopupWin")) && !Boolean.TRUE.equals(context.get(GridTransformer.PARAM_FROM_GRID))) {
                // For example, action "save" with params "x=1" gives "actionName=save&x=1". Null
                // params give "actionName=save&".
                String parms = "actionName=" + conf.getAction() + "&" + StringUtils.defaultString(conf.getActionParams());
                forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), "ConvertPopupBtnAction",
                    parms);
            } else {
                forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), conf.getAction(),
                    StringUtils.defaultString(conf.getActionParams()));
            }
        }

        Element link = doc.createElement("span");
        link.appendChild(createLinkLabel(doc, conf, forward));
        el.appendChild(link);
    }

    public Element createLinkLabel(Document doc, LinkDef conf, String forward) {
        Element link = doc.createElement("a");
        link.appendChild(doc.createTextNode(conf.getLabel()));
        link.setAttribute("sclass", "cbx-linkbar-link");
        if (StringUtils.isNotBlank(forward)) {
            link.setAttribute("forward", forward);
        }
        if (StringUtils.isNotBlank(conf.getImage())) {
            // The image name is prefixed with "/img/icon/".
            link.setAttribute("image", "/img/icon/" + conf.getImage());
        }
        return link;

    }
}
