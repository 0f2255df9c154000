/*
 * Builds and drives a ZK advanced-search popup for a ViewDefinition. The constructor lays out a
 * match selector, six general rows, three date rows, three number rows, a page-size choice and
 * buttons. Each row's widgets are appended to parallel per-type lists, so row i of one list lines
 * up with row i of the others. initDataModel must run before a search: it loads the view's columns
 * into the field dropdowns and refills the rows from the view's saved ViewSearching. On Advanced
 * Search, resetViewSearching validates the rows and writes them back into that ViewSearching plus
 * a PAGE_SIZE option, then doAdvancedSearch runs a list action and pushes the result into either
 * the parent ViewGrid or the main window's search grid.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.CreateViewOption;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.ListUnifyHistoryView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.CheckFormModifyCallback;
import com.core.cbx.ui.zk.cul.CbxListbox;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.renderer.AdvSearchFieldRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.util.FormatUtil;
import com.core.cbx.view.entity.AdvancedSearchField;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewOption;
import com.core.cbx.view.entity.ViewSearching;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.zkoss.zhtml.Table;
import org.zkoss.zhtml.Td;
import org.zkoss.zhtml.Tr;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.event.ZulEvents;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Longbox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AdvancedSearchWin extends Window
{
    /**
     * Used as both key and expected value: doAdvancedSearch switches to the history list action
     * only when params maps this key to this same string.
     */
    public static final String HISTORY_ACTCONTEXT = "historyActContext";

    /**
     * Window types passed to initDataModel. The lookup type sends results to the parent ViewGrid
     * and closes directly; any other value goes through the main window's search view.
     */
    public static final String WIN_TYPY_SEARCHVIEW = "searchView";
    public static final String WIN_TYPY_LOOKUPVIEW = "lookupView";

    public static final String STRING_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Format of every date string written into or parsed from AdvancedSearchField values, so
     * saving in resetViewSearching and reloading in assignDateField must agree on it.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private static final long serialVersionUID = 1L;
    /**
     * These texts are shown as title labels and also serve as the row-type keys that initFieldRow
     * and initOperatorBox compare with equals.
     */
    private static final String GENERALTYPE = "General Fields:";
    private static final String DATETYPE = "Date Fields:";
    private static final String NUMBERTYPE = "Number Fields:";
    private static final String VALUE = "Value:";
    private static final String FROM = "From:";
    private static final String TO = "To:";

    // drop down for operator box
    private static final String[] GENERAL_OPERATORS =
        { "contains", "does not contain", "is", "is not", "starts with", "does not start with", "ends with",
                "does not end with", "is blank", "is not blank" };
    private static final String[] DATE_OPERATORS =
        { "is on", "is not on", "is after", "is before", "is in the range", "is not in the range" };
    private static final String[] NUMBER_OPERATORS =
        { "is", "is not", "is greater than", "is less than", "is in the range" };

    /**
     * Parallel to GENERAL_OPERATORS: entry i is the code stored as the value of label i, e.g. "is
     * blank" at index 8 carries 28. Both arrays must keep the same length and order, and
     * initListener also relies on these item positions.
     */
    private static final int[] GENERAL_OPERATORS_TYPE = { 17, 18, 11, 16, 23, 24, 25, 26, 28, 29 };

    /**
     * Parallel to DATE_OPERATORS: "is in the range" at index 4 carries 19 and "is not in the
     * range" at index 5 carries 20, the codes resetViewSearching treats as ranges.
     */
    private static final int[] DATE_OPERATORS_TYPE = { 11, 16, 14, 15, 19, 20 };

    /**
     * Parallel to NUMBER_OPERATORS: only index 4, "is in the range", carries 19, the single code
     * that switches number rows to From/To.
     */
    private static final int[] NUMBER_OPERATORS_TYPE = { 11, 16, 14, 15, 19 };

    /**
     * Message key whose label is appended after the field label in every missing-value warning.
     */
    private static final String ADVANCED_SEARCH_FIELD_CHECK_NULL = "lbl.popup.message.AdvancedSearchFieldCheckNull";

    /**
     * Starts false and is written within this class only through setInitDataModel.
     */
    public Boolean dataModelIsInitialized = false;

    /**
     * Holds the three buttons; it must exist before initButtons runs, because that method parents
     * each button here.
     */
    protected final Div buttonDiv;
    /**
     * Current view, replaced on each initDataModel. Its ViewSearching and options are read to
     * refill the form and are changed in place by a search.
     */
    protected ViewDefinition view;

    /**
     * Match selector whose item values "1" (All) and "2" (Any) are parsed into the advanced-search
     * match type.
     */
    private Listbox relation;
    private Listbox pageSizeBox;
    /**
     * Per-type row widgets: initFieldRow adds one entry to each list of a type per row, so index i
     * across generalFields, generalOperators and generalValues (and likewise for date and number)
     * is the same row. The lists hold six general, three date and three number rows.
     */
    private final List<Listbox> generalFields = new ArrayList<Listbox>();
    private final List<Listbox> generalOperators = new ArrayList<Listbox>();
    private final List<Textbox> generalValues = new ArrayList<Textbox>();
    private final List<Listbox> dateFields = new ArrayList<Listbox>();
    private final List<Listbox> dateOperators = new ArrayList<Listbox>();
    private final List<Datebox> dateValues = new ArrayList<Datebox>();
    private final List<Datebox> dateFrom = new ArrayList<Datebox>();
    private final List<Datebox> dateTo = new ArrayList<Datebox>();
    private final List<Listbox> numberFields = new ArrayList<Listbox>();
    private final List<Listbox> numberOperators = new ArrayList<Listbox>();
    private final List<Doublebox> numberValues = new ArrayList<Doublebox>();
    private final List<Doublebox> numberFrom = new ArrayList<Doublebox>();
    private final List<Doublebox> numberTo = new ArrayList<Doublebox>();

    /**
     * One days box and one label per date row, added alongside dateValues. Both start hidden, and
     * the date operator listener hides them again on every selection.
     */
    private final List<Longbox> daysBox = new ArrayList<Longbox>();
    private final List<Label> daysLabels = new ArrayList<Label>();

    private final Table matchTable;
    private final Table generalTable;
    private final Table dateTable;
    private final Table numberTable;
    private final Div optionDiv;

    /**
     * Shared by every field dropdown to render the DynamicEntity column models set in
     * initDataModel.
     */
    private final AdvSearchFieldRenderer fieldRender;

    /**
     * Id of the view the field models were last built for. It lets initDataModel skip rebuilding,
     * and keep the user's entries, when the same view is reopened.
     */
    private String lastViewId;

    /**
     * Compared with WIN_TYPY_LOOKUPVIEW on the search button and in doAdvancedSearch to pick where
     * results go.
     */
    private String searchWinType;

    /**
     * Extra parameters for ListDataView and for the history check. Every initDataModel call resets
     * this to an empty map first, so it is non-null after that call unless the four-argument form
     * passes null.
     */
    private Map<String, Object> params;

    /**
     * Construction order matters: the tables must exist before initFieldsTable fills them,
     * buttonDiv before initButtons, and initListener comes last because it walks the operator
     * lists that initFieldsTable populated.
     */
    public AdvancedSearchWin()
    {
        // resetPageSize compares this id against "personalizeAdvSearchWin"; a window whose id is
        // changed to that value stops resizing the search grid.
        this.setId("advSearchWin");

        this.setBorder("normal");
        // set title
        this.setTitle("Advanced Search");
        this.setClosable(true);
        this.setWidth("900px");
        this.setHeight("700px");

        // init field renderer
        fieldRender = new AdvSearchFieldRenderer();

        // 1 match div
        matchTable = new Table();
        matchTable.setSclass("cbx-win-advSearch-match");
        matchTable.setParent(this);
        initMatchTable();

        // 2 fileds div
        final Div generalDiv = new Div();
        generalDiv.setStyle("border: 1px dashed; margin: 10px 20px 10px 20px;");
        generalDiv.setParent(this);
        generalTable = new Table();
        generalTable.setSclass("cbx-win-advSearch-sixfields");
        generalTable.setParent(generalDiv);

        final Div dateDiv = new Div();
        dateDiv.setStyle("border: 1px dashed; margin: 10px 20px 10px 20px;");
        dateDiv.setParent(this);
        dateTable = new Table();
        dateTable.setSclass("cbx-win-advSearch-threefields");
        dateTable.setParent(dateDiv);

        final Div numberDiv = new Div();
        numberDiv.setStyle("border: 1px dashed; margin: 10px 20px 10px 20px;");
        numberDiv.setParent(this);
        numberTable = new Table();
        numberTable.setSclass("cbx-win-advSearch-threefields");
        numberTable.setParent(numberDiv);

        initFieldsTable();

        // 3 options div
        optionDiv = new Div();
        optionDiv.setSclass("cbx-win-advSearch-options");
        optionDiv.setParent(this);
        initOptionDiv();

        // 4 buttons div
        buttonDiv = new Div();
        buttonDiv.setParent(this);
        buttonDiv.setSclass("cbx-win-advSearch-btn");
        initButtons();

        initListener();
    }

    /**
     * Page-size dropdown whose item values are the sizes as strings; resetViewSearching parses the
     * selected value with Integer.valueOf.
     */
    private void initOptionDiv()
    {
        optionDiv.appendChild(new Label("Display Options"));

        final Div option = new Div();
        option.appendChild(new Label("Results per Page:"));
        pageSizeBox = new CbxListbox();
        pageSizeBox.setParent(option);
        pageSizeBox.setMold("select");
        pageSizeBox.setRows(1);

        pageSizeBox.appendItem("10", "10");
        pageSizeBox.appendItem("20", "20");
        pageSizeBox.appendItem("50", "50");
        pageSizeBox.appendItem("100", "100");
        // Index 2 selects "50" as the default until assignPageSizeField finds a saved PAGE_SIZE.
        pageSizeBox.setSelectedIndex(2);

        optionDiv.appendChild(option);
    }

    private void initMatchTable()
    {
        final Tr tr = new Tr();

        final Td td1 = new Td();
        final Label match = new Label("Match");
        match.setParent(td1);

        final Td td2 = new Td();
        relation = new CbxListbox();
        relation.setParent(td2);
        relation.setMold("select");
        relation.setRows(1);
        // These values are what resetViewSearching stores as the match type and what
        // assignDefaultSearchFields selects back from the saved searching.
        relation.appendItem("All", String.valueOf(1));
        relation.appendItem("Any", String.valueOf(2));
        relation.setSelectedIndex(0);
        relation.setFocus(true);

        final Td td3 = new Td();
        final Label message = new Label("of the following rules: ");
        message.setParent(td3);

        tr.appendChild(td1);
        tr.appendChild(td2);
        tr.appendChild(td3);

        matchTable.appendChild(tr);
    }

    /**
     * The row counts here fix the limits that assignDefaultSearchFields checks: indexes 0 to 5 for
     * general rows, and 0 to 2 for date and number rows.
     */
    private void initFieldsTable()
    {
        // 1 title
        final Label[] generalLabs = { new Label(GENERALTYPE), new Label(""), new Label("Value:") };
        generalTable.appendChild(initTitleRow(generalLabs));

        // 2 fields
        for (int i = 0; i < 6; i++)
        {
            generalTable.appendChild(initFieldRow(GENERALTYPE));
        }

        // 1 title
        final Label[] dateLabs =
            { new Label(DATETYPE), new Label(""), new Label(VALUE), new Label(FROM), new Label(TO) };
        dateTable.appendChild(initTitleRow(dateLabs));

        // 2 fields
        for (int i = 0; i < 3; i++)
        {
            dateTable.appendChild(initFieldRow(DATETYPE));
        }

        // 1 title
        final Label[] numberLabs =
            { new Label(NUMBERTYPE), new Label(""), new Label(VALUE), new Label(FROM), new Label(TO) };
        numberTable.appendChild(initTitleRow(numberLabs));

        // 2 fields
        for (int i = 0; i < 3; i++)
        {
            numberTable.appendChild(initFieldRow(NUMBERTYPE));
        }
    }

    /**
     * Wraps each label in its own cell of one short header row.
     */
    private Tr initTitleRow(final Label[] labs)
    {
        final Tr title = new Tr();
        title.setStyle("height: 15px;");
        for (final Label lab : labs)
        {
            final Td td = new Td();
            td.appendChild(lab);
            title.appendChild(td);
        }
        return title;
    }

    /**
     * Every row gets the same five cells, so columns line up across types. The type decides which
     * widgets go into the value, From and To cells, and the widgets are appended to that type's
     * lists in a fixed order that gives them all the same row index.
     */
    private Tr initFieldRow(final String type)
    {
        final Tr tr = new Tr();
        tr.setSclass("tr");
        // 1 field
        final Td fieldTd = new Td();
        fieldTd.setStyle("width: 150px; height: 25px;");
        fieldTd.setParent(tr);
        final Listbox fieldLb = new CbxListbox();
        fieldLb.setWidth("150px");
        fieldLb.setMold("select");
        fieldLb.setRows(1);
        // The renderer turns the DynamicEntity items of the model set in initDataModel into
        // options.
        fieldLb.setItemRenderer(fieldRender);
        fieldLb.setParent(fieldTd);

        // 1 operator
        final Td operatorTd = new Td();
        operatorTd.setStyle("width: 140px; height: 25px;");
        operatorTd.setParent(tr);

        final Listbox operatorLb = new CbxListbox();
        operatorLb.setWidth("140px");
        operatorLb.setMold("select");
        operatorLb.setRows(1);
        operatorLb.setParent(operatorTd);
        // Fills this row's operator choices with labels and their code values for the type.
        initOperatorBox(operatorLb, type);

        // 1 value
        final Td valueTd = new Td();
        valueTd.setStyle("width: 150px; height: 25px;");
        valueTd.setParent(tr);

        final Td fromTd = new Td();
        fromTd.setStyle("width: 130px; height: 25px;");
        fromTd.setParent(tr);

        final Td toTd = new Td();
        toTd.setStyle("width: 130px; height: 25px;");
        toTd.setParent(tr);

        // General rows also get From/To textboxes that stay hidden and are not kept in any list;
        // only the value textbox is read back.
        if (GENERALTYPE.equals(type))
        {
            final Textbox valueBox = new Textbox();
            valueBox.setWidth("150px");
            valueBox.setParent(valueTd);

            final Textbox fromBox = new Textbox();
            fromBox.setWidth("130px");
            fromBox.setVisible(false);
            fromBox.setParent(fromTd);

            final Textbox toBox = new Textbox();
            toBox.setWidth("130px");
            toBox.setVisible(false);
            toBox.setParent(toTd);

            generalFields.add(fieldLb);
            generalOperators.add(operatorLb);
            generalValues.add(valueBox);
        }
        else if (DATETYPE.equals(type))
        {
            // Date boxes take their display format from FormatUtil, while stored strings use
            // DATE_FORMAT, so the displayed and stored formats are set separately.
            final Datebox valueBox = new Datebox();
            valueBox.setWidth("150px");
            valueBox.setParent(valueTd);
            valueBox.setFormat(FormatUtil.getDateFormat());

            final Longbox days = new Longbox();
            days.setWidth("125px");
            days.setParent(valueTd);
            days.setVisible(false);

            final Label dayLabel = new Label();
            dayLabel.setValue("Days");
            dayLabel.setParent(valueTd);
            dayLabel.setVisible(false);

            // From and To start visible in date and number rows; the operator listeners and the
            // assign methods hide or show them.
            final Datebox fromBox = new Datebox();
            fromBox.setWidth("130px");
            fromBox.setParent(fromTd);
            fromBox.setFormat(FormatUtil.getDateFormat());

            final Datebox toBox = new Datebox();
            toBox.setWidth("130px");
            toBox.setParent(toTd);
            toBox.setFormat(FormatUtil.getDateFormat());

            dateFields.add(fieldLb);
            dateOperators.add(operatorLb);
            dateValues.add(valueBox);
            daysBox.add(days);
            daysLabels.add(dayLabel);

            dateFrom.add(fromBox);
            dateTo.add(toBox);
        }
        else if (NUMBERTYPE.equals(type))
        {
            final Doublebox valueBox = new Doublebox();
            valueBox.setWidth("150px");
            valueBox.setParent(valueTd);

            final Doublebox fromBox = new Doublebox();
            fromBox.setWidth("130px");
            fromBox.setParent(fromTd);

            final Doublebox toBox = new Doublebox();
            toBox.setWidth("130px");
            toBox.setParent(toTd);

            numberFields.add(fieldLb);
            numberOperators.add(operatorLb);
            numberValues.add(valueBox);
            numberFrom.add(fromBox);
            numberTo.add(toBox);
        }
        return tr;
    }

    /**
     * A type string matching none of the three constants leaves the listbox with no items.
     */
    private void initOperatorBox(final Listbox operatorCb, final String type)
    {
        if (GENERALTYPE.equals(type))
        {
            for (int i = 0; i < GENERAL_OPERATORS.length; i++)
            {
                operatorCb.appendItem(GENERAL_OPERATORS[i], String.valueOf(GENERAL_OPERATORS_TYPE[i]));
            }
        }
        else if (NUMBERTYPE.equals(type))
        {
            for (int i = 0; i < NUMBER_OPERATORS.length; i++)
            {
                operatorCb.appendItem(NUMBER_OPERATORS[i], String.valueOf(NUMBER_OPERATORS_TYPE[i]));
            }
        }
        else if (DATETYPE.equals(type))
        {
            for (int i = 0; i < DATE_OPERATORS.length; i++)
            {
                operatorCb.appendItem(DATE_OPERATORS[i], String.valueOf(DATE_OPERATORS_TYPE[i]));
            }
        }
    }

    /**
     * Protected, so it may be overridden; it requires buttonDiv to be created already.
     */
    protected void initButtons()
    {
        final Button searchBtn = new Button();
        searchBtn.setLabel("Advanced Search");
        searchBtn.setParent(buttonDiv);
        searchBtn.addEventListener(Events.ON_CLICK, new EventListener()
        {
            public void onEvent(final Event event) throws Exception
            {
                // Lookup windows search and close right away. Other windows first pass through the
                // main window's unsaved-form check, and the search runs only inside its callback.
                if (StringUtils.equals(searchWinType, WIN_TYPY_LOOKUPVIEW))
                {
                    if (AdvancedSearchWin.this.doAdvancedSearch())
                    {
                        AdvancedSearchWin.this.onClose();
                    }
                }
                else
                {
                    MainWin.getCurrent().checkFormModified(new CheckFormModifyCallback()
                    {
                        @Override
                        public void execute()
                        {
                            final MainWin mainWin = MainWin.getCurrent();
                            final SearchViewWin searchViewWin = mainWin.getSearchViewWin();
                            if (searchViewWin != null)
                            {
                                // Renders the search view first when the main window is not in
                                // VIEW status, so that the search grid exists before results are
                                // pushed into it.
                                if (!MainWin.Status.VIEW.equals(mainWin.getStatus()))
                                {
                                    mainWin.renderView(searchViewWin);
                                }
                                // The window closes only when the search succeeded; a validation
                                // warning keeps it open for correction.
                                if (AdvancedSearchWin.this.doAdvancedSearch())
                                {
                                    MainWin.getCurrent().getSearchBox().showBlockValue();
                                    AdvancedSearchWin.this.onClose();
                                }
                            }
                        }
                    });
                }

            }
        });

        final Button clearBtn = new Button();
        clearBtn.setLabel("Clear");
        clearBtn.setParent(buttonDiv);
        clearBtn.addEventListener(Events.ON_CLICK, new EventListener()
        {
            public void onEvent(final Event event) throws Exception
            {
                clearAllFields();
            }
        });

        final Button cancelBtn = new Button();
        cancelBtn.setLabel("Cancel");
        cancelBtn.setParent(buttonDiv);
        cancelBtn.addEventListener(Events.ON_CLICK, new EventListener()
        {
            public void onEvent(final Event event) throws Exception
            {
                AdvancedSearchWin.this.onClose();
            }
        });
    }

    /**
     * Returns false only when resetViewSearching rejects the input. With no view it returns true,
     * so callers simply close the window. Action failures propagate as UI exceptions.
     */
    private boolean doAdvancedSearch()
    {
        if (view == null)
        {
            return true;
        }
        if (!resetViewSearching())
        {
            return false;
        }

        SearchViewGrid targetGrid = null;
        List<DynamicEntity> selData = null;
        try
        {
            // params must be non-null here, which initDataModel sets up. Both branches read the
            // result list under the "result" key.
            if (StringUtils.equals(HISTORY_ACTCONTEXT, (String) params.get(HISTORY_ACTCONTEXT)))
            {
                final ListUnifyHistoryView actionContext = new ListUnifyHistoryView(view);
                ActionDispatcher.execute(actionContext);
                selData = (List<DynamicEntity>) actionContext.getResultValue("result");
            }
            else
            {
                final ListDataView actionContext = new ListDataView(view, params);
                ActionDispatcher.execute(actionContext);
                selData = (List<DynamicEntity>) actionContext.getResultValue("result");
            }
        }
        catch (final ActionException e)
        {
            // Clears the client busy indicator before converting and rethrowing, so a failed
            // action does not leave the page blocked.
            Clients.clearBusy();
            throw UIExceptionHandler.getInstance().handle(e);
        }

        // In lookup mode the parent must be a ViewGrid, or the cast fails.
        if (StringUtils.equals(searchWinType, WIN_TYPY_LOOKUPVIEW))
        {
            ((ViewGrid) getParent()).setViewData(selData);
        }
        else
        {
            MainWin mainWin = MainWin.getCurrent();
            SearchViewWin searchViewWin = mainWin.getSearchViewWin();

            if (searchViewWin != null)
            {
                if (!MainWin.Status.VIEW.equals(mainWin.getStatus()))
                {
                    mainWin.renderView(searchViewWin);
                }
                // After renderView the main panel is cast to SearchViewWin, and its grid gets a
                // fresh model wrapping the result list.
                targetGrid = ((SearchViewWin) MainWin.getCurrent().getMainPanel()).getSearchGrid();
                targetGrid.setModel(new ListModelList<DynamicEntity>(selData));
            }
        }

        return true;
    }

    /**
     * Writes the form into the view's own ViewSearching in place: match type, then the general,
     * date and number maps, then page size. Each map is stored as soon as its section passes, so a
     * warning in a later section returns false after the earlier maps were already replaced.
     */
    protected boolean resetViewSearching()
    {
        final ViewSearching viewSearching = view.getViewSearching();
        viewSearching.setAdvancedSearch(true);
        viewSearching.setAdvSearchMatchType(Integer.valueOf((String) relation.getSelectedItem().getValue()));

        // 1 general field
        final LinkedHashMap<String, AdvancedSearchField> generalFieldMap =
            new LinkedHashMap<String, AdvancedSearchField>();
        // Rows whose field is the blank first entry (null value), or whose operator is unselected,
        // are skipped without a warning, so an all-empty form yields empty maps.
        for (int i = 0; i < generalFields.size(); i++)
        {
            final Listitem selItem = generalFields.get(i).getSelectedItem();
            final Listitem selOperator = generalOperators.get(i).getSelectedItem();
            if (selItem == null || selItem.getValue() == null || selOperator == null)
            {
                continue;
            }
            final String val = generalValues.get(i).getValue();
            // The operator code comes from the selected item's string value, e.g. "starts with"
            // parses to 23.
            final Integer operator = Integer.valueOf((String) selOperator.getValue());
            final String lbl = selItem.getLabel();
            // 28 and 29 are "is blank" and "is not blank", which need no value
            if (operator != 28 && operator != 29)
            {
                if (!valueValidate(val))
                {
                    final String msg = lbl + " " + CbxUiUtils.getLabel(ADVANCED_SEARCH_FIELD_CHECK_NULL);
                    MessageUtil.warning(msg);
                    return false;
                }
            }
            // Map keys are the label plus the row index, so the same field chosen in two rows
            // gives two entries, e.g. "Name0" and "Name3".
            final AdvancedSearchField searchField =
                new AdvancedSearchField(ObjectUtils.toString(((DynamicEntity) selItem.getValue()).get("fieldId")),
                    2);
            searchField.setOperator(operator);
            searchField.setValue(val);
            generalFieldMap.put(lbl + i, searchField);
        }
        viewSearching.setGeneralFieldMap(generalFieldMap);

        // 2 date field
        final LinkedHashMap<String, AdvancedSearchField> dateFieldMap =
            new LinkedHashMap<String, AdvancedSearchField>();
        SimpleDateFormat simpleDateFormat = null;
        // All date strings written below use dd/MM/yyyy through this one formatter.
        simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        for (int i = 0; i < dateFields.size(); i++)
        {
            final Listitem selItem = dateFields.get(i).getSelectedItem();
            final Listitem selOperator = dateOperators.get(i).getSelectedItem();
            if (selItem == null || selItem.getValue() == null || selOperator == null)
            {
                continue;
            }

            // Range codes 19 and 20 need both From and To. Every other code needs the single
            // value, whether or not the value box is shown.
            final Date val = dateValues.get(i).getValue();
            final Date from = dateFrom.get(i).getValue();
            final Date to = dateTo.get(i).getValue();
            final Integer operator = Integer.valueOf((String) selOperator.getValue());
            final String lbl = selItem.getLabel();

            // 19 and 20 are the range operators
            if (operator != 19 && operator != 20)
            {
                if (!valueValidate(val))
                {
                    final String msg = lbl + " " + CbxUiUtils.getLabel(ADVANCED_SEARCH_FIELD_CHECK_NULL);
                    MessageUtil.warning(msg);
                    return false;
                }
            }
            else
            {
                if (!valueValidate(from, to))
                {
                    final String msg = lbl + " " + CbxUiUtils.getLabel(ADVANCED_SEARCH_FIELD_CHECK_NULL);
                    MessageUtil.warning(msg);
                    return false;
                }
            }

            final AdvancedSearchField searchField =
                new AdvancedSearchField(ObjectUtils.toString(((DynamicEntity) selItem.getValue()).get("fieldId")),
                    3);
            searchField.setOperator(operator);
            // From is stored as entered, but To is stored one day later, so a To of day D becomes
            // D+1; assignDateField subtracts that day again when reloading.
            if (from != null)
            {
                searchField.setFromValue(simpleDateFormat.format(from));
            }
            if (to != null)
            {
                final Calendar calendar = new GregorianCalendar();
                calendar.setTime(to);
                calendar.add(Calendar.DATE, 1);
                final Date date = calendar.getTime();
                searchField.setToValue(simpleDateFormat.format(date));
            }
            // The visibility of the value box, not the operator, decides whether the single value
            // is used.
            if (dateValues.get(i).isVisible())
            {
                if (val != null)
                {
                    final Calendar calendar = new GregorianCalendar();
                    calendar.setTime(val);
                    calendar.add(Calendar.DATE, 1);
                    final Date date = calendar.getTime();
                    // "is on" / "is not on" are searched as a one-day range
                    if (operator == 16 || operator == 11)
                    {
                        // "is on" day D becomes a range from D to D+1 with code 19, and "is not
                        // on" becomes 20. This overwrites any From/To written above.
                        searchField.setFromValue(simpleDateFormat.format(val));
                        searchField.setToValue(simpleDateFormat.format(date));
                        if (operator == 16)
                        {
                            searchField.setOperator(20);
                        }
                        else if (operator == 11)
                        {
                            searchField.setOperator(19);
                        }
                    }
                    else if (operator == 14)
                    {
                        // For code 14 ("is after") the stored value is the next day, so "after day
                        // D" is saved as D+1; assignDateField moves it back by one day.
                        searchField.setValue(simpleDateFormat.format(date));
                    }
                    else
                    {
                        // The remaining codes, such as 15 ("is before"), keep the date as entered.
                        searchField.setValue(simpleDateFormat.format(val));
                    }
                }
            }
            else
            {
                if (daysBox.get(i).getValue() != null)
                {
                }
            }

            // Keyed by label plus row index, like the general map.
            dateFieldMap.put(selItem.getLabel() + i, searchField);
        }
        viewSearching.setDateFieldMap(dateFieldMap);

        // 3 number field
        final LinkedHashMap<String, AdvancedSearchField> numberFieldMap =
            new LinkedHashMap<String, AdvancedSearchField>();
        for (int i = 0; i < numberFields.size(); i++)
        {
            final Listitem selItem = numberFields.get(i).getSelectedItem();
            final Listitem selOperator = numberOperators.get(i).getSelectedItem();
            if (selItem == null || selItem.getValue() == null || selOperator == null)
            {
                continue;
            }

            // Doublebox values are null when empty. The single value is needed for every code
            // except 19, which needs both bounds.
            final Double val = numberValues.get(i).getValue();
            final Double from = numberFrom.get(i).getValue();
            final Double to = numberTo.get(i).getValue();
            final Integer operator = Integer.valueOf((String) selOperator.getValue());

            final String lbl = selItem.getLabel();
            if (operator != 19)
            {
                if (!valueValidate(val))
                {
                    final String msg = lbl + " " + CbxUiUtils.getLabel(ADVANCED_SEARCH_FIELD_CHECK_NULL);
                    MessageUtil.warning(msg);
                    return false;
                }
            }
            else
            {
                if (!valueValidate(from, to))
                {
                    final String msg = lbl + " " + CbxUiUtils.getLabel(ADVANCED_SEARCH_FIELD_CHECK_NULL);
                    MessageUtil.warning(msg);
                    return false;
                }
            }

            final AdvancedSearchField searchField =
                new AdvancedSearchField(ObjectUtils.toString(((DynamicEntity) selItem.getValue()).get("fieldId")),
                    1);
            searchField.setOperator(operator);
            // Each non-null box is stored through String.valueOf, e.g. 5 becomes "5.0"; empty
            // boxes leave that part of the field unset.
            if (val != null)
            {
                searchField.setValue(String.valueOf(val));
            }
            if (from != null)
            {
                searchField.setFromValue(String.valueOf(from));
            }

            if (to != null)
            {
                searchField.setToValue(String.valueOf(to));
            }

            numberFieldMap.put(selItem.getLabel() + i, searchField);
        }

        viewSearching.setNumberFieldMap(numberFieldMap);

        // 4 pagesize
        final int pageSize = Integer.valueOf((String) pageSizeBox.getSelectedItem().getValue());
        this.resetPageSize(view, pageSize);

        return true;
    }

    /**
     * Updates the first PAGE_SIZE option in place, or creates and persists one through
     * CreateViewOption for the view's domainId and attaches it to the view. In both cases the
     * search grid is resized unless this window's id is personalizeAdvSearchWin.
     */
    protected void resetPageSize(final ViewDefinition view, final int pageSize)
    {

        for (final ViewOption option : view.getOptions())
        {
            if ("PAGE_SIZE".equals(option.getOptionName()))
            {
                option.setOptionText(String.valueOf(pageSize));

                // 个性化高级搜索不刷新View.
                if (!StringUtils.equals("personalizeAdvSearchWin", this.getId()))
                {
                    setSearchGridPageSize(pageSize);
                }

                // Returns after the first match, so any later PAGE_SIZE options are left
                // untouched.
                return;
            }
        }

        if (!StringUtils.equals("personalizeAdvSearchWin", this.getId()))
        {
            setSearchGridPageSize(pageSize);
        }

        CreateViewOption createOption = null;
        createOption =
            new CreateViewOption("PAGE_SIZE", String.valueOf(pageSize), ObjectUtils.toString(view.getEntity()
                .get("domainId")));
        try
        {
            ActionDispatcher.execute(createOption);
        }
        catch (final ActionException e1)
        {
            throw UIExceptionHandler.getInstance().handle(e1);
        }
        // The created option is read back under "result" and added to the view, so the next search
        // finds and updates it instead of creating another.
        final ViewOption option = (ViewOption) createOption.getResultValue("result");
        view.addOption(option);

    }

    /**
     * Picks the grid by parent: under MainWin, the main panel's search grid; under a ViewGrid,
     * that grid's search grid. With any other parent the page size is left unchanged.
     */
    private void setSearchGridPageSize(int size)
    {
        // 设置Search搜索框pageSize.
        Grid g = null;
        Component parent = this.getParent();

        if (parent instanceof MainWin)
            g = ((SearchViewWin) MainWin.getCurrent().getMainPanel()).getSearchGrid();
        else if (parent instanceof ViewGrid)
            g = ((ViewGrid) parent).getSearchGrid();

        // 设置下
        if (g != null)
            g.setPageSize(size);
    }

    /**
     * Runs the three-argument setup first, which resets params to an empty map, and only then
     * stores the caller's map. A null map passed here therefore stays null.
     */
    public void initDataModel(final ViewDefinition view, final boolean isViewChange, String winType, Map<String, Object> params)
    {
        initDataModel(view, isViewChange, winType);
        this.params = params;
    }
    
    /**
     * Must be called before a search. The view, window type and params are refreshed on every
     * call, but when isViewChange is false and the view id equals lastViewId, the dropdown models
     * and previous entries are kept.
     */
    public void initDataModel(final ViewDefinition view, final boolean isViewChange, String winType)
    {
        params = new HashMap<String, Object>();
        this.view = view;
        searchWinType = winType;

        if (!isViewChange && StringUtils.equals(view.getId(), lastViewId))
        {
            return;
        }

        // Clears selections before replacing the models, so entries from another view are dropped.
        this.clearAllFields();

        final List<ViewColumn> columns = view.getColumns();
        final List<DynamicEntity> generalModel = new ArrayList<DynamicEntity>();
        final List<DynamicEntity> dateModel = new ArrayList<DynamicEntity>();
        final List<DynamicEntity> numberModel = new ArrayList<DynamicEntity>();

        // A null first entry gives every dropdown a blank choice at index 0. Selecting it makes
        // resetViewSearching skip the row.
        generalModel.add(null);
        dateModel.add(null);
        numberModel.add(null);

        // Field classification
        for (final Iterator<ViewColumn> iterator = columns.iterator(); iterator.hasNext();)
        {
            final ViewColumn col = iterator.next();
            // Columns typed Date go to the date rows, Number or Decimal to the number rows, and
            // every other column type, including null, to the general rows.
            if ("Date".equals(col.getColumnType()))
            {
                dateModel.add(col.getEntity());
            }
            else if ("Number".equals(col.getColumnType())
                || "Decimal".equals(col.getColumnType()))
            {
                numberModel.add(col.getEntity());
            }
            else
            { // set default contain others
                generalModel.add(col.getEntity());
            }
        }

        for (final Listbox field : generalFields)
        {
            // Each listbox gets its own ListModelList over the type's entries, and index 0 selects
            // the blank entry.
            field.setModel(new ListModelList<DynamicEntity>(generalModel));
            field.setSelectedIndex(0);
        }
        for (final Listbox field : dateFields)
        {
            field.setModel(new ListModelList<DynamicEntity>(dateModel));
            field.setSelectedIndex(0);
        }
        for (final Listbox field : numberFields)
        {
            field.setModel(new ListModelList<DynamicEntity>(numberModel));
            field.setSelectedIndex(0);
        }

        // lastViewId is recorded before refilling, so the cache check above applies from the next
        // call.
        this.lastViewId = view.getId();
        assignDefaultSearchFields();
    }

    // fill the window from the view's saved searching
    private void assignDefaultSearchFields()
    {
        // The counters give the target row for each saved entry, in the iteration order of the
        // stored maps.
        int date = 0;
        int num = 0;
        int gen = 0;
        final ViewSearching viewSearching = view.getViewSearching();

        // 1 all or any
        final int matchType = viewSearching.getAdvSearchMatchType();
        // Casts relation to CbxListbox, which the constructor creates, and passes the match type
        // in the string form the items carry, e.g. 2 as "2".
        final CbxListbox lbRelation = (CbxListbox) relation;
        lbRelation.setValue(String.valueOf(matchType));

        // 2 fields
        final Map<String, AdvancedSearchField> generalFieldMap = viewSearching.getGeneralFieldMap();
        final Map<String, AdvancedSearchField> dateFieldMap = viewSearching.getDateFieldMap();
        final Map<String, AdvancedSearchField> numberFieldMap = viewSearching.getNumberFieldMap();

        // general
        if (!generalFieldMap.isEmpty())
            for (final Map.Entry<String, AdvancedSearchField> generalField : generalFieldMap.entrySet())
            {
                // A seventh saved general entry ends the whole method here, so the date, number
                // and page-size steps are not reached in that case.
                if (gen > 5)
                {
                    return;
                }
                this.assignGeneralField(generalField.getValue(), gen);
                gen++;
            }

        // date
        if (!dateFieldMap.isEmpty())
            for (final Map.Entry<String, AdvancedSearchField> dateField : dateFieldMap.entrySet())
            {
                // A fourth saved date entry returns the same way, skipping the number rows and
                // page size.
                if (date > 2)
                {
                    return;
                }
                this.assignDateField(dateField.getValue(), date);
                date++;
            }

        // number
        if (!numberFieldMap.isEmpty())
            for (final Map.Entry<String, AdvancedSearchField> numberField : numberFieldMap.entrySet())
            {
                // A fourth saved number entry returns before assignPageSizeField.
                if (num > 2)
                {
                    return;
                }
                this.assignNumberField(numberField.getValue(), num);
                num++;
            }

        // 3 pageSize
        assignPageSizeField();

    }

    // general fields render
    private void assignGeneralField(final AdvancedSearchField field, final int index)
    {
        // Looks up the view column entity for the saved field id; it is null when the view has no
        // column with that id.
        final String fieldId = field.getFieldId();
        final DynamicEntity viewColumnEntity = this.getViewColumnEntityByFieldId(fieldId);
        final int operator = field.getOperator();
        final String value = field.getValue();

        final CbxListbox lbField = (CbxListbox) generalFields.get(index);
        // Selecting the field waits for the listbox's after-render event, when the items built
        // from its model exist. The listener removes itself, so it fires once.
        lbField.addEventListener(ZulEvents.ON_AFTER_RENDER, new EventListener()
        {
            public void onEvent(final Event evt) throws Exception
            {
                lbField.removeEventListener(ZulEvents.ON_AFTER_RENDER, this);
                lbField.setValue(viewColumnEntity);
            }
        });

        final CbxListbox lbOperator = (CbxListbox) generalOperators.get(index);
        lbOperator.setValue(String.valueOf(operator));

        final Textbox tbValue = generalValues.get(index);
        tbValue.setValue(value);
        // Blank and not-blank (28, 29) take no value, so the box is disabled, matching what the
        // operator listener does.
        if (operator == 28 || operator == 29)
        {
            tbValue.setDisabled(true);
        }

    }

    /**
     * Parses the stored strings back to Doubles, treating blank text and the literal "null" as no
     * value; text that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private void assignNumberField(final AdvancedSearchField field, final int index)
    {
        final String fieldId = field.getFieldId();
        final DynamicEntity viewColumnEntity = this.getViewColumnEntityByFieldId(fieldId);
        final int operator = field.getOperator();
        final String value = field.getValue();
        final String fromValue = field.getFromValue();
        final String toValue = field.getToValue();

        Double val = null;
        if (StringUtils.isNotBlank(value) && !StringUtils.equalsIgnoreCase(value, "null"))
        {
            val = Double.valueOf(value);
        }
        Double fromVal = null;
        if (StringUtils.isNotBlank(fromValue) && !StringUtils.equalsIgnoreCase(fromValue, "null"))
        {
            fromVal = Double.valueOf(fromValue);
        }
        Double toVal = null;
        if (StringUtils.isNotBlank(toValue) && !StringUtils.equalsIgnoreCase(toValue, "null"))
        {
            toVal = Double.valueOf(toValue);
        }

        final CbxListbox lbField = (CbxListbox) numberFields.get(index);
        lbField.addEventListener(ZulEvents.ON_AFTER_RENDER, new EventListener()
        {
            public void onEvent(final Event evt) throws Exception
            {
                lbField.removeEventListener(ZulEvents.ON_AFTER_RENDER, this);
                lbField.setValue(viewColumnEntity);
            }
        });

        final CbxListbox lbOperator = (CbxListbox) numberOperators.get(index);
        lbOperator.setValue(String.valueOf(operator));

        final Doublebox dbValue = numberValues.get(index);
        final Doublebox dbFrom = numberFrom.get(index);
        final Doublebox dbTo = numberTo.get(index);

        // Range code 19 fills From/To and hides the value box; any other code shows only the value
        // and hides both bounds.
        if (operator == 19)
        {
            dbFrom.setValue(fromVal);
            dbTo.setValue(toVal);
            dbValue.setVisible(false);
        }
        else
        {
            dbValue.setValue(val);
            dbFrom.setVisible(false);
            dbTo.setVisible(false);
        }
    }

    /**
     * Reverses the day shifts made by resetViewSearching. Stored dates are parsed with dd/MM/yyyy,
     * an "is after" value and any To value move back one day, and a parse failure is turned into a
     * UI exception.
     */
    private void assignDateField(final AdvancedSearchField field, final int index)
    {
        try
        {
            final String fieldId = field.getFieldId();
            final DynamicEntity viewColumnEntity = this.getViewColumnEntityByFieldId(fieldId);
            final String value = field.getValue();
            final String fromValue = field.getFromValue();
            final String toValue = field.getToValue();
            int operator = field.getOperator();
            Date val = null;
            final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            if (StringUtils.isNotBlank(value) && !StringUtils.equalsIgnoreCase(value, "null"))
            {
                val = dateFormat.parse(value);
                if (operator == 14)
                {
                    final Calendar calendar = new GregorianCalendar();
                    calendar.setTime(val);
                    calendar.add(Calendar.DATE, -1);
                    val = calendar.getTime();
                }
            }

            Date fromVal = null;
            if (StringUtils.isNotBlank(fromValue) && !StringUtils.equalsIgnoreCase(fromValue, "null"))
            {
                fromVal = dateFormat.parse(fromValue);
            }
            Date toVal = null;
            if (StringUtils.isNotBlank(toValue) && !StringUtils.equalsIgnoreCase(toValue, "null"))
            {
                toVal = dateFormat.parse(toValue);
                final Calendar calendar = new GregorianCalendar();
                calendar.setTime(toVal);
                calendar.add(Calendar.DATE, -1);
                toVal = calendar.getTime();
            }
            final CbxListbox lbField = (CbxListbox) dateFields.get(index);
            lbField.addEventListener(ZulEvents.ON_AFTER_RENDER, new EventListener()
            {
                public void onEvent(final Event evt) throws Exception
                {
                    lbField.removeEventListener(ZulEvents.ON_AFTER_RENDER, this);
                    lbField.setValue(viewColumnEntity);
                }
            });
            final Datebox dbValue = dateValues.get(index);
            final Datebox dbFrom = dateFrom.get(index);
            final Datebox dbTo = dateTo.get(index);
            // a one-day range is shown again as "is on" / "is not on"
            if (fromVal != null && toVal != null && DateUtils.isSameDay(fromVal, toVal))
            {
                // Round trip: "is on" day D was saved as from D, to D+1 with code 19. To moves
                // back to D and matches From, so 19 becomes 11 and the value box shows D; likewise
                // 20 becomes 16.
                if (operator == 19)
                {
                    operator = 11;
                }
                else if (operator == 20)
                {
                    operator = 16;
                }
                val = toVal;
            }
            if (operator == 19 || operator == 20)
            {
                dbFrom.setValue(fromVal);
                dbTo.setValue(toVal);
                dbValue.setVisible(false);
            }
            else
            {
                dbValue.setValue(val);
                dbFrom.setVisible(false);
                dbTo.setVisible(false);
            }
            // The operator is set last because the one-day check above may have changed it.
            final CbxListbox lbOperator = (CbxListbox) dateOperators.get(index);
            lbOperator.setValue(String.valueOf(operator));
        }

        catch (final ParseException e)
        {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    // in order make page size select box value in correspond
    private void assignPageSizeField()
    {
        // The loop does not stop on a match, so the last PAGE_SIZE option found wins.
        final List<ViewOption> viewOptions = view.getOptions();
        DynamicEntity viewOptionEnt = null;
        String pageSize = null;
        if (CollectionUtils.isNotEmpty(viewOptions))
        {
            for (final ViewOption viewOption : viewOptions)
            {
                viewOptionEnt = viewOption.getEntity();
                if (StringUtils.equals("PAGE_SIZE", viewOptionEnt.getString("optionName")))
                {
                    pageSize = viewOptionEnt.getString("optionText");
                }
            }
        }

        // With no saved size the dropdown keeps its current selection.
        if (StringUtils.isNotBlank(pageSize))
        {

            final CbxListbox lbPageSizeBox = (CbxListbox) pageSizeBox;
            lbPageSizeBox.setValue(pageSize);
        }
    }

    /**
     * Linear search over the view's columns comparing fieldId strings; returns null when nothing
     * matches or the view has no columns.
     */
    private DynamicEntity getViewColumnEntityByFieldId(final String fieldId)
    {
        DynamicEntity viewColumnEnt = null;
        final List<ViewColumn> viewColumns = view.getColumns();
        ViewColumn viewColumn;
        if (CollectionUtils.isNotEmpty(viewColumns))
        {
            for (final Iterator iterator = viewColumns.iterator(); iterator.hasNext();)
            {
                viewColumn = (ViewColumn) iterator.next();
                viewColumnEnt = viewColumn.getEntity();
                if (StringUtils.equals(fieldId, viewColumnEnt.getString("fieldId")))
                {
                    return viewColumnEnt;
                }
            }
        }
        return null;

    }

    /**
     * Wires per-row behaviour to operator changes. The row index comes from indexOf on the list,
     * and the tests use item positions rather than code values, so reordering the operator arrays
     * changes which choices trigger these branches.
     */
    private void initListener()
    {
        for (final Listbox operator : generalOperators)
        {
            operator.addEventListener(Events.ON_SELECT, new EventListener()
            {
                public void onEvent(final Event event) throws Exception
                {
                    final Listitem sel = operator.getSelectedItem();
                    final int rowIndex = generalOperators.indexOf(operator);
                    final int selIndex = operator.getIndexOfItem(sel);
                    // 8,9 is blank or is not blank
                    if (8 == selIndex || 9 == selIndex)
                    {
                        // Positions 8 and 9 are "is blank" and "is not blank" in
                        // GENERAL_OPERATORS. The value is cleared before disabling, so no old text
                        // is saved with them.
                        generalValues.get(rowIndex).setValue(null);
                        generalValues.get(rowIndex).setDisabled(true);
                    }
                    else
                    {
                        generalValues.get(rowIndex).setDisabled(false);
                    }

                }
            });
        }

        for (final Listbox operator : numberOperators)
        {
            operator.addEventListener(Events.ON_SELECT, new EventListener()
            {
                public void onEvent(final Event event) throws Exception
                {
                    final Listitem sel = operator.getSelectedItem();
                    final int rowIndex = numberOperators.indexOf(operator);
                    // Position 4 is "is in the range": the single value is cleared and disabled
                    // and both bounds are enabled and shown. Other choices clear and disable the
                    // bounds without hiding them.
                    if (operator.getIndexOfItem(sel) == 4)
                    {
                        numberValues.get(rowIndex).setValue(null);
                        numberValues.get(rowIndex).setDisabled(true);
                        numberFrom.get(rowIndex).setDisabled(false);
                        numberTo.get(rowIndex).setDisabled(false);
                        numberFrom.get(rowIndex).setVisible(true);
                        numberTo.get(rowIndex).setVisible(true);
                    }
                    else
                    {
                        numberValues.get(rowIndex).setDisabled(false);
                        numberValues.get(rowIndex).setVisible(true);
                        numberFrom.get(rowIndex).setValue(null);
                        numberFrom.get(rowIndex).setDisabled(true);
                        numberTo.get(rowIndex).setValue(null);
                        numberTo.get(rowIndex).setDisabled(true);
                    }
                }
            });
        }

        for (final Listbox operator : dateOperators)
        {
            operator.addEventListener(Events.ON_SELECT, new EventListener()
            {
                public void onEvent(final Event event) throws Exception
                {
                    final Listitem sel = operator.getSelectedItem();
                    final int rowIndex = dateOperators.indexOf(operator);
                    // Positions 4 and 5 are the two range operators. Switching clears whichever
                    // boxes are being shown, so a value never carries over between the
                    // single-value and range forms.
                    if (operator.getIndexOfItem(sel) == 4 || operator.getIndexOfItem(sel) == 5)
                    { // between
                        dateValues.get(rowIndex).setVisible(false);
                        dateFrom.get(rowIndex).setVisible(true);
                        dateFrom.get(rowIndex).setValue(null);
                        dateTo.get(rowIndex).setVisible(true);
                        dateTo.get(rowIndex).setValue(null);
                    }
                    else
                    {
                        dateValues.get(rowIndex).setVisible(true);
                        dateValues.get(rowIndex).setValue(null);
                        dateFrom.get(rowIndex).setVisible(false);
                        dateTo.get(rowIndex).setVisible(false);
                    }
                    // Every date operator change hides the days box and its label.
                    daysBox.get(rowIndex).setVisible(false);
                    daysLabels.get(rowIndex).setVisible(false);
                }
            });
        }
    };

    /**
     * Deselects every field and operator and empties every value box, but leaves enabled and
     * visible states as they are and keeps the field models.
     */
    public void clearAllFields()
    {
        for (final Listbox field : generalFields)
        {
            field.setSelectedItem(null);
        }
        for (final Listbox field : dateFields)
        {
            field.setSelectedItem(null);
        }
        for (final Listbox field : numberFields)
        {
            field.setSelectedItem(null);
        }

        for (final Listbox operator : generalOperators)
        {
            operator.setSelectedItem(null);
        }
        for (final Listbox operator : dateOperators)
        {
            operator.setSelectedItem(null);
        }
        for (final Listbox operator : numberOperators)
        {
            operator.setSelectedItem(null);
        }

        for (final Textbox value : generalValues)
        {
            value.setValue(null);
        }
        for (final Datebox value : dateValues)
        {
            value.setValue(null);
        }
        for (final Datebox value : dateFrom)
        {
            value.setValue(null);
        }
        for (final Datebox value : dateTo)
        {
            value.setValue(null);
        }
        for (final Doublebox value : numberValues)
        {
            value.setValue(null);
        }
        for (final Doublebox value : numberFrom)
        {
            value.setValue(null);
        }
        for (final Doublebox value : numberTo)
        {
            value.setValue(null);
        }
    }

    public String getLastViewId()
    {
        return this.lastViewId;
    }

    /**
     * Null and blank strings fail; any other non-null object, such as a Date or Double, passes.
     */
    private boolean valueValidate(final Object value)
    {
        if (value == null)
        {
            return false;
        }
        else if (value instanceof String)
        {
            return !StringUtils.isBlank((String) value);
        }
        else
        {
            return true;
        }
    }

    /**
     * validate for operator between
     * 
     * @param from
     * @param to
     */
    private boolean valueValidate(final Object from, final Object to)
    {
        // Both bounds are required, but their order is not checked, so a From later than To
        // passes.
        if (from == null || to == null)
        {
            return false;
        }
        return true;
    }

    /**
     * The only writer of dataModelIsInitialized within this class.
     */
    public void setInitDataModel(final Boolean isInit)
    {
        this.dataModelIsInitialized = isInit;
    };

}
