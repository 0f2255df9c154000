/*
 * Builds the skeleton of an edit popup window and appends it to el. The composer class name is
 * assembled from the client, project and module in the context. The window contains a div holding
 * an hlayout with an empty sections vlayout, followed by an empty grids vlayout. Nothing from the
 * definition beyond id, label and size is rendered here.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.AbstractPopupWinDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class PopupEditWinTransformer implements
        UITransformer<AbstractPopupWinDef> {

    @Override
    public void transform(Element el, AbstractPopupWinDef conf, Document doc,
            Map<String, Object> context) {
        // client and project must be present because they are lowercased, while module is used as
        // given. For example, client Abc, project Main, module order and id editWin give
        // com.core.cbx.abc.main.order.form.EditWinComposer.
        String client = (String) context.get("client");
        String project = (String) context.get("project");
        String module = (String) context.get("module");

        Element popupWin = TransformHelper.createWindow(
                doc,
                conf.getId(),
                conf.getLabel(),
                TransformHelper.handlePopupWinWidth(conf.getSize()),
                TransformHelper.handlePopupWinHeight(conf.getSize()),
                String.format("com.core.cbx.%1$s.%2$s.%3$s.form.%4$sComposer",
                        client.toLowerCase(), project.toLowerCase(), module,
                        StringUtils.capitalize(conf.getId())));

        el.appendChild(popupWin);

        popupWin.appendChild(TransformHelper.createComposerName(doc));

        Element popupWinDiv = TransformHelper.createPopupWinDiv(doc);
        popupWin.appendChild(popupWinDiv);
        Element hlay = doc.createElement("hlayout");
        popupWinDiv.appendChild(hlay);
        hlay.setAttribute("hflex", "1");
        Element sections = doc.createElement("vlayout");
        hlay.appendChild(sections); 
        
        // The grids vlayout is a sibling of the hlayout inside the div, so it comes after the
        // sections row.
        Element grids = doc.createElement("vlayout");
        popupWinDiv.appendChild(grids);

    }

}
