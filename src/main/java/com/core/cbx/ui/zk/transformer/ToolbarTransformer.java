/*
 * Wraps a toolbar's items in one container div and renders each item with the transformer for its
 * kind. Menu bars, link bars and button bars are dispatched by instanceof, and items of any other
 * type add nothing. A clearing div is appended after the items, so it always ends the toolbar.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.GenericDef;
import com.core.cbx.ui.schema.LinkbarDef;
import com.core.cbx.ui.schema.MenubarDef;
import com.core.cbx.ui.schema.ToolbarDef;

import java.util.Map;

import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class ToolbarTransformer implements UITransformer<ToolbarDef> {
	@Override
	public void transform(Element el, ToolbarDef conf, Document doc, Map<String, Object> context) {
		Element toolbar = doc.createElement("div");
		el.appendChild(toolbar);
		toolbar.setAttribute("class", "cbx-toolbar");
		
		for (GenericDef item: conf.getItems()){
			if (item instanceof MenubarDef){
				MenubarTransformer menuTran = (MenubarTransformer) TransformerFactory.getInstance().getTransformer(item);
				menuTran.transform(toolbar, (MenubarDef)item, doc, context);
			} else if (item instanceof LinkbarDef) {
				LinkbarTransformer linkTran = (LinkbarTransformer) TransformerFactory.getInstance().getTransformer(item);
				linkTran.transform(toolbar, (LinkbarDef)item, doc, context);
			} else if (item instanceof ButtonbarDef){
				ButtonbarTransformer tran = (ButtonbarTransformer) TransformerFactory.getInstance().getTransformer(item);
				tran.transform(toolbar, (ButtonbarDef)item, doc, context);
			}
		}
		
		// The clearing element is added after every item, so it stays the last child however many
		// items were rendered.
		Element clear = doc.createElement("div");
		toolbar.appendChild(clear);
		clear.setAttribute("zclass", "cbx-clear");
	}
}
