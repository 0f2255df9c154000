/*
 * Builds a full-size ZK window that lists records described by a ViewDefinition: a header with the
 * title, an Options popup and view-mode icons, a menubar built from the view's actions, and a
 * container holding the result grid. The order of construction matters, because the header code
 * reads the view options into currentMode, disableAddRemoveColumns and addDelCols, and the grid
 * and column-window code later depend on those values. A search writes its criteria into the
 * view's ViewSearching, runs ListDataViewAction through ActionExecutor and loads at most
 * DEFAULT_MAXIMUM_TOTAL rows into the grid. Changing the mode either toggles thumbnails on the
 * same grid or rebuilds the grid when GRID mode is entered or left.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ViewSetAsDefault;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.util.ClassResourceLoader;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.ListDataViewAction;
import com.core.cbx.ui.zk.cul.ViewModeIcon;
import com.core.cbx.ui.zk.cul.grid.CpmViewGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.view.entity.ViewAction;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewOption;
import com.core.cbx.view.entity.ViewSearching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menu;
import org.zkoss.zul.Menubar;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.XulElement;

public  class SearchViewWin extends Window {

	public static final String SEARCH_VIEW_WIN = "searchViewWin";
	private static final long serialVersionUID = 1254137140415821888L;

	/**
	 * Comma-joined mode lists in the format that initRightHeader splits; getDefault gives
	 * "LIST,DETAIL", so a GRID icon appears only when a SUPPORTED_MODE option names it.
	 */
	public enum SearchViewMode {
		LIST, DETAIL, GRID;
		public static String getAll() {
			return LIST + "," + DETAIL + "," + GRID;
		}

		public static String getDefault() {
			return LIST + "," + DETAIL;
		}

		public static String getDefaultMode() {
			return LIST.name();
		}
	}

	public Map<String, Object> actContext;

	protected AddDelColumnsWin addDelColsWin;
	protected SortingWin sortWin;
	
	/**
	 * Left null when a DISABLE_ADD_REMOVE_COLUMNS option is present, and createAddDelColsWin
	 * checks for that null.
	 */
	protected Menuitem addDelCols;
	protected Menuitem sort;
	
    protected XulElement showTh;
    protected XulElement showUnread;
    protected SearchViewGrid searchGrid;
    protected Label title;
    protected AdvancedSearchWin advSearchWin;

	private static final String COMMA_SEPARATOR = ",";
	private static final String UPLOAD_FLAG = "upload=true";
	private static final String MENUITEM_AUTODISABLE_SELF = "self";
	

	public static final String CSS_CBX_VIEW_MODE = "cbx-view-mode";
	public static final String VIEW_OPTION_DEFAULT_MODE = "DEFAULT_MODE";
	public static final String VIEW_OPTION_SUPPORTED_MODE = "SUPPORTED_MODE";
	public static final String VIEW_OPTION_DISABLE_ADD_REMOVE_COLUMNS = "DISABLE_ADD_REMOVE_COLUMNS";
	
	/**
	 * Upper limit on the rows put into the grid model; doSearch cuts longer results to this size
	 * and shows a warning.
	 */
	protected static final int DEFAULT_MAXIMUM_TOTAL = 1000;
	
	protected final ViewDefinition viewDefinition;
	private final Menubar menu;
	private final Vlayout gridVl;
	private final Map<String, ViewModeIcon> viewModes = new HashMap<String, ViewModeIcon>();
	/**
	 * Starts as LIST and is replaced by the upper-cased DEFAULT_MODE option text if one is
	 * present; createGrid and changeMode compare it without regard to case.
	 */
	private String currentMode = SearchViewMode.LIST.name();
    private boolean disableAddRemoveColumns;
    /**
     * Boolean.valueOf yields true only for the text "true" in any case, so any other non-blank
     * CPM_VIEW text leaves this false.
     */
    private Boolean isCpmView = false;
	
	
	public SearchViewWin (ViewDefinition view, Map<String, Object> actContext) {
		this.actContext = actContext;
		setHeight("100%");
		setWidth("100%");
		viewDefinition = view;
		List<ViewOption> options = view.getOptions();
		// Only the first CPM_VIEW option with non-blank text counts, and it has to be read before
		// createGrid and createAddDelColsWin pick their CPM-specific classes.
		for (ViewOption option : options) {
			if(option.getOptionName().equals("CPM_VIEW") && StringUtils.isNotBlank(option.getOptionText())) {
				isCpmView = Boolean.valueOf(option.getOptionText());
				break;
			}
		}
		//set header
		initHeader();
		
		Hlayout hl = new Hlayout();
		hl.setParent(this);
		hl.setClass("cbx-toolbar clearfix");
		menu = new Menubar();
		menu.setId("searchViewToolbar");
		menu.setHflex("8");
		menu.setClass("cbx-menubar");
		menu.setParent(hl);
		
		Div menuRight = new Div();
		menuRight.setClass("cbx-special-toolbar");
		menuRight.setParent(hl);
		createMenuRight(menuRight);

		gridVl = new Vlayout();
		gridVl.setVflex("1");
		gridVl.setWidth("100%");
		gridVl.setId("searchViewGridVl");
		gridVl.setSclass("cnt-vc");
		gridVl.setParent(this);
		
		// The buttons go into the menubar and the grid into gridVl, so both containers must exist
		// before these calls.
		List<ViewAction> actions = viewDefinition.getActions();
		createButtons(actions);
		createGrid(viewDefinition);
		createAddDelColsWin(viewDefinition);  //Add/Delete Columns windows
		createAdvSearchWin(viewDefinition);   // Advanced Search Windows
	}

	private void initHeader(){
		Div header = new Div();
		header.setZclass("cbx-form-header clearfix");
		header.setParent(this);

		title = new Label(viewDefinition.getTitle());
		title.setZclass("cbx-form-header-title");
		title.setParent(header);
		
		// Favorite views also show their view name in parentheses next to the title.
		if(StringUtils.equals(viewDefinition.getViewType(), "Favorite")){
			Label detail = new Label("("+viewDefinition.getName()+")");
			detail.setZclass("cbx-form-header-detail");
			detail.setParent(header);
			
		}
		
		initRightHeader(header);
	}
	private void createMenuRight(Div menuRight){
		A addFav = new A("Add to Favorites");
		addFav.setImage("/img/icon/favorites.png");
		addFav.setParent(menuRight);
		addFav.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// The main window is looked up by its id on the page when the link is clicked, not
				// when this window is built.
				MainWin win = (MainWin)getPage().getFellow("mainWin");
				win.getAddToFavoriteWin().open(viewDefinition);
			}
		});
	}
	public void initRightHeader(Div header){
		List<ViewOption> options = viewDefinition.getOptions();
		String supportModes = SearchViewMode.getDefault();
		for(ViewOption option : options) {
			// For each option name the last non-blank entry wins, and any non-blank
			// DISABLE_ADD_REMOVE_COLUMNS text, even "false", hides the column item.
			if (VIEW_OPTION_DEFAULT_MODE.equals(option.getOptionName()) && StringUtils.isNotBlank(option.getOptionText())) {
				currentMode = StringUtils.upperCase(option.getOptionText());
			} else if (VIEW_OPTION_SUPPORTED_MODE.equals(option.getOptionName()) && StringUtils.isNotBlank(option.getOptionText())) {
				supportModes = StringUtils.upperCase(option.getOptionText());
			} else if (VIEW_OPTION_DISABLE_ADD_REMOVE_COLUMNS.equals(option.getOptionName())
					&& StringUtils.isNotBlank(option.getOptionText())){
				disableAddRemoveColumns = true;
			}
		}
		
		Div headerRightBtns = new Div();
		headerRightBtns.setParent(header);
		headerRightBtns.setZclass("cbx-view-header-content");
		final A viewOptions = new A("Options");
		viewOptions.setSclass("cbx-btn-link");

		headerRightBtns.appendChild(viewOptions);
		final Menupopup mp = new Menupopup();
		mp.setSclass("cbx-no-image");
		if (!disableAddRemoveColumns) {
			
			addDelCols = new Menuitem("Add/Remove Columns");
			addDelCols.setAutodisable(MENUITEM_AUTODISABLE_SELF);
			mp.appendChild(addDelCols);
		}
		
		sort = new Menuitem("Sorting");
		sort.setAutodisable(MENUITEM_AUTODISABLE_SELF);
		sortEventListener(sort);
		mp.appendChild(sort);
		// Set as Default is offered only for views that have no base view id.
		if (StringUtils.isBlank(viewDefinition.getBaseViewId())) {
			final Menuitem setAsDefault = new Menuitem("Set as Default");
			setAsDefault.setAutodisable(MENUITEM_AUTODISABLE_SELF);
			addSetAsDefaultListener(setAsDefault);
			mp.appendChild(setAsDefault);
		}

		headerRightBtns.appendChild(mp);
		viewOptions.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				mp.open(viewOptions, "after_end");
			}
		});
		
		// For example, "LIST, GRID" gives the keys "LIST" and "GRID" with icons
		// view_list.gif/view_list_sel.gif and view_grid.gif/view_grid_sel.gif; if the default mode
		// is not in this list, no icon starts out selected.
		String[] modes = StringUtils.split(supportModes, COMMA_SEPARATOR);
		for (String m : modes) {
			final String mode = m.trim();

			ViewModeIcon vmi = new ViewModeIcon("/img/icon/view_"+mode.toLowerCase()+".gif",  "/img/icon/view_"+mode.toLowerCase()+"_sel.gif");
			vmi.setParent(headerRightBtns);
			vmi.setSclass(CSS_CBX_VIEW_MODE);
			viewModes.put(mode, vmi);

			if (currentMode.equalsIgnoreCase(mode)) {
				vmi.select();
			}

			vmi.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					changeMode(mode);
				}
			});
		}
	}
	public void sortEventListener(XulElement sort){
		sort.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// The sorting window is created once with its own empty context, then reparented
				// and reloaded from viewDefinition on every click so that it shows the current
				// view.
				if (sortWin == null) {
					final Map<String, Object> actContext = new HashMap<String, Object>();
					sortWin = new SortingWin(actContext);
				}
				sortWin.setParent(SearchViewWin.this);
				sortWin.reload(viewDefinition);
				sortWin.doModal();
			}
		});
	}
	
	/**
	 * Does nothing when the mode is already current. Otherwise it selects the icon whose key
	 * equals the new mode and unselects every other icon; the key comparison is case-sensitive,
	 * and icon listeners pass their own key.
	 */
	private void changeMode(String mode) {
		if (currentMode.equalsIgnoreCase(mode)) {
			return;
		}

		String oldMode = currentMode;
		currentMode = mode;
		for (Map.Entry<String, ViewModeIcon> entry : viewModes.entrySet()) {
			if (entry.getKey().equals(mode)) {
				if (!entry.getValue().isSelect()) {
					entry.getValue().select();
				}
			}
			else {
				if (entry.getValue().isSelect()) {
					entry.getValue().unselect();
				}
			}
		}

		// GRID mode uses a BlockGrid, which is a different class, so switching into or out of GRID
		// detaches the current grid (gridVl's first child), builds a new one and reruns the search
		// with a null simple-search text.
		if (currentMode.equalsIgnoreCase(SearchViewMode.GRID.toString()) || oldMode.equalsIgnoreCase(SearchViewMode.GRID.toString())) {
			gridVl.getFirstChild().detach();
			createGrid(viewDefinition);
			doSimpleSearch(null);
		}
		else {
			// Switching between LIST and DETAIL keeps the same grid and only toggles thumbnails.
			if (currentMode.equalsIgnoreCase(SearchViewMode.LIST.toString())) {
				searchGrid.setShowThumbnails(false);
			}
			else if (currentMode.equalsIgnoreCase(SearchViewMode.DETAIL.toString())) {
				searchGrid.setShowThumbnails(true);
			}
		}
	}

	/**
	 * Top-level entries get a Menuseparator between each consecutive pair. A buttonGroup action
	 * becomes a Menu whose popup is stored under its action name, and grouped items are collected
	 * by button group id and attached after the loop, so a group may be listed before or after its
	 * items.
	 */
	private void createButtons(List<ViewAction> actions) {
		String type = "";
		boolean first = true;
		final Map<String, Menupopup> menugroups = new HashMap<String, Menupopup>();
		final Map<String, List<Component>> menugroupItems = new HashMap<String, List<Component>>();

		for (ViewAction action : actions) {
			type = action.getActionType();
			if ("buttonGroup".equalsIgnoreCase(type)) {
				Menu m = new Menu();
				m.setLabel(action.getLabel());
				if (first) {
					first = false;
				}
				else {
					Menuseparator menuseparator = new Menuseparator();
					menu.appendChild(menuseparator);
				}
				menu.appendChild(m);
				
				Menupopup popup = new Menupopup();
				m.appendChild(popup);
				menugroups.put(action.getActionName(), popup);
			}
			else {
				Menuitem item = null;
				Menuseparator buttonSeparator = null;
				if ("buttonSeparator".equalsIgnoreCase(type)) {
					buttonSeparator = new Menuseparator();
				}
				else {
					item = createMenuitem(action);
				}

				if (StringUtils.isBlank(action.getButtonGroupId())) {
					if (first) {
						first = false;
					}
					else {
						Menuseparator menuseparator = new Menuseparator();
						menu.appendChild(menuseparator);
					}
					menu.appendChild(item != null ? item : buttonSeparator);
				}
				else {
					List<Component> menuItems = menugroupItems.get(action.getButtonGroupId());
					if (CollectionUtils.isEmpty(menuItems)) {
						menuItems = new ArrayList<Component>();
						menugroupItems.put(action.getButtonGroupId(), menuItems);
					}

					// A separator is dropped when it would come first in its group; for example, a
					// group holding [separator, export] shows only export.
					if ("buttonSeparator".equalsIgnoreCase(type) && !menuItems.isEmpty()) {
						menuItems.add(buttonSeparator);
						
					}
					else if (item != null) {
						menuItems.add(item);
					}
				}
			}
		}

		// An item whose group id matches no buttonGroup action name is never attached, and a group
		// with no items keeps an empty popup.
		for(Map.Entry<String, Menupopup> mg : menugroups.entrySet()) {
			List<Component> menuItems = menugroupItems.get(mg.getKey());
			if (CollectionUtils.isNotEmpty(menuItems)) {
				for(Component mi : menuItems) {
					mg.getValue().appendChild(mi);
				}
			}
		}
	}

	/**
	 * getActionParams must be non-null here, because contains is called on it. Upload items clear
	 * autodisable and attach a listener class, named by the "listener" parameter and created by
	 * reflection, to ON_UPLOAD; the moduleId is stored as a component attribute. Any reflection
	 * failure is rethrown through UIExceptionHandler.
	 */
	private Menuitem createMenuitem(final ViewAction action) {
		Menuitem menuitem = new Menuitem();
		menuitem.setLabel(action.getLabel());
		menuitem.setAutodisable(MENUITEM_AUTODISABLE_SELF);
		String params = action.getActionParams();

		if (params.contains(UPLOAD_FLAG)) {
			
			menuitem.setUpload("true");
			menuitem.setAutodisable("");
			
			Map<String,Object> map = getValueFormParams(params);
			String name = (String)map.get("listener");
			String moduleId = (String)map.get("moduleId");
			try {
				Class<EventListener> cls = ClassResourceLoader.getClass(name);
				EventListener listenenr = cls.newInstance();
				menuitem.setAttribute("moduleId", moduleId);
				menuitem.addEventListener(Events.ON_UPLOAD, listenenr);
				
			} catch (InstantiationException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			} catch (IllegalAccessException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			} catch (ClassNotFoundException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			}
		} else {
			menuitem.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					Map<String, Object> actCtx = new HashMap<String, Object>();
					actCtx.put("$target", SearchViewWin.this);
					// The action class name is derived from the action name; for example, "export"
					// runs "ExportAction", with $target set to this window.
					ActionExecutor.execute(StringUtils.capitalize(action.getActionName())+"Action", action.getActionParams(), actCtx);	
				}
			});
		}
		
		return menuitem;
	}
	/**
	 * Parses "k=v&k=v" text into a map; for example, "upload=true&listener=a.B&moduleId=m" gives
	 * three entries. Every pair needs a non-empty value, or values[1] throws, and in "k=a=b" only
	 * "a" is kept.
	 */
	private Map<String,Object> getValueFormParams(String params){
		Map<String,Object> map = new HashMap<String,Object>();
		String[] results = StringUtils.split(params, "&");
		for(String result : results){
			String[] values = StringUtils.split(result,"=");
			String key = values[0];
			String value = values[1];
			map.put(key, value);
		}
		return map;
	}
	/**
	 * CPM views always get a CpmViewGrid, whatever the mode. The new grid replaces the searchGrid
	 * field and is appended to gridVl, where changeMode expects it to be the first child.
	 */
	private void createGrid(ViewDefinition view) {
		if(isCpmView){
			searchGrid = new CpmViewGrid();
		}else{
			if (currentMode.equalsIgnoreCase(SearchViewMode.GRID.toString())) {
				searchGrid = new BlockGrid();
			} else {
				searchGrid = new SearchViewGrid();
				if (currentMode.equalsIgnoreCase(SearchViewMode.LIST.toString())) {
					searchGrid.setShowThumbnails(false);
				} else if (currentMode.equalsIgnoreCase(SearchViewMode.DETAIL.toString())) {
					searchGrid.setShowThumbnails(true);
				}
			}
		}
		searchGrid.initSearchView(view, "searchViewGrid");
		searchGrid.setParent(gridVl);
		searchGrid.setVflex(true);
		searchGrid.setMinHeight(null);
	}

	protected void createAddDelColsWin(final ViewDefinition view) {
		// The dialog is built only when the Add/Remove Columns item exists. It is created once,
		// then reparented to the current main window and re-initialised from the view on every
		// click.
		if (addDelCols != null) {
			if(isCpmView){
				addDelColsWin = new CpmTrackerAddDelColsWin();
			}else{
				addDelColsWin = new AddDelColumnsWin();
			}
			addDelCols.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					addDelColsWin.setParent(MainWin.getCurrent());
					addDelColsWin.initAddDelCols(view);
					addDelColsWin.doModal();
				}
			});
		}
	}

	protected void createAdvSearchWin(final ViewDefinition view) {
		final MainWin win = MainWin.getCurrent();
		final A advancedSearch = (A)win.getMainLayout().getFellow("advancedSearch");
		advSearchWin = win.getAdvancedSearchWin();
		//Remove onclick listener for advanced search, only for searchViewWin's use 
		for (EventListener el : advancedSearch.getEventListeners(Events.ON_CLICK)) {
			advancedSearch.removeEventListener(Events.ON_CLICK, el);
		}

		advancedSearch.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
					advancedSearchEventListener(advancedSearch,view);
					advSearchWin.setParent(win);
					advSearchWin.doModal();
			}
		});
	}

	/**
	 * Works on the main window's current search view, not necessarily this one, and switches the
	 * main window to VIEW status first if needed. The data model is rebuilt only on the first
	 * call, while dataModelIsInitialized is still false.
	 */
	public void advancedSearchEventListener(A advancedSearch, ViewDefinition view){
		MainWin mainWin = MainWin.getCurrent();
		SearchViewWin searchViewWin = mainWin.getSearchViewWin();
		if(null != searchViewWin) {
			if(!MainWin.Status.VIEW.equals(mainWin.getStatus())) {
				mainWin.renderView(searchViewWin);
			}
			advSearchWin.initDataModel(searchViewWin.getViewDefinition(), !advSearchWin.dataModelIsInitialized, "searchView");
			advSearchWin.setInitDataModel(true);
		} 
	}

	/**
	 * Finds the navigation entry by the view name, dispatches ViewSetAsDefault with the current
	 * module id, and shows a message on success; an ActionException is rethrown through
	 * UIExceptionHandler.
	 */
	private void addSetAsDefaultListener(XulElement setAsDefault) {
		setAsDefault.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) {
				MainWin mainWin = MainWin.getCurrent();
				String naviModuleId = mainWin.getNaviModuleId();
				String naviEntryId = mainWin.getNaviEntry().getNaviEntryIdByViewName(viewDefinition.getName());
				ViewSetAsDefault viewSetAsDefault = null;
				try {
					viewSetAsDefault = new ViewSetAsDefault(naviModuleId, naviEntryId);
					ActionDispatcher.execute(viewSetAsDefault);
					MessageUtil.info("Set as Default Success");
				} catch(ActionException e) {
					throw UIExceptionHandler.getInstance().handle(e);
				}
			}
		});
	}

	/**
	 * A null search clears the simple-search text, and advanced search is always switched off
	 * before the query runs.
	 */
	public void doSimpleSearch(String search) {
		ViewSearching viewSearching = viewDefinition.getViewSearching();
		viewSearching.setSimpleSearchField(search);
		viewSearching.setAdvancedSearch(false);
		doSearch();
	}

	/**
	 * The action gets a fresh context holding only the view definition, whose ViewSearching
	 * already carries the criteria. A null result shows an empty grid; for example, 1500 rows show
	 * a warning and only the first 1000 rows.
	 */
	public void doSearch() {
		ListModel model = null;
		Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put("viewDefinition", viewDefinition);
		
		List result = (List)ActionExecutor.execute(ListDataViewAction.class.getSimpleName(), "", actContext);
		if (result == null) {
			model = new ListModelList();
		}
		else {
			if (result.size() > DEFAULT_MAXIMUM_TOTAL) {
				MessageUtil.warning(CbxUiUtils.getLabel("lbl.message.common.narrowSearch"));

				model = new ListModelList(result.subList(0, DEFAULT_MAXIMUM_TOTAL));
			}
			else {
				model = new ListModelList(result);
			}
		}
		searchGrid.setModel(model);
	}

    
	/**
	 * Clearing is a simple search with no text, which also turns off advanced search.
	 */
	public void doClear() {
		doSimpleSearch(null);
	}
	
	public SearchViewGrid getSearchGrid() {
		return searchGrid;
	}
	
	/**
	 * Only stores the range on the view's search settings; it takes effect at the next doSearch.
	 */
	public void updateDateRange(String dateRange) {
		viewDefinition.getViewSearching().setDateRange(dateRange);
	}

	public ViewDefinition getViewDefinition() {
		return viewDefinition;
	}
	
	/**
	 * Changes only the header label shown; the view definition keeps its own title.
	 */
	public void resetTitle(String label){
		title.setValue(label);
		
	}
}
