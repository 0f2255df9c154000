/*
 * Turns a ButtonbarDef into a "cbx-buttonbar" div appended under the given element. Each FieldDef
 * becomes either a cbutton, when the context's "asButton" flag is true, or a link. In link mode,
 * "|" separator spans go between the links. Every enabled control gets an onClick forward to the
 * context's "rootId". Inside a popup window that is not a grid, the click goes through
 * ConvertPopupBtnAction, which receives the real action name as a parameter.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class ButtonbarTransformer implements UITransformer<ButtonbarDef> {

    @Override
    public void transform(Element el, ButtonbarDef conf, Document doc, Map<String, Object> context) {
        Element bar = doc.createElement("div");
        el.appendChild(bar);

        bar.setAttribute("class", "cbx-buttonbar");
        // A missing or null "asButton" entry counts as false.
        boolean asBtn = BooleanUtils.isTrue((Boolean) context.get("asButton"));
        String align = conf.getAlign();
        if (!StringUtils.isBlank(align)) {
            // For example, align "right" gives style "float:right"; a blank align leaves the bar
            // unfloated.
            bar.setAttribute("style", "float:" + align);
        }

        boolean first = true;
        for (FieldDef button : conf.getFields()) {
            // Create zul button element
            Element btn = null;
            if (asBtn) {
                btn = createButton(doc, button, context);
            } else {
                // No separator goes before the first link. Each later link gets one only if it is
                // not read-only, so fields A, B (read-only) and C give A, B, |, C.
                if (first) {
                    first = false;
                } else {
                    if (BooleanUtils.isNotTrue(button.isReadonly())) {
                        bar.appendChild(createLinkSep(doc));
                    }
                }
                btn = createLink(doc, button, context);
            }

            bar.appendChild(btn);

        }

    }

    private Element createButton(Document doc, FieldDef buttonDef, Map<String, Object> context) {
        Element button = doc.createElement("cbutton");
        button.setAttribute("id", buttonDef.getId());
        // The attribute holds the text of the Boolean: "true", "false", or "null" when it is
        // unset.
        button.setAttribute("disabled", String.valueOf(buttonDef.isReadonly()));
        button.setAttribute("label", buttonDef.getLabel());
        String forward = "";
        // For example, action "save" with params "x=1" gives "actionName=save&x=1"; with null
        // params it gives "actionName=save&".
        if (Boolean.TRUE.equals(context.get("fromPopupWin")) && !Boolean.TRUE.equals(context.get("fromGrid"))) {
            String parms = "actionName=" + buttonDef.getAction() + "&" + StringUtils.defaultString(buttonDef.getActionParams());
            forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), "ConvertPopupBtnAction", parms);
        } else {
            forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), buttonDef.getAction(), StringUtils.defaultString(
                buttonDef.getActionParams()));
        }
        button.setAttribute("forward", forward);
        return button;
    }

    private Element createLink(Document doc, FieldDef buttonDef, Map<String, Object> context) {
        Element button = doc.createElement("a");
        // A read-only entry replaces the anchor with a "dis-link" label that has no forward, so it
        // cannot be clicked.
        if (BooleanUtils.isTrue(buttonDef.isReadonly())) {
            button = doc.createElement("label");
            button.setAttribute("class", "dis-link");
            button.setAttribute("value", buttonDef.getLabel());
        } else {
            button.setAttribute("class", "link");
            button.setAttribute("label", buttonDef.getLabel());
            String forward = "";
            if (Boolean.TRUE.equals(context.get("fromPopupWin")) && !Boolean.TRUE.equals(context.get("fromGrid"))) {
                String parms = "actionName=" + buttonDef.getAction() + "&" + StringUtils.defaultString(buttonDef.getActionParams());
                forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), "ConvertPopupBtnAction", parms);
            } else {
                forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), buttonDef.getAction(), StringUtils.defaultString(
                    buttonDef.getActionParams()));
            }
            button.setAttribute("forward", forward);
        }

        // The id is set after the branch so that it lands on whichever element was finally
        // created.
        button.setAttribute("id", buttonDef.getId());
        return button;
    }

    private Element createLinkSep(Document doc) {
        Element sep = doc.createElement("span");
        sep.setAttribute("class", "lsep");
        // The separator's text is a literal "|" text node inside the span.
        sep.appendChild(doc.createTextNode("|"));
        return sep;
    }
}
