/*
 * Renders the top row of module tabs and switches between modules. reload picks the current
 * module, loads the module records, builds one tab per record with a click handler, and then asks
 * the main window to load the left navigation for the chosen module. The tab items are kept in
 * moduleLinks, so gotoNaviModule, openNaviModule and getNaviModuleLabel can find a module by its
 * item id and read the stored record.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadNaviModules;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.CheckFormModifyCallback;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.OpenNaviModuleAction;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zhtml.Div;
import org.zkoss.zhtml.Li;
import org.zkoss.zhtml.Ul;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.A;

public class NaviModule implements Serializable {

    private static final long serialVersionUID = -2178096081069880579L;

    /**
     * Prefix of each tab item id; the lookups rebuild the same id from a module id and compare it
     * ignoring case.
     */
    private static final String MODULE_LINK_PREFIX = "ModuleLink$";

    /**
     * Current module id, set from the request URI, from the default record, or by openNaviModule.
     */
    private String curModuleId;

    private final Ul menuitems;

    /**
     * Tab items in load order, each carrying its module record in the data attribute.
     */
    private final List<Li> moduleLinks = new ArrayList<Li>();

    public NaviModule(Component parent) {
        menuitems = new Ul();
        menuitems.setSclass("z-tabs-cnt");
        parent.appendChild(menuitems);
    }

    public void reload() {
        // The URI-resolved module must be known before the loop, so the default flag applies only
        // when the URI named no module.
        resolveCurModule();
        LabelManager manager = LabelManager.getInstance();
        LoadNaviModules loadNaviModules = new LoadNaviModules();
        try {
            ActionDispatcher.execute(loadNaviModules);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        Map<String, Object> resultMap = loadNaviModules.getResultMap();
        List<DynamicEntity> naviModules = (List<DynamicEntity>) resultMap.get("result");

        for (DynamicEntity nm : naviModules) {
            final String nmid = (String) nm.get("id");
            // Only the first record flagged isDefault is taken, because curModuleId is no longer
            // blank after it.
            if (StringUtils.isBlank(curModuleId) && BooleanUtils.isTrue((Boolean) nm.get("isDefault"))) {
                curModuleId = nmid;
            }

            Li li = new Li();
            li.setAttribute("data", nm);
            moduleLinks.add(li);
            li.setId(MODULE_LINK_PREFIX + nmid);
            li.setSclass("z-tab");

            li.setParent(menuitems);

            // Nested divs with the z-tab-hl, z-tab-hr and z-tab-hm classes wrap the link so that
            // it takes the z-tab styling.
            Div hl = new Div();
            hl.setSclass("z-tab-hl");
            hl.setParent(li);
            Div hr = new Div();
            hr.setSclass("z-tab-hr");
            hr.setParent(hl);
            Div hm = new Div();
            hm.setSclass("z-tab-hm");
            hm.setParent(hr);
            String ml = manager.getLabel((String) nm.get("label"), CbxUiUtils.getCurrentLocale());
            A anchor = new A(ml);
            anchor.setSclass("z-tab-text");
            anchor.setParent(hm);
            anchor.setTooltiptext((String) nm.get("description"));
            // Marks the current module's tab as selected, ignoring case; while curModuleId is
            // null, no tab is selected.
            if (nmid.equalsIgnoreCase(curModuleId)) {
                li.setSclass("z-tab z-tab-seld");
            } else {
                li.setSclass("z-tab");
            }

            anchor.addEventListener("onClick", new EventListener() {

                @Override
                public void onEvent(Event arg0) throws Exception {
                    // The module is opened through checkFormModified with a callback, so
                    // OpenNaviModuleAction with the DEFAULT bookmark runs only if that check
                    // invokes the callback.
                    MainWin.getCurrent().checkFormModified(new CheckFormModifyCallback() {

                        @Override
                        public void execute() {
                            Map<String, Object> actContext = new HashMap<String, Object>();
                            actContext.put("naviModuleId", nmid);
                            actContext.put("bookmark", "DEFAULT");

                            ActionExecutor.execute(OpenNaviModuleAction.class.getSimpleName(), null, actContext);
                        }
                    });
                }
            });

        }

        // Runs even when no module was chosen, in which case it passes a null id.
        MainWin.getCurrent().reloadLeftNavi(curModuleId);

    }

    /**
     * Selects the tab whose id matches and clears the selection from all others. It returns the
     * matching item, or null when none matches, in which case every tab ends up unselected.
     */
    public Li gotoNaviModule(String naviModuleId) {
        Li cl = null;
        for (Li li : moduleLinks) {
            if (StringUtils.equalsIgnoreCase(li.getId(), MODULE_LINK_PREFIX + naviModuleId)) {
                cl = li;
                cl.setSclass("z-tab z-tab-seld");
            } else {
                li.setSclass("z-tab");
            }
        }

        return cl;
    }

    public void openNaviModule(String naviModuleId) {
        // Set before the lookup, so the id is recorded even when no tab matches and nothing else
        // happens.
        curModuleId = naviModuleId;
        Li cl = gotoNaviModule(naviModuleId);

        if (cl != null) {
            DynamicEntity nm = (DynamicEntity) cl.getAttribute("data");

            String action = (String) nm.get("action");
            String actionParams = (String) nm.get("actionParams");

            // A module with its own action runs that action with the module id in the context; a
            // module without one only reloads the left navigation for that id.
            if (action != null) {
                Map<String, Object> actCtx = new HashMap<String, Object>();
                actCtx.put("naviModuleId", naviModuleId);

                ActionExecutor.execute(action, actionParams, actCtx);
            } else {
                MainWin.getCurrent().reloadLeftNavi(naviModuleId);
            }
        }

    }

    /**
     * Returns the localized label from the first matching tab's record, or an empty string when no
     * tab matches.
     */
    public String getNaviModuleLabel(String naviModuleId) {
        Li cl = null;
        String lbl = "";
        for (Li li : moduleLinks) {
            if (StringUtils.equalsIgnoreCase(li.getId(), MODULE_LINK_PREFIX + naviModuleId)) {
                cl = li;
                break;
            }
        }

        if (cl != null) {
            DynamicEntity nm = (DynamicEntity) cl.getAttribute("data");

            lbl = LabelManager.getInstance().getLabel((String) nm.get("label"), CbxUiUtils.getCurrentLocale());
        }

        return lbl;
    }

    public String getCurModuleId() {
        return curModuleId;
    }

    private void resolveCurModule() {
        curModuleId = CbxUiUtils.resolveNaviModuleByURI();
    }
}
