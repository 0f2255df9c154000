/*
 * Builds a ZK search panel: a toolbar of keyword search box, optional "Advanced" link, optional
 * date-range combobox and a "Show Selected Only" checkbox, above a SearchViewGrid driven by a view
 * definition loaded by name. onCreate calls init, which builds the toolbar, then the grid, then
 * fires onAfterInitialize, so configuration such as viewName, selectionMode, allowAdvance,
 * allowDateFilter and autoSearch must be set before creation. Keyword search, clear, date-range
 * change and autoSearch all go through doSimpleSearch. It resolves viewParams into a map, runs
 * either the configured searchAction or ListDataViewAction, and hands the list to setViewData. The
 * grid model then switches between allDataModel (the last search result) and selDataModel (a
 * snapshot of selected rows).
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.util.SystemConfigProxy;
import com.core.cbx.ui.view.LoadViewInterceptor;
import com.core.cbx.ui.view.MultiLingualInterceptor;
import com.core.cbx.ui.view.SecurityInterceptor;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.ListDataViewAction;
import com.core.cbx.ui.zk.component.AdvancedSearchWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.Searchbox;
import com.core.cbx.ui.zk.cul.event.SearchEvent;
import com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer;
import com.core.cbx.ui.zk.util.ValueFormatter;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CreateEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

public class ViewGrid extends Div {

    public static final String SELECTED_DATA="selectedData";
    public static final String ALLOW_ADVANCE = "allowAdvance";
    public static final String ALLOW_DATE_FILTER = "allowDateFilter";
    public static final String SELECTION_MODE = "selectionMode";
    public static final String SINGLE_SEL_ACTION = "singleSelAction";
    public static final String VIEW_NAME = "viewName";
    public static final String AUTO_SEARCH = "autoSearch";
    public static final String PARAMS_GRID_SEARCH_CRITERIA = "gridCriteria";

    private static final CNTLogger log = LogFactory.getLogger(ViewGrid.class);

    private static final long serialVersionUID = 7853563498175399765L;
    protected Hlayout toolBar;
    protected Searchbox searchbox;
    protected A advSearchLink;
    protected CbxCombobox selDateRange;

    protected SearchViewGrid searchGrid;
    protected ViewDefinition view;
    protected Checkbox selectOnly;
    /**
     * Holds the full result of the most recent search, so unchecking "Show Selected Only" can
     * restore it without searching again.
     */
    protected ListModelList allDataModel;
    protected ListModelList selDataModel;

    /**
     * Read only during init: initToolBar compares it case-insensitively with "Multiple" to add the
     * checkbox, and initSearchViewGrid passes it to the grid.
     */
    protected String selectionMode = "MULTIPLE";
    protected String singleSelAction;
    protected String viewName;
    /**
     * Expected as "&"-separated key=value pairs; parseParameters turns it into the map sent with
     * each search.
     */
    protected String viewParams;
    protected boolean allowAdvance;
    protected boolean allowDateFilter;
    protected boolean autoSearch;

    /**
     * When non-blank, doSimpleSearch executes this action instead of ListDataViewAction and casts
     * its result to a list of entities.
     */
    protected String searchAction;
    protected String searchActionParams;

    public void onCreate(CreateEvent event) {
        init();
    }

    public void init() {
        initToolBar();
        initSearchViewGrid();
        // sendEvent delivers synchronously, so listeners run after the toolbar and grid exist and
        // after any autoSearch request.
        Events.sendEvent("onAfterInitialize", this, null);
    }

    /**
     * initailize tool bar
     */
    protected void initToolBar() {

        // 初始化toolBar，包含搜索、Date Range过滤和SelectedOnly的Check框
        toolBar = new Hlayout();
        // Child ids derive from this component's id, e.g. "orders" gives "ordersToolBar" here and
        // "ordersGrid" for the grid.
        toolBar.setId(this.getId() + "ToolBar");
        toolBar.setSpacing("10px");
        toolBar.setSclass("cbx-viewGrid-toolbar");
        toolBar.setParent(this);

        // simple search
        searchbox = new Searchbox();
        // Forwarding lets onSearch and onClear below receive the Searchbox events wrapped in a
        // ForwardEvent.
        searchbox.addForward("onSearch", this, "onSearch");
        searchbox.addForward("onClear", this, "onClear");
        searchbox.setWidth("300px");
        searchbox.setParent(toolBar);

        // advanced search
        if (this.allowAdvance) {
            advSearchLink = new A("Advanced");
            advSearchLink.setParent(toolBar);
            // The window and the parameter map are captured once, while the toolbar is built, so
            // the advanced search uses viewParams as resolved at that moment rather than at click
            // time.
            final AdvancedSearchWin advSearchWin = MainWin.getCurrent().getAdvancedSearchWin();
            final Map<String, Object> params = parseParameters();
            advSearchLink.addEventListener("onClick", new EventListener<MouseEvent>() {
                @Override
                public void onEvent(MouseEvent event) throws Exception {
                    // view is read at click time; it is still null while the toolbar is built and
                    // is assigned later in initSearchViewGrid.
                    advSearchWin.setParent(ViewGrid.this);
                    advSearchWin.initDataModel(ViewGrid.this.view, true, "lookupView", params);
                    advSearchWin.doModal();
                }
            });
        }

        // Filter By Date Range Combobox
        if (allowDateFilter) {
            selDateRange = new CbxCombobox();
            selDateRange.setParent(toolBar);
            selDateRange.setRows(1);
            selDateRange.setReadonly(true);

            Comboitem c1 = new Comboitem();
            c1.setLabel("Today");
            c1.setValue("TODAY");
            selDateRange.appendChild(c1);

            Comboitem c2 = new Comboitem();
            c2.setLabel("Past 7 Days");
            c2.setValue("PST1W");
            selDateRange.appendChild(c2);

            Comboitem c3 = new Comboitem();
            c3.setLabel("Past 14 Days");
            c3.setValue("PST2W");
            selDateRange.appendChild(c3);

            Comboitem c4 = new Comboitem();
            c4.setLabel("Past 30 Days");
            c4.setValue("PST30D");
            selDateRange.appendChild(c4);

            Comboitem c5 = new Comboitem();
            c5.setLabel("Past 12 Months");
            c5.setValue("PST1Y");
            selDateRange.appendChild(c5);

            Comboitem c6 = new Comboitem();
            c6.setLabel("Any Time");
            // An empty value stores an empty date range on the view searching.
            c6.setValue("");
            selDateRange.appendChild(c6);

            // Index 3 preselects "Past 30 Days"; the range actually applied on load is set
            // separately from system configuration in initSearchViewGrid.
            selDateRange.setSelectedIndex(3);
            selDateRange.addEventListener("onSelect", new EventListener<SelectEvent>() {
                @Override
                public void onEvent(SelectEvent event) throws Exception {
                    CbxCombobox dateRangeCombo = (CbxCombobox) event.getTarget();
                    Comboitem item = dateRangeCombo.getSelectedItem();

                    if (item != null && ViewGrid.this.getView() != null) {
                        // The chosen item value (e.g. "PST1W") is stored on the view's searching
                        // settings so the following search applies it.
                        ViewGrid.this.getView().getViewSearching().setDateRange(String.valueOf((Object) item.getValue()));
                        // Passing null also clears the keyword filter for this search.
                        doSimpleSearch(null);
                    }
                }
            });
        }

        // show selected only - Checkbox
        if (StringUtils.equalsIgnoreCase(this.selectionMode, "Multiple")) {
            selectOnly = new Checkbox();
            selectOnly.setLabel("Show Selected Only");
            selectOnly.setParent(toolBar);

            selectOnly.addEventListener("onClick", new EventListener<Event>() {

                @Override
                public void onEvent(Event event) throws Exception {
                    Checkbox c = (Checkbox) event.getTarget();
                    boolean isSelectOnly = c.isChecked();

                    // Checking takes a snapshot of the currently selected records as the grid
                    // model; unchecking puts back allDataModel, and nothing changes if no search
                    // has filled the grid yet.
                    if (isSelectOnly && ViewGrid.this.getSearchGrid().getModel() != null) {
                        selDataModel = new ListModelList(ViewGrid.this.getSearchGrid().getSelectedRecords());
                        searchGrid.setModel(selDataModel);
                    } else if (!isSelectOnly && ViewGrid.this.allDataModel != null) {
                        searchGrid.setModel(allDataModel);
                    }
                }
            });
        }
    }

    /**
     * initialize search grid area
     */
    protected void initSearchViewGrid() {
        // add Grid
        searchGrid = new SearchViewGrid();
        searchGrid.setVflex("1");
        searchGrid.setId(this.getId() + "Grid");
        // The renderer adds a per-row click action when singleSelAction is set.
        searchGrid.setRowRenderer(new SearchViewGridRowRenderer());
        // load view definition
        this.view = MainWin.getCurrent().loadViewByName(viewName);
        if (allowDateFilter) {
            // Replaces any date range in the loaded definition with the system default whenever
            // the date filter is enabled.
            view.getViewSearching().setDateRange(SystemConfigProxy.getViewDefaultDateRange());
        }
        // 视图解释器
        this.viewInterceptor(view);
        // render reference number columns as plain labels
        for (ViewColumn col : view.getColumns()) {
            // Mutates the column objects of the loaded definition, so later users of this same
            // definition also see "Label".
            if (col.getColumnType().equals("RefNo")) {
                col.setColumnType("Label");
            }
        }
        searchGrid.initSearchView(view, "formViewGrid");
        searchGrid.setSelectionModel(selectionMode);
        searchGrid.setParent(this);

        // do simple search on load
        if (this.autoSearch) {
            // Runs during init, before onAfterInitialize is sent.
            doSimpleSearch(null);
        }
    }

    private void viewInterceptor(ViewDefinition view) {
        // Order matters: multilingual changes apply first, then security changes run on the
        // translated definition.
        LoadViewInterceptor[] interceptors = new LoadViewInterceptor[] { new MultiLingualInterceptor(), new SecurityInterceptor() };

        for (LoadViewInterceptor interceptor : interceptors)
            interceptor.afterLoad(view);
    }

    public void onSearch(ForwardEvent evt) throws InterruptedException {
        // The forwarded origin is the Searchbox SearchEvent, whose data is the typed keyword.
        SearchEvent searchEvent = (SearchEvent) evt.getOrigin();
        this.doSimpleSearch((String) searchEvent.getData());
    }

    public void onClear(ForwardEvent evt) throws InterruptedException {
        this.doSimpleSearch(null);
    }

    /**
     * Runs inside MainWin's busy handler. If no view is loaded, an empty list is still passed to
     * setViewData and the grid is emptied. Each call re-parses viewParams and resets advanced
     * search to off, so a keyword search replaces any earlier advanced search.
     */
    public void doSimpleSearch(final String searchFor) {
        MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {
            public void inBusy() {
                List<DynamicEntity> result = new ArrayList<DynamicEntity>();
                if (ViewGrid.this.view != null) {
                    Map<String, Object> params = parseParameters();

                    ViewSearching viewSearching = ViewGrid.this.view.getViewSearching();
                    viewSearching.setSimpleSearchField(searchFor);
                    viewSearching.setAdvancedSearch(false);

                    // A custom action receives the composer, this component and the resolved
                    // parameters under "$composer", "$target" and "viewParams".
                    if (StringUtils.isNotBlank(searchAction)) {
                        Map<String, Object> actContext = new HashMap<String, Object>();

                        // preapre params for action
                        GenericComposer composer = (GenericComposer) getAttribute("composer");
                        actContext.put("$composer", composer);
                        actContext.put("$target", ViewGrid.this);
                        actContext.put("viewParams", params);
                        result = (List<DynamicEntity>) ActionExecutor.execute(searchAction, searchActionParams, actContext);
                    } else {
                        result = getViewData(params);
                    }
                }
                // Called on every path, so a search always replaces the grid contents.
                setViewData(result);
            }
        });
    }

    protected List<DynamicEntity> getViewData(Map<String, Object> params) {
        Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("viewDefinition", view);
        actContext.put("parametersMap", params);

        // The action is looked up by its simple class name, with an empty parameter string and the
        // context keys "viewDefinition" and "parametersMap".
        List<DynamicEntity> result = (List<DynamicEntity>) ActionExecutor.execute(ListDataViewAction.class.getSimpleName(), "", actContext);

        return result;
    }

    // ~ getter && setting -----------
    public SearchViewGrid getSearchGrid() {
        return searchGrid;
    }

    public ViewDefinition getView() {
        return view;
    }

    public String getViewParams() {
        return viewParams;
    }

    /**
     * Read on every search and once when the advanced-search link is built.
     */
    public void setViewParams(String viewParams) {
        this.viewParams = viewParams;
    }

    public String getViewName() {
        return this.viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * A replaced view affects later searches and the advanced-search link, but the grid columns
     * stay as built from the definition used in init.
     */
    public void setView(ViewDefinition view) {
        this.view = view;
    }

    public String getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(String selectionMode) {
        this.selectionMode = selectionMode;
    }

    public String getSingleSelAction() {
        return singleSelAction;
    }

    public void setSingleSelAction(String singleSelAction) {
        this.singleSelAction = singleSelAction;
    }

    public ListModelList getAllDataModel() {
        return allDataModel;
    }

    public void setAllDataModel(ListModelList allDataModel) {
        this.allDataModel = allDataModel;
    }

    public boolean isAllowAdvance() {
        return allowAdvance;
    }

    public void setAllowAdvance(boolean allowAdvance) {
        this.allowAdvance = allowAdvance;
    }

    public boolean isAllowDateFilter() {
        return allowDateFilter;
    }

    public void setAllowDateFilter(boolean allowDateFilter) {
        this.allowDateFilter = allowDateFilter;
    }

    public boolean isAutoSearch() {
        return autoSearch;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    // set view data
    public void setViewData(List<DynamicEntity> data) {
        // A fresh model replaces whatever the grid showed, including the selected-only snapshot.
        allDataModel = new ListModelList(data);
        searchGrid.setModel(allDataModel);
    }

    // parse parameters string to map
    private Map<String, Object> parseParameters() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (StringUtils.isNotBlank(viewParams)) {
            GenericComposer composer = (GenericComposer) getAttribute("composer");
            Map<String, Object> datasource = new HashMap<String, Object>();
            if (composer != null) {
                // saveAll pushes bound UI values into the model first, so parameters reflect the
                // form's current input.
                composer.getBinder().saveAll();
                datasource = composer.getDatasource();
            }
            Map<String, Object> ds = datasource;
            Map<String, Object> paramDs = (Map<String, Object>) this.getAttribute("parameterDS");
            // A "parameterDS" attribute overrides the composer datasource for plain values only;
            // "$ds." values always use the composer datasource.
            if (paramDs != null)
                ds = paramDs;

            String[] parts = StringUtils.split(viewParams, "&");
            for (String part : parts) {
                String key = StringUtils.substringBefore(part, "=");
                String val = StringUtils.substringAfter(part, "=");

                // The "$ds." marker is removed wherever it appears in the value before formatting.
                if (StringUtils.contains(val, "$ds.")) {
                    val = StringUtils.remove(val, "$ds.");
                    if (datasource != null) {
                        val = ValueFormatter.format(val, datasource);
                    }
                } else if (ds != null) {
                    val = ValueFormatter.format(val, ds);
                }

                params.put(key, val);
            }
            log.debug("parse view parameters from " + viewParams + " to " + params);
        }
        return params;
    }

    // ~~~~~ inner class ~~~~~
    private class SearchViewGridRowRenderer extends GenericRowRenderer {

        @Override
        public void rowPostCustomLogic(Row row, Object data, int index) {
            if (StringUtils.isNotBlank(singleSelAction)) {
                // One context map is built per row and reused by every click on that row, with
                // "selectedData" and "$target" overwritten on each click.
                final Map<String, Object> actContext = new HashMap<String, Object>();
                actContext.put("$composer", ViewGrid.this.getAttribute("composer"));
                actContext.put("actionName", singleSelAction);

                row.addEventListener("onClick", new EventListener() {
                    @Override
                    public void onEvent(Event event) throws Exception {
                        BaseRow baseRow = (BaseRow) event.getTarget();
                        // Assumes the clicked target is a BaseRow whose data is the DynamicEntity
                        // for that row.
                        DynamicEntity sel = (DynamicEntity) baseRow.getData();
                        actContext.put("selectedData", sel);
                        actContext.put("$target", row);
                        // The UI action run is always "ConvertPopupBtnAction"; singleSelAction
                        // reaches it only as the "actionName" entry in the context.
                        MainWin.getCurrent().doUiAction("ConvertPopupBtnAction", "", actContext);
                    }
                });
            }
        }
    }

    public String getSearchAction() {
        return searchAction;
    }

    /**
     * Read on each doSimpleSearch call, so it can be changed after init, unlike viewName.
     */
    public void setSearchAction(String searchAction) {
        this.searchAction = searchAction;
    }

    public String getSearchActionParams() {
        return searchActionParams;
    }

    public void setSearchActionParams(String searchActionParams) {
        this.searchActionParams = searchActionParams;
    }

}
