/*
 * Builds the application's main window from a layout page, wraps its top navigation, module
 * entries, favorites and recent panes in helper objects, and shows one component at a time in the
 * center area. Views, forms and the favorites manager are swapped through setMainPanel, while
 * status and the previous panel let closeForm return from a form to what was shown before. Status
 * and the session-timeout URL are pushed to the client through smartUpdate on change and
 * renderProperties on full render. checkFormModified guards navigation away from an edited form
 * with a confirm dialog and unlocks the document before running the caller's next step.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionContext;
import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadViewDefinitionById;
import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.actionContext.UnlockDocByCurrUser;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.util.SystemConfigProxy;
import com.core.cbx.ui.zk.BusyMessageHandler;
import com.core.cbx.ui.zk.CheckFormModifyCallback;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.OpenNaviModuleCallback;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.OpenSearchViewAction;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.Searchbox;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zhtml.Messagebox;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.West;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

/**
 * One instance per desktop is expected; getCurrent finds it on the first page by MAIN_WINDOW_ID,
 * which the constructor assigns.
 */
public class MainWin extends org.zkoss.zul.Window {

	public static final String MAIN_WINDOW_ID = "mainWin";
	public static final String MAIN_LAYOUT_ID = "mainLayout";
	public static final String MAIN_NORTH_ID = "mainNorth";
	public static final String MAIN_WEST_ID = "mainWest";
	public static final String COMP_SELDATERANGE = "selDateRange";
	private static final CNTLogger log = LogFactory.getLogger(MainWin.class);
	private static final long serialVersionUID = -420975518549113124L;
	private static final String COMP_MODULES = "modules";
	private static final String COMP_TOP_NAV = "topNav";
	private static final String COMP_TOP_NAV_LINE = "topNavLine";
	private static final String COMP_MIAN_CENTER = "mainCenter";
	private static final String COMP_FAVORITES = "favorites";
	private static final String COMP_GLOBALSEARCHBAR = "globalSearchBar";
	private static final String COMP_FAVORITESLIST = "favoriteslist";
	private static final String COMP_FAVORITESLIST_TITLE = "favoritesMgrTitle";
	/**
	 * The constructor prefixes the context path and appends "&timeout=", so this must already
	 * contain a query string.
	 */
	private static final String TIMEOUT_URL = "/login.jsp?error=5";
	private final Borderlayout mainLayout;

	private final NaviModule naviModule;

	private final NaviEntry naviEntry;

	private final FavoritesPane favoritesPane;
	private final RecentPane recentPane;

	private final Component center;

	/**
	 * Stays null until manageFavorites is first called; each call builds a new manager.
	 */
	private Vlayout favoritesMgr = null;

	private West west;

	private Component mainPanel;

	/**
	 * precomp and prestatus hold a single level of history: a second renderForm while a form shows
	 * stores that form with prestatus FORM.
	 */
	private Component precomp;

	private Status prestatus;
	private Status status;

	private AddToFavoriteWin addToFavoriteWin;

	private AdvancedSearchWin advSearchWin;

	private String timeoutUrl;

	@Deprecated
	private boolean busying;

	private SearchViewWin searchViewWin;

	/**
	 * Set while checkFormModified is running or its warning dialog is open; nested calls during
	 * that time run their callback at once.
	 */
	private boolean checkingFormModify;

	/**
	 * Kept so the next createFavoritesMgr can remove it from the shared favorites model first,
	 * leaving at most one such listener on the model.
	 */
	private ListDataListener favoritesMgrListener;

	/**
	 * Must run inside a ZK execution, because it reads Executions.getCurrent() and
	 * Sessions.getCurrent().
	 */
	public MainWin() {
		super();
		setId(MAIN_WINDOW_ID);

		setId(MAIN_WINDOW_ID);
		setSclass("mainWin");
		setHeight("100%");
		setWidth("100%");
		setBorder("none");
		// The created root must be a Borderlayout, and the fellows looked up below must exist in
		// its ID space, or getFellow throws.
		mainLayout = (Borderlayout) Executions.createComponents("/include/sys/mainLayout.zul", null, null);
		this.appendChild(mainLayout);
		this.naviModule = new NaviModule(mainLayout.getFellow(COMP_TOP_NAV));
		this.naviEntry = new NaviEntry(mainLayout.getFellow(COMP_MODULES));
		this.favoritesPane = new FavoritesPane(mainLayout.getFellow(COMP_FAVORITES));
		this.recentPane = this.favoritesPane.getRecentPane();
		this.center = mainLayout.getFellow(COMP_MIAN_CENTER);

		// status starts null, so EMPTY always counts as a change here; renderProperties also needs
		// status to be non-null.
		setStatus(Status.EMPTY);

		HttpSession session = (HttpSession) org.zkoss.zk.ui.Sessions.getCurrent().getNativeSession();
		// Seconds become whole minutes: 1800 gives 30, 90 gives 1, and a negative interval such as
		// -1 gives 0.
		int timeout = (session.getMaxInactiveInterval() / 60);
		this.setTimeoutUrl(
				org.zkoss.zk.ui.Executions.getCurrent().getContextPath() + TIMEOUT_URL + "&timeout=" + timeout);

	}

	private void createFavoritesMgr() {
		favoritesMgr = new Vlayout();
		favoritesMgr.setHeight("100%");
		Div dv = new Div();
		dv.setZclass("cbx-form-header");
		dv.setParent(favoritesMgr);

		Label title = new Label(getFavoMgrTitle());
		title.setId("favoritesMgrTitle");
		title.setZclass("favo-title");
		title.setParent(dv);

		final Listbox box = new Listbox();
		box.setId(COMP_FAVORITESLIST);
		box.setVflex("1");
		box.setOddRowSclass("non-odd");
		Listhead head = new Listhead();
		box.appendChild(head);
		// This 35px column holds the row number; the model listener below reads it as an Intbox,
		// the first child of each item's first cell.
		Listheader header = new Listheader(null, null, "35px");
		head.appendChild(header);

		header = new Listheader("Name", null, "200px");
		head.appendChild(header);

		header = new Listheader("Remarks", null, "400px");
		head.appendChild(header);

		header = new Listheader();
		head.appendChild(header);

		if (favoritesMgrListener != null) {
			favoritesPane.getModel().removeListDataListener(favoritesMgrListener);
		}
		// On any model change, each rendered item's number is recomputed as the model index of its
		// value plus one; an item at index 2 shows 3. The Intbox is only written when the number
		// differs, which avoids needless client updates.
		favoritesMgrListener = new ListDataListener() {
			public void onChange(ListDataEvent event) {
				Iterator iterator = box.getItems().iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					Listitem item = (Listitem) obj;
					Component cell = (Component) item.getFirstChild();
					Intbox ib = (Intbox) cell.getFirstChild();
					int rownum = favoritesPane.getModel().indexOf(item.getValue()) + 1;
					if (!ib.getValue().equals(rownum))
						ib.setValue(rownum);
				}
			}
		};
		favoritesPane.getModel().addListDataListener(favoritesMgrListener);

		box.setModel(favoritesPane.getModel());
		box.setItemRenderer(new FavoriteItemRenderer(favoritesPane));
		favoritesMgr.appendChild(box);

		Hlayout btnbar = new Hlayout();
		btnbar.setSclass("cbx-btnbar");
		Button btn = new Button("Close");
		btn.addEventListener("onClick", new org.zkoss.zk.ui.event.EventListener() {
			public void onEvent(org.zkoss.zk.ui.event.Event event) throws Exception {
				// Close opens the module's default entry rather than restoring whatever panel was
				// shown before the manager.
				naviEntry.openDefaultEntry();
			}
		});
		btnbar.appendChild(btn);
		favoritesMgr.appendChild(btnbar);
	}

	/**
	 * Does nothing unless the manager has been built and is still attached to a parent.
	 */
	public void updateFavoMgrTitle() {
		if (favoritesMgr != null && favoritesMgr.getParent() != null) {
			Label title = (Label) favoritesMgr.getFellow(COMP_FAVORITESLIST_TITLE);
			if (title != null) {
				title.setValue(getFavoMgrTitle());
			}
		}
	}

	/**
	 * Chooses the suffix from the pane's current type, ignoring case: "FAVODOC" gives "Manage
	 * Favorites (Document)", and an unknown type leaves just "Manage ".
	 */
	public String getFavoMgrTitle() {
		String label = "Manage ";
		if (StringUtils.equalsIgnoreCase("favodoc", getFavoritesPane().getCurType())) {
			label += "Favorites (Document)";
		} else if (StringUtils.equalsIgnoreCase("favosearch", getFavoritesPane().getCurType())) {
			label += "Favorites (Search)";
		} else if (StringUtils.equalsIgnoreCase("favoreport", getFavoritesPane().getCurType())) {
			label += "Reports";
		}
		return label;
	}

	/**
	 * The manager is rebuilt on every call, so its title and list reflect the pane's current type
	 * and model.
	 */
	public void manageFavorites() {
		createFavoritesMgr();
		setMainPanel(favoritesMgr);
		setStatus(Status.EMPTY);
	}

	public void init() {
		log.debug("initnaviModule: " + getDesktop().getBookmark());
		naviModule.reload();
	}

	public void openNaviModule(String naviModuleId) {
		openNaviModule(naviModuleId, null);
	}

	/**
	 * Set nav line class
	 * 
	 * @param naviModuleId
	 */
	public void setNaviLine(String naviModuleId) {
		// The CSS class is derived from the module id: "master" becomes "topNavLine-master",
		// replacing the div's previous class.
		Div div = (Div) this.getFellow(COMP_TOP_NAV_LINE);
		if (div != null)
			div.setClass("topNavLine-" + naviModuleId);
	}

	/**
	 * The busy mask is shown first and the real work is deferred with echoEvent, so the client can
	 * paint the mask before onOpenNaviModule runs in a later request.
	 */
	public void openNaviModule(String naviModuleId, OpenNaviModuleCallback callback) {
		Map<String, Object> data = new HashMap<String, Object>(1);
		data.put("naviModuleId", naviModuleId);
		data.put("callback", callback);
		org.zkoss.zk.ui.util.Clients.showBusy("Processing...");
		Events.echoEvent("onOpenNaviModule", MainWin.this, data);
	}

	/**
	 * @param evt
	 *            the event whose target is the {@link MainWin}
	 */
	public void onOpenNaviModule(org.zkoss.zk.ui.event.Event evt) {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) evt.getData();
		String naviModuleId = (String) data.get("naviModuleId");
		OpenNaviModuleCallback callback = (OpenNaviModuleCallback) data.get("callback");
		gotoNaviModule(naviModuleId);
		org.zkoss.zk.ui.util.Clients.clearBusy();
		if (callback == null) {
			naviEntry.openDefaultEntry();
		} else {
			callback.process();
		}
	}

	public void gotoNaviModule(String naviModuleId) {
		// The module is only reopened when the id differs from the current one; StringUtils.equals
		// treats two nulls as equal.
		if (!StringUtils.equals(getNaviModuleId(), naviModuleId)) {
			naviModule.openNaviModule(naviModuleId);
		}
	}

	public String getNaviModuleId() {
		return naviModule.getCurModuleId();
	}

	public NaviEntry getNaviEntry() {
		return naviEntry;
	}

	public void focusSearch() {
		Searchbox search = (Searchbox) mainLayout.getFellow("simpleSearch");
		search.focus();
	}

	/**
	 * true closes the west region and false opens it.
	 */
	public void toggleWestCollapse(boolean collapse) {
		mainLayout.getWest().setOpen(!collapse);
	}

	public Borderlayout getMainLayout() {
		return mainLayout;
	}

	public void reloadLeftNavi(String curModuleId) {
		naviEntry.reload(curModuleId);
		recentPane.reload(curModuleId);
		favoritesPane.updateModule(curModuleId, naviModule.getNaviModuleLabel(curModuleId));
	}

	/**
	 * The previous panel is detached so center holds only one panel; it stays referenced, so
	 * closeForm can reattach it. mainPanel must not be null.
	 */
	public void setMainPanel(Component mainPanel) {
		if (this.mainPanel != null) {
			this.mainPanel.detach();
		}
		this.mainPanel = mainPanel;
		this.mainPanel.setParent(this.center);
	}

	/**
	 * The navi module, search box and date range are updated before the view window is built with
	 * an empty parameter map.
	 */
	public void renderView(ViewDefinition viewDef) {
		// Update the current navi module
		CbxUiUtils.updateNaviModule(viewDef.getModuleId());
		updateSearchBox(viewDef);
		updateDateRangeBox(viewDef);
		renderView(new SearchViewWin(viewDef, new HashMap<String, Object>()));
	}

	public void updateSearchBox(ViewDefinition viewDef) {
		ViewSearching viewSearching = viewDef.getViewSearching();
		Searchbox simpleSearch = ((Searchbox) getFellow("simpleSearch"));
		// Advanced-search views show the block value; otherwise the box shows the view's simple
		// search field.
		if (viewSearching.isAdvancedSearch()) {
			simpleSearch.showBlockValue();
		} else {
			simpleSearch.hideBlockValue();
			String ssf = viewSearching.getSimpleSearchField();
			simpleSearch.setValue(ssf);
		}
	}

	/**
	 * Only "setup" counts as admin. In "master", true is returned only when viewName's entry group
	 * is "template"; an empty viewName there gives false, as does any other module.
	 */
	public boolean isAdminOrTemplateModule(String viewName) {
		boolean isAdminModule = StringUtils.equalsIgnoreCase(getNaviModuleId(), "setup");

		if (isAdminModule || StringUtils.isEmpty(viewName)) {
			return isAdminModule;
		} else {
			if ("master".equals(getNaviModuleId())) {
				String entryGroupName = MainWin.getCurrent().getNaviEntry().getEntryGroupId(viewName);
				boolean isTemplateModule = "template".equals(entryGroupName);
				return isTemplateModule;
			} else {
				return isAdminModule;
			}
		}
	}

	/**
	 * Selects the date range of the view in the date range box.
	 * 
	 * @param viewDef
	 */
	public void updateDateRangeBox(ViewDefinition viewDef) {

		String dateRangeInSession = null;
		ViewSearching viewSearching = viewDef.getViewSearching();
		String defaultDateRange = null;
		if (!isAdminOrTemplateModule(viewDef.getName())) {
			dateRangeInSession = (String) Sessions.getCurrent().getAttribute("dateRange");
			defaultDateRange = SystemConfigProxy.getViewDefaultDateRange(viewDef.getName());
		} else {
			// in admin or template module, use admin defaultDateRange
			defaultDateRange = SystemConfigProxy.getViewDefaultAdminDateRange(viewDef.getName());
		}
		String dr = StringUtils.defaultIfBlank(viewSearching.getDateRange(),
				StringUtils.defaultIfBlank(dateRangeInSession, defaultDateRange));
		// the session flag clears the date range outside admin and template modules
		Boolean flag = (Boolean) Sessions.getCurrent().getAttribute("dateRangeFlag");
		if (!isAdminOrTemplateModule(viewDef.getName()) && BooleanUtils.isTrue(flag)) {
			dr = null;
		}

		Combobox selDateRange = (Combobox) getFellow(COMP_SELDATERANGE);
		// The first item whose value equals dr is selected; if none matches, the current selection
		// is left unchanged.
		for (Comboitem ci : selDateRange.getItems()) {
			if (StringUtils.equals(dr, (String) ci.getValue())
					|| (dr == null && (ci.getValue() == null || ci.getValue() == null))) {
				selDateRange.setSelectedItem(ci);
				break;
			}
		}
		// The box is enabled whatever range was chosen.
		selDateRange.setDisabled(false);
	}

	public void disableGlobalSearch() {
		Component globalSearchBar = getFellow(COMP_GLOBALSEARCHBAR);
		if (null != globalSearchBar) {
			globalSearchBar.setVisible(false);
		}
	}

	public void enableGlobalSearch() {
		Component globalSearchBar = getFellow(COMP_GLOBALSEARCHBAR);
		if (null != globalSearchBar) {
			globalSearchBar.setVisible(true);
		}
	}

	/**
	 * The window is kept for getSearchViewWin, and the west region is reopened in case a form had
	 * collapsed it.
	 */
	public void renderView(SearchViewWin searchViewWin) {
		this.searchViewWin = searchViewWin;
		setMainPanel(searchViewWin);
		setStatus(Status.VIEW);
		toggleWestCollapse(false);
	}

	/**
	 * Does nothing until renderForm has run once; the west region is only reopened when the
	 * restored panel was not itself a form.
	 */
	public void closeForm() {
		if (precomp != null && prestatus != null) {
			setMainPanel(precomp);
			setStatus(prestatus);
			if (!Status.FORM.equals(prestatus)) {
				toggleWestCollapse(false);
			}
		}
	}

	/**
	 * The current panel and status must be captured before setMainPanel detaches the panel and
	 * setStatus replaces the status.
	 */
	public void renderForm(Component form) {
		prestatus = status;
		precomp = mainPanel;
		setMainPanel(form);
		setStatus(Status.FORM);
		toggleWestCollapse(true);
	}

	public Component getMainPanel() {
		return mainPanel;
	}

	public Status getStatus() {
		return status;
	}

	public String getTimeoutUrl() {
		return timeoutUrl;
	}

	public static enum Status {
		EMPTY, FORM, VIEW, REPORT
	}

	/**
	 * The client is only updated when the value changes; s must not be null because toString is
	 * called on it.
	 */
	public void setStatus(Status s) {
		if (this.status != s) {
			this.status = s;
			smartUpdate("status", s.toString());
		}
	}

	/**
	 * Strings are compared by reference here, so an equal but distinct String is still sent to the
	 * client.
	 */
	void setTimeoutUrl(String s) {
		if (timeoutUrl != s) {
			timeoutUrl = s;
			smartUpdate("timeoutUrl", s);
		}
	}

	/**
	 * Sends both values on a full render; smartUpdate in the setters covers later changes.
	 */
	@Override
	protected void renderProperties(org.zkoss.zk.ui.sys.ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);

		render(renderer, "status", status.toString());
		render(renderer, "timeoutUrl", timeoutUrl);
	}

	public RecentPane getRecentPane() {
		return recentPane;
	}

	public FavoritesPane getFavoritesPane() {
		return favoritesPane;
	}

	/**
	 * Created once and reused; every call attaches it to this window again before returning it.
	 */
	public AddToFavoriteWin getAddToFavoriteWin() {
		if (addToFavoriteWin == null) {
			addToFavoriteWin = new AddToFavoriteWin();
		}
		addToFavoriteWin.setParent(this);
		return addToFavoriteWin;
	}

	public AdvancedSearchWin getAdvancedSearchWin() {
		if (advSearchWin == null) {
			advSearchWin = new AdvancedSearchWin();
		}
		return advSearchWin;
	}

	/**
	 * autoSearch travels as "true" or "false", and searchValue is left out of the context when
	 * null.
	 */
	public void openSearchView(String viewName, boolean autoSearch, String searchValue) {
		Map<String, Object> actCtx = new HashMap<String, Object>();
		actCtx.put("viewName", viewName);
		actCtx.put("autoSearch", String.valueOf(autoSearch));
		if (searchValue != null)
			actCtx.put("searchValue", searchValue);
		this.doUiAction(OpenSearchViewAction.class.getSimpleName(), null, actCtx);
	}

	public Searchbox getSearchBox() {
		return ((Searchbox) mainLayout.getFellow("simpleSearch"));
	}

	/**
	 * Runs the handler's busy steps in order.
	 * 
	 * @param handler
	 *            the busy message handler
	 */
	public void showBusy(BusyMessageHandler handler) {
		handler.beforeBusy();
		handler.inBusy();
		handler.afterBusy();

	}

	/**
	 * @param evt
	 *            the event whose target is the {@link MainWin}
	 */
	@Deprecated
	public void onShowBusy(Event evt) {
		BusyMessageHandler handler = (BusyMessageHandler) evt.getData();
		handler.inBusy();
		org.zkoss.zk.ui.util.Clients.clearBusy();
		handler.afterBusy();

		busying = false;
	}

	/**
	 * Only inBusy is overridden, so the other busy steps come from DefaultBusyMessageHandler.
	 */
	public void doUiAction(final String act, final String actParams, final Map<String, Object> actContext) {
		showBusy(new DefaultBusyMessageHandler() {
			@Override
			public void inBusy() {
				ActionExecutor.execute(act, actParams, actContext);
			}
		});
	}

	/**
	 * Must be called within an execution, and this window must be in the first page's ID space, or
	 * getFellow throws.
	 */
	public static MainWin getCurrent() {
		return (MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow(MAIN_WINDOW_ID);
	}

	public Combobox getSelDateRange() {
		return (Combobox) getFellow(COMP_SELDATERANGE);
	}

	/**
	 * The definition is read from the action's "viewDefinition" result; an ActionException is
	 * converted by UIExceptionHandler and rethrown.
	 */
	public ViewDefinition loadViewById(String viewId) {
		ViewDefinition view = null;
		try {
			ActionContext loadSearchView = new LoadViewDefinitionById(viewId);
			ActionDispatcher.execute(loadSearchView);
			view = (ViewDefinition) loadSearchView.getResultValue("viewDefinition");
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		return view;
	}

	public ViewDefinition loadViewByName(String viewName) {
		long begin = System.currentTimeMillis();
		ViewDefinition view = null;
		try {
			ActionContext loadSearchView = new LoadViewDefinitionByName(viewName);
			ActionDispatcher.execute(loadSearchView);
			view = (ViewDefinition) loadSearchView.getResultValue("viewDefinition");
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		long end = System.currentTimeMillis();
		long total = end - begin;
		// Timing is only logged when the load succeeds, since a failure throws before this point.
		log.info("Load View (name: " + viewName + ") Cost: [" + total + "]MS");
		return view;
	}

	public void checkFormModified(CheckFormModifyCallback callback) {
		checkFormModified(callback, null);
	}

	/**
	 * A form counts as modified when it is locked and fully modified, or new, because && binds
	 * before ||. Example: locked, not fully modified and not "$new" is unmodified, so the document
	 * is unlocked and the callback runs at once. When modified, a dialog asks first: OK unlocks,
	 * clears the browser close prompt and runs the callback; Cancel only resets the flag.
	 */
	public void checkFormModified(CheckFormModifyCallback callback, GenericComposer form) {
		if (checkingFormModify) {
			callback.execute();
			return;
		}
		checkingFormModify = true;

		if (mainPanel != null && status == Status.FORM) {
			boolean isModified = false;
			if (form == null) {
				// With no form given, the composer stored on the main panel under "$c" is used.
				form = (GenericComposer) mainPanel.getAttribute("$c");
			}
			if (form != null) {
				// saveAll runs before the datasource is inspected, so the checks below see what it
				// writes.
				form.saveAll();
				final DynamicEntity formEnt = (DynamicEntity) form.getDatasource();
				if (formEnt != null) {
					if (StringUtils.equals(ObjectUtils.toString(formEnt.get("lockingStatus")), "$locked")
							&& formEnt.isFullEntityModified()
							|| StringUtils.equals(ObjectUtils.toString(formEnt.get("internalStatus")), "$new")) {
						isModified = true;
					}
				}
				if (isModified) {
					Messagebox.show(CbxUiUtils.getLabel("lbl.msg.warning.awayFromDoc"),
							CbxUiUtils.getLabel("lbl.popup.title.warning"),
							Messagebox.OK | Messagebox.CANCEL, Messagebox.EXCLAMATION,
							new EventListener() {
								public void onEvent(Event evt) throws InterruptedException {
									if (evt.getName().equals(Messagebox.ON_OK)) {
										try {
											UnlockDocByCurrUser discardDoc = new UnlockDocByCurrUser(formEnt.getId());
											ActionDispatcher.execute(discardDoc);
										} catch (ActionException e) {
											log.warn("03000015", "Fail to unlock " + formEnt, e);
										}
										Clients.confirmClose(null);
										callback.execute();
									}
									checkingFormModify = false;
								}
							});

					// checkingFormModify stays true until the dialog's listener resets it.
					return;// no need to execute callback now, event handler will execute in above
				} else {
					if (formEnt != null
							&& StringUtils.equals(ObjectUtils.toString(formEnt.get("lockingStatus")), "$locked")) {
						try {
							UnlockDocByCurrUser discardDoc = new UnlockDocByCurrUser(formEnt.getId());
							ActionDispatcher.execute(discardDoc);
						} catch (ActionException e) {
							log.warn("03000015", "Fail to unlock " + formEnt, e);
						}
					}

					Clients.confirmClose(null);
				}
			}
		}
		// The finally block resets the flag even if the callback throws.
		try {
			callback.execute();
		} finally {
			checkingFormModify = false;
		}
	}

	/**
	 * Returns the last view given to renderView, even while a form is showing over it.
	 */
	public SearchViewWin getSearchViewWin() {
		return searchViewWin;
	}
}
