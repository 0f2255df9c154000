/*
 * Renders a link bar definition as a ZK toolbar element with class cnt-linkbar, appended under the
 * given parent and optionally floated by the configured alignment. Each configured item is passed
 * to the LinkTransformer that TransformerFactory returns for it, which appends that item's markup
 * inside the toolbar.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.GenericDef;
import com.core.cbx.ui.schema.LinkDef;
import com.core.cbx.ui.schema.LinkbarDef;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class LinkbarTransformer implements UITransformer<LinkbarDef> {

    @Override
    public void transform(Element el, LinkbarDef conf, Document doc, Map<String, Object> context) {
        Element div = doc.createElement("toolbar");
        el.appendChild(div);
        div.setAttribute("class", "cnt-linkbar");
        
        String align = conf.getAlign();
        if (!StringUtils.isBlank(align)) {
            // The alignment is used as the CSS float value as given, so right gives float:right.
            div.setAttribute("style","float:"+align);
        }
        
        int size=conf.getItems().size();
        for(int i=0; i<size;i++){
            // Every item must resolve to a LinkTransformer and be a LinkDef, otherwise the casts
            // throw ClassCastException.
            LinkTransformer linkTran = (LinkTransformer)TransformerFactory.getInstance().getTransformer((GenericDef) conf.getItems().get(i));
            linkTran.transform(div, (LinkDef) conf.getItems().get(i), doc, context);
        }
    }

}
