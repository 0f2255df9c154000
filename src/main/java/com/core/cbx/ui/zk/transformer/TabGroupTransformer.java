/*
 * Renders a tab group as a tabbox with a tab strip, an optional link bar and a panel container.
 * For each tab config, it appends a header to the strip and has the tab transformer append the
 * matching panel, so headers and panels line up by position.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.TabGroupDef;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class TabGroupTransformer implements UITransformer<TabGroupDef> {
	@Override
	public void transform(Element el, TabGroupDef conf, Document doc, Map<String, Object> context) {
		Element tabbox = doc.createElement("tabbox");
		el.appendChild(tabbox);
		tabbox.setAttribute("id", "tabpanel");
		tabbox.setAttribute("vflex", "1");
		tabbox.setAttribute("hflex", "1");
		tabbox.setAttribute("sclass", "cbx-form-tabs");
		
		Element tabs = doc.createElement("tabs");
		tabbox.appendChild(tabs);
		
		// The link bar is added between the tab strip and the panels, and only when one is
		// configured.
		if (conf.getLinkbar() != null){
			LinkbarTransformer tran = (LinkbarTransformer) TransformerFactory.getInstance().getTransformer(conf.getLinkbar());
			tran.transform(tabbox, conf.getLinkbar(), doc, context);
		}
		
		Element tabpanels = doc.createElement("tabpanels");
		tabbox.appendChild(tabpanels);
		
		List<TabDef> tabConfs = conf.getTabs();
		for (TabDef tc: tabConfs){
			Element tab = doc.createElement("tab");
			tabs.appendChild(tab);
			tab.setAttribute("label", tc.getLabel());
			// When there is exactly one tab, its header gets a marker class while its panel is
			// still built.
			if (tabConfs.size() == 1){
				tab.setAttribute("sclass", "tab-hidden");
			}
			
			TabTransformer tabTran = (TabTransformer) TransformerFactory.getInstance()
					.getTransformer(tc);
			tabTran.transform(tabpanels, tc, doc, context);
		}
	}
}
