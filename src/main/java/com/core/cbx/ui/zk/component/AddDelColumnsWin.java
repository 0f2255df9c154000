/*
 * Lets the user reorder a view's columns, show or hide them and move a freeze separator in a ZK
 * popup, then applies the result to the view definition. initAddDelCols copies the view's columns,
 * passed through modelFilter, into a list model and builds a Listbox with one row per column plus
 * a separator row. Drag-and-drop and "top" icon handlers move rows and keep the model's order in
 * step with them. Confirm writes sequence numbers from model order, the freeze index from the
 * separator's row position and visibility from the checkboxes, then re-renders the main view and
 * puts the search grid's earlier rows back. initAddDelCols must run before the window is
 * confirmed, since it sets view, model and colbox.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.CreateViewOption;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.OpenHistorySearchViewAction;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewOption;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.DropEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Span;
import org.zkoss.zul.Window;

/**
 * Add or delete columns popup window.
 *
 */
public class AddDelColumnsWin extends Window {

    private static final CNTLogger log = LogFactory.getLogger(AddDelColumnsWin.class);
    /**
     * Message key for the column-name header label, resolved through CbxUiUtils.getLabel in
     * refresh.
     */
    private static final String ADD_DEL_COLUMNS_WIN_LABEL = "lbl.message.common.addDelColumnsWin.label.columnName";
    private static final long serialVersionUID = 1L;

    /**
     * Holds the Confirm and Cancel buttons; protected so an overriding createButtons can add its
     * own buttons here.
     */
    protected final Div buttonDiv;

    /**
     * Set by initAddDelCols; confirm writes sequence, visibility and freeze option back into this
     * definition.
     */
    protected ViewDefinition view;

    /**
     * The order of this model, not of the Listbox rows, becomes the column sequence in resetSeq,
     * and the model never holds the freeze separator.
     */
    protected ListModelList<ViewColumn> model; // List model of the view columns

    /**
     * Passed to OpenHistorySearchViewAction.renderView only when the main panel is a
     * HistorySearchViewWin.
     */
    private Map<String, Object> actContext;

    // Define UI components for Add and Remove window
    private final Div columnDiv;
    /**
     * Number of column rows above the separator, read from the FREEZE_COLUMN_INDEX option in
     * refresh and recomputed from the separator's position on confirm; stays 0 when the view has
     * no such option.
     */
    private int freezeIndex;
    /**
     * Rebuilt on every refresh; its items are the column rows plus the separator, but not the
     * Listhead.
     */
    private Listbox colbox;
    /**
     * Stays null when isFreeze returns false, which the top handler and resetFreezeIndex check
     * for.
     */
    private Listitem freezeSep;

    /**
     * Constructor, set default parameters.
     */
    public AddDelColumnsWin() {
        setId("addDelColsWin");
        setBorder("normal");
        setTitle("Add / Remove Columns");
        setClosable(true);
        setWidth("450px");
        setHeight("536px");

        // vflex "1" lets the column area take the height left above the button bar.
        columnDiv = new Div();
        columnDiv.setId("addDelColsWinDiv");
        columnDiv.setParent(this);
        columnDiv.setSclass("cbx-col-addAndRemove");
        columnDiv.setVflex("1");

        // Define button
        buttonDiv = new Div();
        buttonDiv.setParent(this);
        buttonDiv.setSclass("cbx-col-addAndRemove-btn");

        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers; buttonDiv must already be assigned here.
        createButtons();

    }

    /**
     * Create confirm button and cancel button.
     */
    protected void createButtons() {
        Button save = new Button();
        save.setLabel("Confirm");
        save.setParent(buttonDiv);
        save.addEventListener("onClick", new EventListener() {
            public void onEvent(Event event) throws Exception {
                confirm();
            }
        });
        Button cancel = new Button();
        cancel.setLabel("Cancel");
        cancel.setParent(buttonDiv);
        cancel.addEventListener("onClick", new EventListener() {
            public void onEvent(Event event) throws Exception {
                ((AddDelColumnsWin) event.getTarget().getParent().getParent()).onClose();
            }
        });
    }

    /**
     * Process click event of confirm button. (1) Change sequence number (2)
     * Update the freeze index from the position of the freeze separator. (3)
     * Update visible column. (4) Re-render the view and restore the search
     * grid data.
     */
    protected void confirm() {
        // Sequence and freeze index are written first because both read the model and rows, and
        // model.clear below empties the model afterwards.
        resetSeq();
        resetFreezeIndex();

        updateColVisible();
        model.clear();

        onClose();

        MainWin win = MainWin.getCurrent();
        // This local variable hides the field and holds the grid rows shown before the change.
        ListModelList model = (ListModelList) ((SearchViewWin) win.getMainPanel()).getSearchGrid().getModel();

        // With no grid model the method stops here, after the view definition has already been
        // updated but before any re-render.
        if (model == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ListModelList<Map<String, Object>> dataModel = new ListModelList<Map<String, Object>>(model);
        if (win.getMainPanel() instanceof HistorySearchViewWin) {
            OpenHistorySearchViewAction.renderView(view, getActContext());
        } else {
            win.renderView(view);
        }

        ((SearchViewWin) win.getMainPanel()).getSearchGrid().setModel(dataModel);

    }

    /**
     * Entry point: fills the model from the view's columns, passed through modelFilter, and draws
     * the list; calling it again rebuilds everything.
     */
    public void initAddDelCols(ViewDefinition view) {
        this.view = view;
        model = new ListModelList<ViewColumn>();
        List<ViewColumn> cols = view.getColumns();
        cols = modelFilter(cols);
        model.addAll(cols);

        // Refresh pop-up window
        refresh(view);
    }

    /**
     * Hook for subclasses to drop columns from the list; the default keeps them all.
     */
    protected List<ViewColumn> modelFilter(List<ViewColumn> cols) {
        return cols;

    }

    /**
     * Refresh window.
     *
     * @param view
     */
    private void refresh(ViewDefinition view) {
        // Removes the Listbox of an earlier call so the rows do not pile up.
        List colList = columnDiv.getChildren();
        if (colList != null && colList.size() > 0) {
            Components.removeAllChildren(columnDiv);
        }
        colbox = new Listbox();
        colbox.setParent(columnDiv);
        colbox.setId("addandremove");
        colbox.setVflex("1");
        colbox.setOddRowSclass("non-odd");

        // Create Head of popup window
        Listhead head = new Listhead();
        colbox.appendChild(head);
        head.setSizable(true);
        // The three header widths match the three cells each row has: checkbox, label and icons.
        Listheader header1 = new Listheader(null, null, "50px");
        head.appendChild(header1);
        Checkbox checkbox = new Checkbox();
        header1.appendChild(checkbox);
        Listheader header2 = new Listheader(null, null, "250px");
        head.appendChild(header2);
        Label label = new Label(CbxUiUtils.getLabel(ADD_DEL_COLUMNS_WIN_LABEL));
        header2.appendChild(label);
        Listheader header3 = new Listheader(null, null, "125px");
        head.appendChild(header3);

        // Sets every column row's checkbox to the header's state, skipping RefNo rows and the
        // separator, whose value is null; the checkbox is reached as the row's first cell's first
        // child.
        checkbox.addEventListener("onClick", new EventListener<MouseEvent>() {

            public void onEvent(MouseEvent event) throws Exception {
                boolean isChecked = ((Checkbox) event.getTarget()).isChecked();

                for (Listitem item : colbox.getItems()) {
                    if (item.getValue() != null && !"RefNo".equals(((ViewColumn) item.getValue()).getColumnType())) {
                        Checkbox cb = (Checkbox) item.getFirstChild().getFirstChild();
                        cb.setChecked(isChecked);
                    }
                }
            }
        });

        // Add listitem of colums
        boolean isAllChecked = true;
        // The header box starts checked only when every row counts as checked, e.g. five columns
        // with one hidden leaves it unchecked; RefNo rows always count as checked.
        for (ViewColumn col : model) {
            Listitem item = createColItem(col);
            if (!isColumnChecked(item)) {
                isAllChecked = false;
            }
            colbox.appendChild(item);
        }

        if (isAllChecked) {
            checkbox.setChecked(true);
        }

        if (isFreeze()) {

            // If several options carry this name, the last one wins; an option text that is not an
            // integer makes Integer.valueOf throw.
            List<ViewOption> options = view.getOptions();
            for (ViewOption option : options) {
                if (option.getOptionName().equals("FREEZE_COLUMN_INDEX")) {
                    freezeIndex = Integer.valueOf(option.getOptionText());
                }
            }

            freezeSep = createSpecialItem("< Freeze Separator >", false);
            // Item indexes skip the Listhead, e.g. freezeIndex 2 with five columns puts the
            // separator before the third column row, while 5 or more appends it last.
            if (freezeIndex < model.size()) {
                colbox.insertBefore(freezeSep, colbox.getItemAtIndex(freezeIndex));
            } else {
                colbox.appendChild(freezeSep);
            }
        }
    }

    /**
     * Whether the item counts as checked: RefNo columns and items without a
     * column always do, other columns when they are visible.
     *
     * @param item
     * @return
     */
    public boolean isColumnChecked(Listitem item) {
        boolean isChecked = false;
        if (item.getValue() != null && !"RefNo".equals(((ViewColumn) item.getValue()).getColumnType())) {
            ViewColumn col = (ViewColumn) item.getValue();
            if (col.isVisible()) {
                isChecked = true;
            } else {
                isChecked = false;
            }
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * Judge if it is freeze function.
     *
     * @return
     */
    protected boolean isFreeze() {
        // Subclasses return false to leave out the separator, which keeps freezeSep null and the
        // freeze option untouched.
        return true;
    }

    /**
     * Create item for each column.
     *
     * @param col
     * @return
     */
    private Listitem createColItem(ViewColumn col) {
        Listitem colItem = new Listitem();
        colItem.setValue(col);
        colItem.setDroppable("true");
        colItem.setDraggable("true");
        colItem.setSclass("col");
        // The dragged row goes right after the target row, and the column follows the target
        // column in the model, e.g. model [A,B,C,D] with A dropped on C gives rows B,C,A,D;
        // removing A leaves [B,C,D], indexOf(C) is 1, so A is inserted at 2.
        colItem.addEventListener("onDrop", new EventListener() {
            @SuppressWarnings("unchecked")
            public void onEvent(Event event) throws Exception {
                Listitem src = (Listitem) ((DropEvent) event).getDragged();
                Listitem target = (Listitem) event.getTarget();
                src.getParent().insertBefore(src, target.getNextSibling());

                ViewColumn srcCol = src.getValue();
                // the freeze separator has no column in the model
                if (srcCol == null) {
                    // The separator was dropped on a column: only its row moves, and
                    // resetFreezeIndex reads its new position on confirm.
                    return;
                }
                ViewColumn targetCol = target.getValue();
                model.remove(srcCol);
                model.add(model.indexOf(targetCol) + 1, srcCol);
            }
        });

        // Create checkbox for a column
        Listcell colCheckbox = new Listcell();
        colCheckbox.setParent(colItem);
        Checkbox cbl = new Checkbox();
        cbl.setParent(colCheckbox);
        cbl.setChecked(col.isVisible());
        // if the column type is Refno , it is not allowed to hide.
        if ("RefNo".equals(col.getColumnType())) {
            cbl.setChecked(true);
            cbl.setDisabled(true);
        }

        // Create label for column
        Listcell colLabel = new Listcell();
        colLabel.setLabel(col.getLabel());
        colLabel.setParent(colItem);

        // Create icon for each column, seq icon and top icon
        Listcell colIcons = new Listcell();
        colIcons.setParent(colItem);
        Div icons = new Div();
        icons.setParent(colIcons);
        Span seq = new Span();
        seq.setSclass("seq");
        seq.setParent(icons);
        Span top = new Span();
        top.setSclass("top");
        top.setParent(icons);

        // listener for top icon
        top.addEventListener("onClick", new EventListener() {
            @SuppressWarnings("unchecked")
            public void onEvent(Event event) throws Exception {
                // Span to Div to Listcell to Listitem.
                Listitem target = (Listitem) event.getTarget().getParent().getParent().getParent();
                // Moves the row in front of the item at index 1, i.e. into the second row; rows
                // A,B,C,D with D clicked become A,D,B,C.
                target.getParent().insertBefore(target, colbox.getItemAtIndex(1));

                Object value = target.getValue();
                ((ListModelList<ViewColumn>) model).remove(value);
                // The model index is the row index minus one when the separator sits above it,
                // e.g. rows SEP,B,A after clicking B give row index 1, separator at 0, so B goes
                // to model index 0.
                int index = colbox.getIndexOfItem(target);
                if (freezeSep != null && colbox.getIndexOfItem(freezeSep) < index) {
                    index--;
                }
                model.add(index, (ViewColumn) target.getValue());
            }
        });
        return colItem;
    }

    /**
     * Create item for freeze column separator.
     *
     * @param label
     * @param disabledCheckbox
     * @return
     */
    private Listitem createSpecialItem(String label, boolean disabledCheckbox) {
        // Has no value, so getValue returns null, which the drop, header and visibility code use
        // to recognise the separator.
        Listitem item = new Listitem();
        item.setSclass("col");
        item.setDroppable("true");
        item.setDraggable("true");

        // Listener for drop event
        item.addEventListener("onDrop", new EventListener() {
            @SuppressWarnings("unchecked")
            public void onEvent(Event event) throws Exception {
                // A column dropped on the separator lands right after it, e.g. rows A,SEP,B,C with
                // C dropped on SEP give A,SEP,C,B; the model [A,B] after removal gets C after A,
                // giving [A,C,B].
                Listitem src = (Listitem) ((DropEvent) event).getDragged();
                Listitem target = (Listitem) event.getTarget();
                src.getParent().insertBefore(src, target.getNextSibling());

                ViewColumn srcCol = src.getValue();
                model.remove(srcCol);

                // After the move, the row before the separator gives the column to insert after.
                // When the separator is the first row, its previous sibling is the Listhead and
                // the column goes to index 0.
                Component pre = target.getPreviousSibling();
                if (pre instanceof Listitem) {
                    ViewColumn targetCol = ((Listitem) pre).getValue();
                    model.add(model.indexOf(targetCol) + 1, srcCol);
                } else {
                    model.add(0, srcCol);
                }

            }
        });

        // Empty cell, label cell and empty icon cell
        item.appendChild(new Listcell());

        Listcell labelCell = new Listcell(label);
        item.appendChild(labelCell);

        Listcell icons = new Listcell();
        item.appendChild(icons);

        return item;
    }

    /**
     * Reset sequence.
     */
    protected void resetSeq() {
        // Sequence is the 0-based model position, e.g. model [B,A,C] sets B to 0, A to 1, C to 2;
        // a column is only set when its value differs.
        List viewList = model.getInnerList();
        for (int i = 0; i < viewList.size(); i++) {
            ViewColumn view = (ViewColumn) viewList.get(i);
            Long seq = (long) i;
            if (!seq.equals(view.getColumnSeq())) {
                view.setColumnSeq(seq);
            }
        }
    }

    /**
     * Reset freeze index.
     */
    protected void resetFreezeIndex() {
        // The separator's item index equals the number of column rows above it, e.g. two columns
        // above gives 2. Nothing happens when freeze is off or the position is unchanged.
        if (freezeSep != null && freezeIndex != colbox.getIndexOfItem(freezeSep)) {
            freezeIndex = colbox.getIndexOfItem(freezeSep);
            for (ViewOption option : view.getOptions()) {
                if ("FREEZE_COLUMN_INDEX".equals(option.getOptionName())) {
                    option.setOptionText(String.valueOf(freezeIndex));
                    return;
                }
            }
            // No option exists yet, so one is created through an action tied to the view entity's
            // domainId and added to the view. If the action fails the handler is called and no
            // option is added, though the freezeIndex field already holds the new value.
            CreateViewOption createOption = new CreateViewOption("FREEZE_COLUMN_INDEX", String.valueOf(freezeIndex),
                    ObjectUtils.toString(view.getEntity().get("domainId")));
            try {
                ActionDispatcher.execute(createOption);
            } catch (ActionException e) {
                UIExceptionHandler.getInstance().handle(e);
                return;
            }
            ViewOption option = (ViewOption) createOption.getResultValue("result");
            view.addOption(option);
        }
    }

    /**
     * Update visible column.
     */
    protected void updateColVisible() {
        // Visibility comes only from each row's checkbox at confirm time; the separator (null
        // value) and RefNo columns are skipped.
        for (Listitem item : colbox.getItems()) {
            ViewColumn vc = (ViewColumn) item.getValue();
            if (vc != null && !"RefNo".equals(vc.getColumnType())) {
                if (((Checkbox) item.getFirstChild().getFirstChild()).isChecked()) {
                    vc.setVisible(true);
                } else {
                    vc.setVisible(false);
                }
            }
        }
    }

    public Map<String, Object> getActContext() {
        return actContext;
    }

    public void setActContext(Map<String, Object> actContext) {
        this.actContext = actContext;
    }
}
