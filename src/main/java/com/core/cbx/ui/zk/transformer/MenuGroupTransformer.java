/*
 * Renders a menu group as a cbxmenu holding a menupopup and fills the popup from the group's items
 * in order. MenuItem entries go through MenuItemTransformer, and MenuSeparator entries become
 * menuseparator elements only when they sit between two menu items.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.MenuDef;
import com.core.cbx.ui.schema.MenuGroupDef;
import com.core.cbx.ui.schema.MenuItemDef;

import java.util.Map;

import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class MenuGroupTransformer implements UITransformer<MenuGroupDef> {

    @Override
    public void transform(Element el, MenuGroupDef conf, Document doc, Map<String, Object> context) {
        Element menu = doc.createElement("cbxmenu");
        menu.setAttribute("id", conf.getId());
        menu.setAttribute("label", conf.getLabel());
        el.appendChild(menu);
        
        Element menuPopup = doc.createElement("menupopup");
        menu.appendChild(menuPopup);
        
        int itemSize = conf.getItems().size();
        for(int i=0;i<itemSize; i++){
            MenuDef md = conf.getItems().get(i);
            // Type names are compared case-sensitively here, and entries of any other type are
            // skipped.
            if ("MenuSeparator".equals(md.getType())) {
                // A separator in the first or last position is dropped, and so is one whose
                // neighbours are not both MenuItemDef instances. For example, in [Item, Sep, Item]
                // the separator at index 1 passes, since 0 < 1 < 2.
                if(i>0 && i< itemSize-1){
                    if(conf.getItems().get(i-1) instanceof MenuItemDef && conf.getItems().get(i+1) instanceof MenuItemDef){
                        menuPopup.appendChild(doc.createElement("menuseparator"));
                    }
                }
            } 
            else if ("MenuItem".equals(md.getType())) {
                MenuItemTransformer menuTran = (MenuItemTransformer) TransformerFactory.getInstance().getTransformer((MenuItemDef)md);
                menuTran.transform(menuPopup, (MenuItemDef) md, doc, context);
            }
            
        }
    }

}
