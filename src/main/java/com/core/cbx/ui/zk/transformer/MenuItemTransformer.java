/*
 * Renders a menu item as a cbxmenuitem whose forward attribute sends onClick to an action on the
 * component named by the context's rootId. The item is disabled when the definition is read-only.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.MenuItemDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class MenuItemTransformer implements UITransformer<MenuItemDef> {

    @Override
    public void transform(Element el, MenuItemDef conf, Document doc, Map<String, Object> context) {
        String forward="";
        
        // Inside a popup window but not in a grid, the click goes to ConvertPopupBtnAction with
        // the real action passed as actionName. For example, action save with params a=1 gives
        // actionName=save&a=1, and with null params it gives actionName=save&.
        if(Boolean.TRUE.equals(context.get("fromPopupWin")) && !Boolean.TRUE.equals(context.get("fromGrid"))){
            String parms = "actionName="+conf.getAction()+"&"+StringUtils.defaultString(conf.getActionParams());
            forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), "ConvertPopupBtnAction", parms);
        }else {
            forward = TransformHelper.createForwardAction("onClick", (String) context.get("rootId"), conf.getAction(), StringUtils.defaultString(conf.getActionParams()));    
        }
        
        Element menuitem = doc.createElement("cbxmenuitem");
        menuitem.setAttribute("id", conf.getId());
        menuitem.setAttribute("label", conf.getLabel());
        menuitem.setAttribute("forward",forward);
        menuitem.setAttribute("disabled", String.valueOf(conf.isReadonly()));
        el.appendChild(menuitem);
    }

}
