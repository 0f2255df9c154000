/*
 * Builds a custom popup window document. The cpopupwin element becomes the document root instead
 * of being attached to el, and it applies a composer chosen by the current user's domain. It holds
 * a scrolling vlayout filled by passing each group definition to its matching transformer. Before
 * any child runs, it writes rootId and fromPopupWin into the shared context, which
 * MenuItemTransformer reads to reroute clicks. A toolbar, rendered with asButton set, goes above
 * the layout when aligned Top and below it otherwise.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.schema.ToolbarDef;
import com.core.cbx.ui.schema.ViewGridDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class PopupCustomWinTransformer implements
        UITransformer<PopupCustomWinDef> {
    /**
     * Context key set to true for everything rendered inside this window.
     */
    public static final String PARAM_FROM_POPUP="fromPopupWin";
    /**
     * The first placeholder is the lowercased domain and the second is the capitalised window id.
     */
    private static final String DOMAIN_COMPOSER_PATH = "com.core.%1$s.ui.popup.%2$sComposer";
    /**
     * Context key set to true when a ViewGrid is the only item in the window.
     */
    public static final String NEED_VFLEX="needVflex";
    
    
    @Override
    public void transform(Element el, PopupCustomWinDef conf, Document doc,
            Map<String, Object> context) {
        boolean onlyOneItem=false;
        Element popupWin = createPopupCustomWin(doc, conf);
        // The window is installed as the document root, not appended to el. The cast requires the
        // created element to be a ZK iDOM element.
        doc.setRootElement((org.zkoss.idom.Element)popupWin);
        popupWin.appendChild(TransformHelper.createComposerName(doc));
        
        
        Element vlayout= doc.createElement("vlayout");
        vlayout.setAttribute("vflex", "1");
        vlayout.setAttribute("width", "100%");
        vlayout.setAttribute("style","overflow:auto");
        
        // These entries are set before any child transformer runs, because menu items and toolbars
        // read them from the same map.
        context.put("rootId", conf.getId());
        context.put(PARAM_FROM_POPUP, true);
        ToolbarDef toolbar=conf.getToolbar();
        
        // A Top toolbar is appended to the window before the vlayout is, so it comes first in the
        // output.
        if(toolbar != null && ("Top").equalsIgnoreCase(toolbar.getAlign())){
            context.put("asButton", true);
            ToolbarTransformer tran = (ToolbarTransformer) TransformerFactory.getInstance().getTransformer(toolbar);
            tran.transform(popupWin, toolbar, doc, context);
            
        }
        
        if(conf.getItems().size()==1){
            onlyOneItem = true;
        }
        
        // Section and SysCustGroup are matched ignoring case, while Grid, Hlayout and ViewGrid are
        // matched exactly. Any other type is skipped.
        for (GroupDef g : conf.getItems()) {
            if ("Section".equalsIgnoreCase(g.getType())) {
                SectionTransformer sectionTran= (SectionTransformer) TransformerFactory.getInstance()
                        .getTransformer((SectionDef) g);
                sectionTran.transform(vlayout,(SectionDef) g, doc, context);
            }
            else if ("SysCustGroup".equalsIgnoreCase(g.getType())) {
                SysCustGroupTransformer tran = (SysCustGroupTransformer)TransformerFactory.getInstance()
                        .getTransformer((SysCustGroupDef) g);
                tran.transform(vlayout,(SysCustGroupDef) g, doc, context);
            }
            else if ("Grid".equals(g.getType())) {
                GridTransformer gridTran=(GridTransformer)TransformerFactory.getInstance().getTransformer((GridDef) g);
                gridTran.transform(vlayout, (GridDef)g, doc, context);
            }else if ("Hlayout".equals(g.getType())) {
                HlayoutTransformer tran= (HlayoutTransformer)TransformerFactory.getInstance().getTransformer((HlayoutDef)g);
                tran.transform(vlayout, (HlayoutDef)g, doc, context);  
            }else if ("ViewGrid".equals(g.getType())) {
                if(onlyOneItem){
                    // This only sets the flag and never clears it, so it stays in the shared
                    // context for later transformers.
                    context.put(NEED_VFLEX, true);
                }
                ViewGridTransformer tran= (ViewGridTransformer)TransformerFactory.getInstance().getTransformer((ViewGridDef)g);
                tran.transform(vlayout, (ViewGridDef)g, doc, context);  
            }
        }
        
        // The vlayout is appended only after all children are built. It follows any Top toolbar
        // and comes before a bottom one.
        popupWin.appendChild(vlayout);
        
        // Any alignment other than Top, including null, places the toolbar after the content.
        if(toolbar != null && !("Top").equalsIgnoreCase(toolbar.getAlign())){
            context.put("rootId", conf.getId());
            context.put("asButton", true);
            ToolbarTransformer tran = (ToolbarTransformer) TransformerFactory.getInstance().getTransformer((ToolbarDef)toolbar);
            tran.transform(popupWin, (ToolbarDef)toolbar, doc, context);
        }
        
    }
    
    private Element createPopupCustomWin(Document doc,PopupCustomWinDef conf) {
        Element popupWin = doc.createElement("cpopupwin");
        popupWin.setAttribute("id", conf.getId());
        popupWin.setAttribute("border", "normal");
        popupWin.setAttribute("title", conf.getLabel());
        // Binds the prefix n to ZK's native namespace, so native HTML elements can appear in the
        // window.
        popupWin.setAttributeNS("http://www.w3.org/XML/1998/namespace",
                "xmlns:n", "http://www.zkoss.org/2005/zk/native");

        // Width and height both derive from the same size setting.
        popupWin.setAttribute("width",
                TransformHelper.handlePopupWinWidth(conf.getSize()));
        
        popupWin.setAttribute("height",
                TransformHelper.handlePopupWinHeight(conf.getSize()));
        
        popupWin.setAttribute("closable", "true");
        popupWin.setAttribute("apply", this.getComposerPath(conf.getId()));
        return popupWin;
    }
    
    private String getComposerPath(String winId) {
        // Requires an authenticated user, whose domain selects the composer package.
        String domainId=AuthenticationUtil.getUser().getDomainId();
        
        // The root domain / maps to cbx. For example, domain / with window id supplierPopup gives
        // com.core.cbx.ui.popup.SupplierPopupComposer, and domain Xyz gives
        // com.core.xyz.ui.popup.SupplierPopupComposer.
        if (StringUtils.equalsIgnoreCase(domainId, "/")) {
            domainId = "cbx";
        }
        domainId=StringUtils.lowerCase(domainId);
        
        String capWinId=StringUtils.capitalize(winId);
        String path=String.format(DOMAIN_COMPOSER_PATH, domainId, capWinId);
        
        try {
            // This only checks that the class can be loaded, and the loaded class is discarded.
            ClassUtils.getClass(path);
        }
        catch(ClassNotFoundException e) {
            // Fall back to the default composer when no domain-specific one exists
            path=String.format("com.core.cbx.ui.popup.%1$sComposer", capWinId);
        }
        
        // The fallback path is returned without checking that such a class exists.
        return path;
    }

}
