/*
 * Renders a menubar definition as a ZK menubar with auto-dropping menus, then converts each
 * top-level entry in order. A menuseparator is placed before every entry except the first.
 * MenuItem entries go through MenuItemTransformer and MenuGroup entries through
 * MenuGroupTransformer, and both append into the menubar.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.MenuDef;
import com.core.cbx.ui.schema.MenuGroupDef;
import com.core.cbx.ui.schema.MenuItemDef;
import com.core.cbx.ui.schema.MenubarDef;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class MenubarTransformer implements UITransformer<MenubarDef> {

    @Override
    public void transform(Element el, MenubarDef conf, Document doc, Map<String, Object> context) {
        Element menubar = createMenubar(doc);
        el.appendChild(menubar);
        menubar.setAttribute("class", "cbx-menubar");
        menubar.setAttribute("autodrop", "true");
        
        String align = conf.getAlign();
        if (!StringUtils.isBlank(align)) {
            menubar.setAttribute("style","float:"+align);
        }
        
        // The separator is added before the type is checked, so an entry of any other type still
        // gets one. For example, [Item, Other] yields the item followed by a separator with
        // nothing after it.
        boolean first = true;
        for (MenuDef menu : conf.getMenus()) {
            if (first) {
                first = false;
            } else {
                Element menuseparator = doc.createElement("menuseparator");
                menubar.appendChild(menuseparator);
            }

            // Type names are matched ignoring case here, unlike in MenuGroupTransformer.
            if ("MenuItem".equalsIgnoreCase(menu.getType())) {
                MenuItemTransformer menuTran = (MenuItemTransformer) TransformerFactory.getInstance().getTransformer((MenuItemDef) menu);
                menuTran.transform(menubar, (MenuItemDef) menu, doc, context);
            }
            else if ("MenuGroup".equalsIgnoreCase(menu.getType())) {
                MenuGroupTransformer menuTran = (MenuGroupTransformer) TransformerFactory.getInstance().getTransformer((MenuGroupDef) menu);
                menuTran.transform(menubar, (MenuGroupDef) menu, doc, context);
            }
        }
    }

    /**
     * Public and overridable, and the element it returns is the one transform fills and appends.
     */
    public Element createMenubar(Document doc) {
        Element menubar = doc.createElement("menubar");
        return menubar;
    }

}
