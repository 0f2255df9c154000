/*
 * Sets up the main window's menu bar and routes its user actions. When the layout is composed, it
 * shows the logged-in user's name, refreshes the message and basket counters, and either fills or
 * hides the working-domain dropdown. Each public method named onEvent$componentId is a ZK handler
 * that GenericForwardComposer wires to the component with that id. Most handlers either call
 * ActionExecutor.execute with an action class's simple name or pass it to
 * MainWin.getCurrent().doUiAction with a context map. Choosing a working domain stores it on the
 * current user and reloads the entry page.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.domain.externalAccess.ExternalAccessModel;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.util.SystemConfigProxy;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.ClickLogoutAction;
import com.core.cbx.ui.zk.action.GetWorkingDomainAction;
import com.core.cbx.ui.zk.action.MainSearchClear;
import com.core.cbx.ui.zk.action.MainSimpleSearch;
import com.core.cbx.ui.zk.action.OpenPopupWinAction;
import com.core.cbx.ui.zk.action.OpenReportsAction;
import com.core.cbx.ui.zk.component.AdvancedSearchWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.SearchViewWin;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.event.ClearEvent;
import com.core.cbx.ui.zk.cul.event.SearchEvent;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;

/**
 * To bind values to main window menu bar.
 * <p>
 * See: <code>MainWin</code>
 */
public class MainLayoutComposer extends GenericForwardComposer {

    private static final long serialVersionUID = 1L;

    private static final String COMP_ID_SEL_WORKING_DOMAIN = "selWorkingDomain";

    private static final String COMP_ID_SEL_WORKING_DOMAIN_LABEL = "selWorkingDomainLabel";

    private static final String LBL_KEY_SEL_WORKING_DOMAIN = "lbl.common.selWorkingDomain";

    private static final CNTLogger log = LogFactory.getLogger(MainLayoutComposer.class);

    /***
     * Load user information after component compose
     */
    @Override
    public void doAfterCompose(Component comp) throws Exception {

        // Any Exception raised during setup is logged instead of propagated, so the layout still
        // renders with whatever was set before the failure.
        try {
            // The superclass wires fellows and event forwards first, so the handlers below receive
            // their events.
            super.doAfterCompose(comp);

            //Binding user information
            A loginUser = (A)comp.getFellow("loginUser");

            CntUser user = AuthenticationUtil.getUser();

            // With no authenticated user, the link keeps the label it already had in the page.
            if (user != null) {
                loginUser.setLabel(user.getDisplayUsername());
            }

            CbxUiUtils.refreshMessageCount(comp);
            CbxUiUtils.refreshBasketCount(comp);

            // Runs last, so the user name and counters are already set even if the domain lookup
            // fails.
            workingDomainHandle(comp);

        } catch (Exception e) {
            log.error("errors", "Exception happened when initialize MainLayout.", e);
        }

    }

    public void onSearch$simpleSearch(SearchEvent e) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The search text carried by the event becomes the searchFor parameter of the simple
        // search action.
        params.put("searchFor", e.getData());
        ActionExecutor.execute(MainSimpleSearch.class.getSimpleName(), null, params);
    }

    public void onClear$simpleSearch(ClearEvent e) {
        ActionExecutor.execute(MainSearchClear.class.getSimpleName(), null, null);
    }

    /**
     * Opens the advanced search as a modal built from the current search view's definition.
     */
    public void onBlock$simpleSearch(ForwardEvent e) {
        MainWin win = MainWin.getCurrent();
        SearchViewWin searchViewWin = win.getSearchViewWin();
        AdvancedSearchWin advSearchWin = win.getAdvancedSearchWin();
        // The second argument is the negation of dataModelIsInitialized, and the call below then
        // passes true to setInitDataModel.
        advSearchWin.initDataModel(searchViewWin.getViewDefinition(), !advSearchWin.dataModelIsInitialized, "searchView");
        advSearchWin.setInitDataModel(true);
        // The window is attached to the main window before doModal, which needs it to be in the
        // page.
        advSearchWin.setParent(win);
        advSearchWin.doModal();
    }

    //DateRange dropdown list's onSelect event
    public void onSelect$selDateRange(SelectEvent e) {
        // flag is true only when the selected item has no value. For example, an item whose value
        // is "30" gives dateRange "30" and flag false. An item with a null value gives dateRange
        // null and flag true. With no selection, dateRange keeps the system default and flag stays
        // false.
        Boolean flag = false;
        MainWin win = MainWin.getCurrent();
        Comboitem item = win.getSelDateRange().getSelectedItem();
        String dateRange = SystemConfigProxy.getViewDefaultDateRange();
        if (item != null) {
            if(null == item.getValue()){
                flag = true;
            }
            dateRange = (String)item.getValue();
        }
        //The searchViewWin is null when the dashboard is displayed.
        String viewName = null;
        SearchViewWin searchViewWin = win.getSearchViewWin();
        if (searchViewWin != null) {
            //To set the dateRange in two place.
            searchViewWin.updateDateRange(dateRange);
            // viewName stays null when only the dashboard is shown, and that null goes to
            // isAdminOrTemplateModule.
            viewName = searchViewWin.getViewDefinition().getName();
            //To search with dateRange value, keeping the text of the search box.
            Map<String, Object> params = new HashMap<String, Object>();
            // The current search box text is passed again, so changing the range reruns the same
            // search instead of clearing it.
            params.put(MainSimpleSearch.ATTR_SEARCH_FOR, win.getSearchBox().getValue());
            ActionExecutor.execute(MainSimpleSearch.class.getSimpleName(), null, params);
        }
        //Remember the chosen date range in the session
        if(!win.isAdminOrTemplateModule(viewName)) {
            // The session keeps both the range and the flag, so a later view can tell an explicit
            // empty choice from a range value.
            Sessions.getCurrent().setAttribute("dateRange", dateRange);
            Sessions.getCurrent().setAttribute("dateRangeFlag", flag);
        }
    }

    //Basket count icon's onClick event
    public void onClick$basket(MouseEvent e) throws Exception {
        // The basket popup gets its documents under doc.items, and winId selects which popup
        // window to open.
        List<DynamicEntity> docList = CbxUiUtils.getBasketData();

        Map<String, Object> ds = new HashMap<String, Object>();
        ds.put("items", docList);

        Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("doc", ds);
        actContext.put("winId", "popupBasket");

        MainWin.getCurrent().doUiAction(OpenPopupWinAction.class.getSimpleName(), null, actContext);
    }

    public void onClick$message(MouseEvent e) {
        MainWin current = MainWin.getCurrent();
        // Opens the inboxView search view when the message counter is clicked.
        current.openSearchView("inboxView", true, null);
    }

    public void onClick$loginUser(MouseEvent e) {

        Map<String, Object> actContext = new HashMap<String, Object>();
        // winId chooses the user preference popup for the generic popup action.
        actContext.put("winId", "popupUserPreference");

        MainWin.getCurrent().doUiAction(OpenPopupWinAction.class.getSimpleName(), null, actContext);

    }

    public void onClick$logout(MouseEvent e) {
        ActionExecutor.execute(ClickLogoutAction.class.getSimpleName(), null, null);
    }
    
    public void onClick$jasperReport(MouseEvent e) {
        ActionExecutor.execute(OpenReportsAction.class.getSimpleName(), null, null);
    }

    /**
     * Decides from the login domain whether the user may switch working domains, and either fills
     * the dropdown or hides it with its label.
     */
    private void workingDomainHandle(Component comp) {
        try {
            // to get the login user's current domain
            String domainId = AuthenticationUtil.getUserCurrentDomainId();
            Component selWorkingDomain = comp.getFellowIfAny(COMP_ID_SEL_WORKING_DOMAIN);
            Label label = (Label) comp.getFellowIfAny(COMP_ID_SEL_WORKING_DOMAIN_LABEL);

            // According to the login user's domain, to check whether it's a external domain.
            if (ExternalAccessModel.isExternalDomain(domainId)) {
                // An external domain gets a labelled dropdown listing the domains returned by
                // GetWorkingDomainAction for that domain id.
                log.debug("Working Domain Handle: domain [" + domainId + "] is external domain.");

                // This domain is an external domain then to show the working domain dropdown list.
                label.setValue(CbxUiUtils.getLabel(LBL_KEY_SEL_WORKING_DOMAIN));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("domainId", domainId);
                @SuppressWarnings("unchecked")
                List<DynamicEntity> domains = (List<DynamicEntity>) ActionExecutor.execute(GetWorkingDomainAction.class.getSimpleName(), "", params);
                log.debug("Working Domain Handle: domain [" + domainId + "] is external domain. Its related domains size is " + domains.size());

                ((CbxCombobox) selWorkingDomain).setNoneOption(false);
                ((Combobox) selWorkingDomain).setModel(new ListModelList(domains));
                ((CbxCombobox) selWorkingDomain).setFormat("{name}");
                // If no working domain is stored yet, the login domain is preselected. For
                // example, a user logged into domain D with no stored working domain sees D
                // selected.
                String workingDomain = AuthenticationUtil.getUserWorkingDomainId();
                if (StringUtils.isEmpty(workingDomain)) {
                    workingDomain = domainId;
                }
                ((CbxCombobox) selWorkingDomain).setData(workingDomain);
                log.debug("Working Domain Handle: domain [" + domainId + "] is external domain. Setting working domain [" + workingDomain + "]");
            } else {
                // This domain is not an external domain
                selWorkingDomain.setVisible(false);
                // The label is hidden along with the dropdown, so no caption is left without its
                // control.
                label.setVisible(false);
                log.debug("Working Domain Handle: domain [" + domainId + "] is not external domain, not show working domain selection dropdown.");
            }
        } catch (ActionException e) {
            // An ActionException from the domain lookup is turned into the handler's exception and
            // rethrown to doAfterCompose.
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    public void onSelect$selWorkingDomain(SelectEvent e){
        MainWin win = MainWin.getCurrent();
        // The switch runs inside showBusy, so the busy message stays up until the redirect is
        // sent.
        win.showBusy(new DefaultBusyMessageHandler(){
            @Override
            public void inBusy() {
                Set items = e.getSelectedItems();
                if (CollectionUtils.isNotEmpty(items)) {
                    Comboitem item = (Comboitem) items.iterator().next();
                    CntUser user = AuthenticationUtil.getUser();
                    // Falls back to the user's current domain when the selected item's value is
                    // not a DynamicEntity, so setWorkingDomainId always receives a domain id.
                    String domain = user.getCurrentDomainId();
                    if (item.getValue() instanceof DynamicEntity) {
                        // The entity's id field is taken as the working domain id.
                        domain = ((DynamicEntity) item.getValue()).getString("id");
                    }
                    user.setWorkingDomainId(domain);
                    log.debug("Working Domain Handle: switching to working domain [" + domain + "].");
                }
                // The redirect happens even when nothing was selected. It reloads the entry page
                // so every view is rebuilt for the working domain now stored on the user, and the
                // bookmark DEFAULT opens the default entry.
                Executions.sendRedirect("/entry/#DEFAULT");
            }
        });

    }
}
