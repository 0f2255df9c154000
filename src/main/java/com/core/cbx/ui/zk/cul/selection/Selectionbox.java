/*
 * A ZK component that lets the user pick records from a configured view and shows each pick as a
 * removable block. Typed text raises onChanging, whose listener posts onInitRender; that runs a
 * search through ViewListModel and rebuilds and renders the hidden Selectionitem children. A pick
 * from that list (onSelect) or from the modal PopupLookupWin goes through addBlock into
 * _valuesModel, and its data listener adds or detaches SelectionBlock children of _blocks. Every
 * add or remove sends onChange, which setValues handles by replacing _valuesModel. In multi mode
 * each record is wrapped in a new entity under "ref", and removed wrappers that have an id are
 * kept so getValues can return them flagged as deleted.
 */
package com.core.cbx.ui.zk.cul.selection;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;
import com.core.cbx.ui.zk.cul.model.ActionListModel;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.ui.zk.util.ValueFormatter;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.lang.Classes;
import org.zkoss.lang.Exceptions;
import org.zkoss.lang.Objects;
import org.zkoss.util.logging.Log;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.AuRequests;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.ext.Blockable;
import org.zkoss.zk.ui.ext.Scopes;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.Button;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Constraint;
import org.zkoss.zul.CustomConstraint;
import org.zkoss.zul.Div;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListSubModel;
import org.zkoss.zul.RendererCtrl;
import org.zkoss.zul.SimpleConstraint;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.impl.XulElement;
import org.zkoss.zul.mesg.MZul;

/**
 * Component: Selectionbox
 */
public class Selectionbox extends XulElement {

    /**
     * Used by prepopupValidate to log a warning.
     */
    private static final CNTLogger LOGGER = LogFactory.getLogger(Selectionbox.class);
    
    static {
        // Registers the four client events the widget may send, so that onOpen, onChanging,
        // onSelect and onPopupWin requests reach service and the server-side handlers.
        addClientEvent(Selectionbox.class, Events.ON_OPEN, 8192);
        addClientEvent(Selectionbox.class, Events.ON_CHANGING, 8192);
        addClientEvent(Selectionbox.class, Events.ON_SELECT, 8192);
        addClientEvent(Selectionbox.class, "onPopupWin", 8192);
    }

    /**
     * Event name matching the onPopupWin handler method below, which opens the lookup window.
     */
    public static final String EVT_POPUP_WIN = "onPopupWin";
    /**
     * Attribute keys set on the popup's grid in single mode, so the grid's single-selection action
     * can reach this box and its window.
     */
    public static final String KEY_SELECTIONBOX = "keySelectionBox";
    public static final String KEY_POPUP_WIN = "keyPopupWin";

    public static final String LABEL_DEFAULT_WIN_TITLE = "lbl.selectionbox.win.defautTitle";
    public static final String LABEL_BUTTON_CONFIRM = "lbl.message.common.btn.confirm";

    private static final long serialVersionUID = 6869168810056248075L;
    private static final Log log = Log.lookup(Selectionbox.class);

    /**
     * Fallback renderer, used by getRealRenderer only when _renderer is null. It labels the item
     * with the entity's string form and stores the entity as the item's value.
     */
    private static final SelectionitemRenderer _defRend = new SelectionitemRenderer() {
        private static final long serialVersionUID = 8033172129098346075L;
        public void render(Selectionitem item, Object data) {
            DynamicEntity de = (DynamicEntity) data;
            item.setLabel(ObjectUtils.toString(de));
            item.setValue(data);
        }
    };

    /** 值 */
    protected Object _value;
    /** Selectionbox 中存有的值 */
    private transient ListModelList _valuesModel;
    /** 选中值 */
    private transient Selectionitem _selItem;
    /**
     * Holds the pending error message, maximum text length and constraint. Every access checks it
     * for null first.
     */
    private AuxInfo _auxinf;
    /**
     * Whether the current _value has passed validation. clearErrorMessage(true) sets it to false,
     * so the next getText validates again.
     */
    private boolean _valided;
    private transient ListDataListener _valuesModelDataListener;
    /**
     * Holds one SelectionBlock per entry of _valuesModel, in the same order, because newBlock(i)
     * reads model entry i.
     */
    private final transient SelectionBlockArea _blocks;		// areas
    /**
     * Holds the Selectionitem children of the lookup list. Item i shows element i of _model, so
     * both are matched by position.
     */
    private final transient Div _items;						// popup
    /**
     * Holds the results of the latest typed search; syncModel refills it in place.
     */
    private ViewListModel _model;
    private transient ListDataListener _dataListener;
    private transient EventListener _eventListener;

    private SelectionitemRenderer _renderer;

    /**
     * Text value recorded at the last selection; reIndexRequired resets it to null.
     */
    private transient String _lastCkVal;

    /** 格式化内容 */
    private String format;
    /** Popup页面 内容显示 */
    private String popupFormat;
    /** 禁用 Selectionbox */
    private boolean disabled;
    /** Selectionbox 中最多存储的值(个数) */
    private int limit;
    /** Single 为true 时， limit 为1 */
    private boolean single;
    /** 显示 View */
    private String viewName;
    /** 显示 ViewParameters */
    private String viewParams;
    /** popup View Window */
    private PopupLookupWin popupLookupWin;
    /** popup View Window Title*/
    private String winTitle;
    /** view 是否允许 使用 DataFilter */
    private boolean allowDateFilter;

    private String popupValidateExpr;

    private String messageLabelKey;

    /**
     * True once _valuesModel holds limit entries. It is sent to the client on first render and
     * through smartUpdate on later changes.
     */
    private boolean overLimit = false;

    /**
     * Multi mode only: removed wrapper entities that already had an id. getValues(true) appends
     * them so the caller still receives the deletions.
     */
    private final List<Map<String,Object>> deleteEntity = new ArrayList<>();

    /**
     * Both containers are attached as children before initModel registers the model listener and
     * the onChanging listener.
     */
    public Selectionbox() {
        _blocks = new SelectionBlockArea();
        _blocks.setParent(this);
        _items = new Div();
        _items.setParent(this);
        // Because this replaces the static _defRend, _defRend takes effect only after
        // setItemRenderer(null).
        _renderer = new DefaultSelectionItemRenderer();
        initModel();
    }

    private static SelectionitemRenderer getDefaultItemRenderer() {
        return _defRend;
    }
    /**
     * Returns the {@link Selectionitem} children of this element.
     */
    public List getItems() {
        // Live child list of the popup container, so changes made through it change the rendered
        // items.
        return _items.getChildren();
    }

    public ListModel getModel() {
        return _model;
    }

    public void initModel() {
        // Each call installs a fresh, empty ViewListModel. It then reattaches the data listener to
        // it and adds the onChanging listener to this box.
        _model = new ViewListModel();
        initDataListener();
    }

    private void initDataListener() {
        // The listeners are created once and reused across calls. A model change rerenders with
        // the current raw text. An onChanging event rerenders with the typed text unless the
        // change came from selecting back an item.
        if (_dataListener == null) {
            _dataListener = new ListDataListener() {
                public void onChange(ListDataEvent event) {
                    postOnInitRender(null);
                }
            };
        }
        if (_eventListener == null) {
            _eventListener = new EventListener() {
                public void onEvent(Event event) throws Exception {
                    final InputEvent ie = (InputEvent) event;
                    if (!ie.isChangingBySelectBack())
                        postOnInitRender(ie.getValue());
                }
            };
        }
        _model.addListDataListener(_dataListener);
        addEventListener(Events.ON_CHANGING, _eventListener);
    }

    /** Posts onInitRender. */
    private void postOnInitRender(String idx) {
        // the attribute guards against posting the event more than once
        if (getAttribute("zul.Combobox.ON_INITRENDER") == null) {
            // Set before posting, so several changes within one request post only one
            // onInitRender; onInitRender removes it first.
            setAttribute("zul.Combobox.ON_INITRENDER", Boolean.TRUE);
            Events.postEvent("onInitRender", this, idx);
        }
    }

    /**
     * Handles the posted onInitRender. It searches with the event's text, or the current raw text
     * when the data is null, then renders the new items. Example: if the search returns 3
     * entities, syncModel creates 3 Selectionitems and item 0, 1, 2 is rendered with entity 0, 1,
     * 2. Afterwards it posts onInitRenderLater and onAfterRender.
     */
    public void onInitRender(Event data) {
        removeAttribute("zul.Combobox.ON_INITRENDER");

        final Renderer renderer = new Renderer();
        // syncModel returns _model itself after refilling it, so subset and _model are the same
        // object here.
        final ListModel subset = syncModel(data.getData() != null ? (String)data.getData() : getRawText());
        try {
            final int pgsz = subset.getSize();
            final int ofs = 0;
            final Iterator it = getItems().listIterator(ofs);
            // Stops at whichever runs out first, the results or the child items.
            for (int j = 0; j < pgsz && it.hasNext(); ++j) {
                final Object itTemp = it.next();
                if (itTemp instanceof Selectionitem) {
                    Selectionitem item = (Selectionitem)itTemp;
                    fixSelectOnRender(item);
                    renderer.render(subset, item);
                }
            }
        } catch (Throwable ex) {
            // doCatch hands the failure to a RendererCtrl renderer, or otherwise rethrows it
            // wrapped in UiException. doFinally always runs afterwards.
            renderer.doCatch(ex);
        } finally {
            renderer.doFinally();
        }

        Events.postEvent("onInitRenderLater", this, null);
        Events.postEvent("onAfterRender", this, null);
    }

    /**
     * When the model supports selection, it compares only the first selected object with the model
     * element at this item's position. A match selects the item.
     */
    private void fixSelectOnRender(Selectionitem item) {
        if(_model instanceof Selectable){
            final Selectable selection = (Selectable)_model;
            final Iterator it = selection.getSelection().iterator();
            if (!it.hasNext()) 
                return; // no selection yet
            final Object o = it.next();
            final Object obj = _model.getElementAt(getItems().indexOf(item));
            if (Objects.equals(o, obj)) {
                setSelectedItem(item);
            }
        }
    }

    public void setSelectedItem(Selectionitem item) {
        // A non-null item must have this box as its direct parent, or UiException is thrown.
        if (item != null && item.getParent() != this)
            throw new UiException("Not a child: "+item);
        // Nothing happens when the same item is selected again. A non-null item copies its label
        // into the text. A null item clears a non-empty text to "" and pushes it to the client. In
        // both cases the new text is recorded and the item's model element is added as a block.
        if (item != _selItem) {
            _selItem = item;
            if (item != null)
                setValue(item.getLabel());
            else if (_value != null && !"".equals(_value)) {
                _value = "";
                smartUpdate("value", coerceToString(_value));
            }

            _lastCkVal = getValue();
            syncSelectionToModel();
        }
    }

    /** Adds the model data of the selected item as a block. */
    private void syncSelectionToModel() {
        if (_selItem != null) {
            // The item's position among the popup children selects the matching search result,
            // which becomes the block's data.
            Map<String, Object> selected = (Map<String, Object>)_model.getElementAt(_items.getChildren().indexOf(_selItem));
            addBlock(selected);
        }
    }

    /**
     * Does nothing when limit is positive and already reached, or when an entry with the same id
     * exists. Single mode stores the record itself. Multi mode creates a new SelectionField
     * document through the NewDoc action, fills system audit fields and stores the record under
     * "ref". Example: with limit 3 and two entries, a third call adds the entry and sets
     * overLimit; a fourth call returns at the first check.
     */
    public void addBlock(Map<String, Object> data){
        if(limit > 0 && _valuesModel.size() >= limit){
            return;
        }
        for(Object bd : _valuesModel){
            // Single entries are compared directly; multi entries are compared through the record
            // held under "ref".
            Map<String, Object> entity = (single ? (Map<String, Object>)bd : (Map)((Map<String, Object>)bd).get("ref"));
            if(entity != null && entity.get("id").equals(data.get("id"))){
                return;
            }
        }
        DynamicEntity selection = null;
        if(single){
            selection = (DynamicEntity)data;
        }else{
            NewDoc actionContext = new NewDoc("SelectionField");
            try {
                ActionDispatcher.execute(actionContext);

                selection = (DynamicEntity)actionContext.getResultValue("docEntity");
                selection.put("createUser", "system");
                selection.put("createUserName", "system");
                selection.put("updateUser", "system");
                selection.put("updateUserName", "system");
                selection.put("createdOn", DateTime.now());
                selection.put("updatedOn", DateTime.now());
                selection.put("revision", 1);
                selection.put("entityVersion", 1);
                selection.put("ref", data);
            } catch (ActionException e) {
                // An action failure is converted by UIExceptionHandler and thrown.
                throw UIExceptionHandler.getInstance().handle(e);
            }
        }
        _valuesModel.add(selection);
        if(limit > 0 && _valuesModel.size() >= limit){
            setOverLimit(true);
        }
        // sendEvent runs the onChange handler immediately, so setValues rebuilds _valuesModel and
        // the blocks before this method returns.
        Events.sendEvent(Events.ON_CHANGE, this, getValues());
    }

    /**
     * In multi mode the data is recorded once in deleteEntity when it has a non-blank id. Entries
     * already flagged as deleted are removed together with it, and the data itself is flagged
     * after removal. Dropping below a positive limit clears overLimit. The onChange data comes
     * from getValues(false), so it excludes deleteEntity.
     */
    public void removeBlock(Map<String, Object> data){
        List removeE = new ArrayList();
        removeE.add(data);
        if(!single){
            if(StringUtils.isNotBlank(((DynamicEntity)data).getId()) && !deleteEntity.contains(data)){
                deleteEntity.add(data);
            }
            for(Object e : _valuesModel.getInnerList()){
                if(((DynamicEntity)e).isDeletedEntity()){
                    removeE.add(e);
                }
            }
        }
        _valuesModel.removeAll(removeE);
        if(!single){
            ((DynamicEntity)data).setDeletedEntity();
        }
        if(limit > 0 && _valuesModel.size() < limit){
            setOverLimit(false);
        }
        Events.sendEvent(Events.ON_CHANGE, this, getValues(false));
    }

    /** Returns the selected item directly. */
    Selectionitem getSelectedItemDirectly() {
        return _selItem;
    }

    void reIndexRequired() {
        // Clears the recorded selection text, so the next comparison treats the value as unseen.
        _lastCkVal = null;
    }

    /**
     * Returns the current text value.
     */
    public String getValue() {
        return getText();
    }

        /** Returns the text that is showed in the textbox and
         * must be of String type.
         */
    public String getText() {
        // Throws the pending error first, or revalidates, before returning the text.
        checkUserError();
        return coerceToString(_value);
    }

    /** Throws the pending error message, or validates again if required. */
    protected void checkUserError() {
        // A stored error message is thrown as WrongValueException. Otherwise, if a constraint
        // exists and the value was not validated yet, setText revalidates the current value.
        if (_auxinf != null && _auxinf.errmsg != null)
            throw new WrongValueException(this, _auxinf.errmsg);

        if (!_valided&& _auxinf != null && _auxinf.constr != null) {
            setText(coerceToString(_value)); //force to validate again!
        }
    }

    /** Sets the value (optional).
     */
    public void setValue(String value) {
        setText(value);
    }

    /** Set the value that is showed in the textbox and
     * must be of String type.
     */
    public void setText(String value) {
        // Checks the length before anything else, so a too-long value is rejected without touching
        // _value.
        if (_auxinf != null && _auxinf.maxlength > 0 
                && value != null && value.length() > _auxinf.maxlength)
            throw new WrongValueException(this, MZul.STRING_TOO_LONG, new Integer(_auxinf.maxlength));

        Object val = coerceFromString(value);
        final boolean same = Objects.equals(_value, val);
        boolean errFound = false;
        // Validation runs when the value changes, when it was never validated, or when an error is
        // pending. Example: setting the same "abc" while an error is pending validates again and,
        // if it passes, resends "abc" so the client drops the error state.
        if (!same || !_valided || (_auxinf != null && _auxinf.errmsg != null)) {
            validate(val); //throws WrongValueException on validation failed
            errFound = _auxinf != null && _auxinf.errmsg != null;
            clearErrorMessage();
        }

        if (!same) {
            _value = val;
            smartUpdate("_value", marshall(val));
        } else if (errFound) {
            smartUpdate("_value", marshall(_value));
        }
    }

    /** Called to validate the input before changing the value.
     *
     * @param value the value to validate
     * @exception WrongValueException if failed
     */
    protected void validate(Object value) {
        // When a constraint exists, it validates inside Scopes.beforeInterpret and afterInterpret.
        // On success, a CustomConstraint gets showCustomError(null) to clear any shown error,
        // unless checkOnly is set. Failures of that clearing are only logged.
        final Constraint constr = getConstraint();
        if (constr != null) {
            Scopes.beforeInterpret(this);
            try {
                constr.validate(this, value);

                //since no error is thrown, called to clear the error
                if (!_auxinf.checkOnly && constr instanceof CustomConstraint) {
                    try {
                        ((CustomConstraint)constr).showCustomError(this, null);
                    } catch (Throwable ex) { //ignore exception
                        log.realCauseBriefly(ex);
                    }
                }
            } finally {
                Scopes.afterInterpret();
            }
        }
    }

    /** Parses the value from the String representation. It is called by
     * {@link #setText}. By default, it returns <code>text</code> directly.
     * Derived class might override this method if complicated logic to parse. 
     */ 
    protected Object coerceFromString(String value) {
        // Null becomes "", so _value is never null after setText.
        return value != null ? value: "";
    }

    public String getRawText() {
        return coerceToString(_value);
    }

    private ListModel syncModel(String index) {
        // A row count of -1 makes getMaxNumberInSubModel cap the results at 15.
        final ListModel subset = _model.getSubModel(index, -1);
        final int newsz = subset.getSize();
        // All previous items are dropped and one fresh, unrendered item is created per result, so
        // item count always equals result count.
        _items.getChildren().clear();

        for (int j = 0; j < newsz; ++j) _items.appendChild(newItem());

        return _model;
    }
    /**
     * Removes from the given results every record already held as a selected value, matched by id.
     * Multi-mode entries are compared through "ref". The model must be an ActionListModel.
     */
    private ListModel filterModel(ListModel subset) {
        List<Map<String, Object>> rl = new ArrayList<>();
        for(int i = 0; i < subset.getSize(); i++){
            Map<String, Object> item = (Map<String, Object>)subset.getElementAt(i);
            for(Object data : _valuesModel){
                Map<String, Object> entity = (single ? (Map<String, Object>)data : (Map<String, Object>)((Map<String, Object>)data).get("ref"));
                if(entity != null && entity.get("id").equals(item.get("id"))){
                    rl.add(item);
                }
            }
        }
        ((ActionListModel)subset).removeAll(rl);
        return subset;
    }
    private Selectionitem newItem() {
        final Selectionitem item = new Selectionitem();
        // Applies the component definition's properties to the new item before it is attached.
        item.applyProperties(); 
        return item;
    }
    /** Converts to the String representation. It is called by
     * {@link #getText()}.
     * By default, it returns <code>value</code> directly.
     * Derived class might override this method if complicated logic to format. 
     */
    protected String coerceToString(Object value) {
        // For a non-empty value under a strict SimpleConstraint, it returns the first item label
        // equal to it ignoring case. Example: "abc" with an item labelled "ABC" yields "ABC".
        // Otherwise it returns the value, or "" for null. A non-null value must be a String.
        final Constraint constr = getConstraint();
        String val = value != null ? (String)value: "";
        if (val.length() > 0 && constr != null && constr instanceof SimpleConstraint) {
            if ((((SimpleConstraint)constr).getFlags() & SimpleConstraint.STRICT) != 0) {
                Iterator it = getItems().iterator();
                while (it.hasNext()) {
                    final String label = ((Comboitem)it.next()).getLabel();
                    if (val.equalsIgnoreCase(label)) 
                        return label;
                }
            }
        }
        return val;
    }

    public Constraint getConstraint() {
        // Null whenever _auxinf is null.
        return _auxinf != null ? _auxinf.constr: null;
    }

    /** Set the value, never null. */
    public void setRawValue(Object value) {
        // Skips validation entirely. It updates when an error is pending or the value differs, and
        // marks the value for revalidation on the next read.
        if ((_auxinf != null && _auxinf.errmsg != null) 
                || !Objects.equals(_value, value)) {
            clearErrorMessage(true); //since value is changed, it is ok to generate ON_CHANGING later
            _value = value;
            smartUpdate("_value", marshall(_value));
        }
    }

    /** Remove error message from the component.
     *
     * @param revalidateRequired whether to re-validate the component
     * the next time its value is read.
     */
    public void clearErrorMessage(boolean revalidateRequired) {
        // Clears the message on both server and client. _valided becomes the opposite of
        // revalidateRequired.
        if (_auxinf != null && _auxinf.errmsg != null) {
            _auxinf.errmsg = null;
            Clients.clearWrongValue(this);
        }
        _valided = !revalidateRequired;
    }

    /** Clears the error message generated previously (if any)
     * without requiring re-validation.
     *
     * <p>You can override {@link #clearErrorMessage(boolean)}.
     */
    public void clearErrorMessage() {
        clearErrorMessage(false);
    }

    /** Returns the data of this component.
     *
     * @param value the value.
     */
    protected Object marshall(Object value) {
        return value;
    }

    /** Sets the value directly -- used for unmarshalling.
     * <p>Derived class might override this method if complicated logic to parse. 
     * @param value the value.
     */
    protected void setValueDirectly(Object value) {
        _value = value;
    }

    /** Returns the renderer to render each item.
     * <p>Default: a {@link DefaultSelectionItemRenderer}.
     */
    public SelectionitemRenderer getItemRenderer() {
        return _renderer;
    }
    /** Sets the renderer which is used to render each item.
     */
    public void setItemRenderer(SelectionitemRenderer renderer) {
        _renderer = renderer;
    }
    /** Sets the renderer by use of a class name, which will be
     * instantiated later to create the renderer for rendering this popup.
     */
    public void setItemRenderer(String clsnm)
    throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
    InstantiationException, InvocationTargetException {
        if (clsnm != null)
            setItemRenderer((SelectionitemRenderer)Classes.newInstanceByThread(clsnm));
    }

    public PopupLookupWin getPopupLookupWin() {
        return popupLookupWin;
    }

    /**
     * Runs one rendering pass over the items. A RendererCtrl renderer gets doTry once, before the
     * first item, and _ctrled records that doCatch and doFinally must follow.
     */
    private class Renderer implements Serializable {
        private static final long serialVersionUID = -8794012755885420993L;
        private final SelectionitemRenderer _renderer;
        private boolean _rendered, _ctrled;
        private Renderer() {
            _renderer = getRealRenderer();
        }
        private void render(ListModel subset, Selectionitem item)
        throws Throwable {
            if (!_rendered && _renderer instanceof RendererCtrl) {
                ((RendererCtrl)_renderer).doTry();
                _ctrled = true;
            }
            try {
                // Each item is rendered with the model element at its own position among the popup
                // children.
                _renderer.render(item, subset.getElementAt(getItems().indexOf(item)));
            } catch (Throwable ex) {
                try {
                    // The failing item shows the exception message as its label; the exception is
                    // then rethrown, ending the pass.
                    item.setLabel(Exceptions.getMessage(ex));
                } catch (Throwable t) {
                    log.error(t); //avoid recusive
                }
                throw ex;
            }
            _rendered = true;
        }
        private void doCatch(Throwable ex) {
            if (_ctrled) {
                try {
                    ((RendererCtrl)_renderer).doCatch(ex);
                } catch (Throwable t) {
                    throw UiException.Aide.wrap(t);
                }
            } else {
                throw UiException.Aide.wrap(ex);
            }
        }
        private void doFinally() {
            if (_ctrled)
                ((RendererCtrl)_renderer).doFinally();
        }
    }

    //Render//
    private SelectionitemRenderer getRealRenderer() {
        // Falls back to the static renderer when no renderer is set.
        return _renderer != null ? _renderer: getDefaultItemRenderer();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Runs only when prepopupValidate passes. The window is built on the first call and reused
     * afterwards, with its grid rerunning a simple search without text. It is then attached to the
     * current main window and shown modally.
     */
    public void onPopupWin() {
        if(prepopupValidate()){
            if(popupLookupWin == null){
                popupLookupWin = new PopupLookupWin();
            }else{
                popupLookupWin.viewGrid.doSimpleSearch(null);
            }
            popupLookupWin.setParent(MainWin.getCurrent());
            popupLookupWin.doModal();
        }
    }

    /**
     * When popupValidateExpr and a composer are both present, it saves all bindings into the
     * datasource and reads the field that expression names. The popup is refused only when that
     * value is null and messageLabelKey is set, in which case the label is shown as a warning.
     * Example: an empty referenced field with a message key yields false.
     */
    private boolean prepopupValidate() {
        boolean flag = true;
        Object value = null;
        GenericComposer composer = (GenericComposer)this.getAttribute("composer");
        if (StringUtils.isNotBlank(popupValidateExpr) && composer != null) {
            composer.getBinder().saveAll();
            DynamicEntity entity = (DynamicEntity)composer.getDatasource();
            value = FieldValueGetter.getEntityFieldValue(entity, popupValidateExpr);
        }else{
            LOGGER.warn("No composer", "There is not composer");
        }
        if (value == null && StringUtils.isNotBlank(messageLabelKey)) {
            MessageUtil.warning(CbxUiUtils.getLabel(messageLabelKey));
            flag = false;
        }
        return flag;
    }



    /**
     * Single mode accepts only a DynamicEntity or null, and anything else throws UIException. A
     * list is stripped in place of deleted entries and used as the data. A map is added unless
     * flagged as deleted. Any other value gives an empty model. overLimit is recomputed from the
     * new size.
     */
    public void setValues(Object values) {
        List<Map<String, Object>> _values = new ArrayList<Map<String, Object>>();
        if(single && values != null && !(values instanceof DynamicEntity)){
            throw new UIException("000001", "The data type of the selection field " + this.getId() + " is not correct!");
        }
        if(values instanceof List){
            filterDeleteList(values);
            _values = (List)values;
        }else if(values instanceof Map){
            filterDeleteMap(values);
            if(!((DynamicEntity)values).isDeletedEntity()){
                _values.add((Map<String,Object>)values);
            }
        }
        ListModelList valuesModel = new ListModelList(_values);
        if(limit > 0 && valuesModel.size() >= limit){
            setOverLimit(true);
        }else{
            setOverLimit(false);
        }
        if (valuesModel != null) {
            // A new ListModelList is built on every call, so the listener always moves from the
            // old model to the new one. With no old model, stale blocks are cleared instead.
            if (_valuesModel != valuesModel) {
                if (_valuesModel != null) {
                    _valuesModel.removeListDataListener(_valuesModelDataListener);
                } else if (_blocks != null) {
                    _blocks.getChildren().clear();
                }
                _valuesModel = valuesModel;
                initvaluesModelDataListener();
            }
            // With -1, -1 every existing block is rebuilt from the new model, and blocks are
            // appended or dropped to match its size.
            syncValuesModel(-1, -1);
        } else if (_valuesModel != null) {
            _valuesModel.removeListDataListener(_valuesModelDataListener);
            _valuesModel = null;
            if (_blocks != null) {
                _blocks.getChildren().clear();
            }
        }
    }

    /**
     * Modifies the caller's list, removing entities flagged as deleted.
     */
    private void filterDeleteList(Object values) {
        if(values != null){
            List deleteE = new ArrayList();
            for(Object value : (List)values){
                if(((DynamicEntity)value).isDeletedEntity()){
                    deleteE.add(value);
                }
            }
            if(deleteE.size() > 0){
                ((List)values).removeAll(deleteE);
            }
        }
    }

    private void filterDeleteMap(Object values) {
        if(values != null){
            if(((DynamicEntity)values).isDeletedEntity()){
                values = null;
            }
        }
    }


    /**
     * Multi mode turns an empty list into null; single mode returns the one entry or null.
     */
    public Object getValues() {
        Object values = getValues(true);
        if(!single){
            if(CollectionUtils.isEmpty((List)values)){
                values = null;
            }
        }
        return values;
    }

    public Object getValues(boolean addDelete) {
        // Copies the inner list, so callers cannot change the model through the result.
        List values = new ArrayList(_valuesModel.getInnerList());
        if(single){
            if(values.size() > 0){
                return values.get(0);
            }else{
                return null;
            }
        }else{
            // In multi mode the removed entities are appended unless all of them are already
            // present. Example: entries [A, B] and deleteEntity [C] give [A, B, C].
            if(addDelete && deleteEntity.size() > 0 && !values.containsAll(deleteEntity)){
                values.addAll(deleteEntity);
            }
        }
        return values;
    }

    /** Returns the list model of the selected values.
     */
    public ListModelList getValuesModel() {
        return _valuesModel;
    }

    private void initvaluesModelDataListener() {
        // Created once and attached to whichever values model is current.
        if (_valuesModelDataListener == null) {
            _valuesModelDataListener = new ListDataListener() {
                public void onChange(ListDataEvent event) {
                    onValuesModelDataChange(event);
                }
            };
        }
        _valuesModel.addListDataListener(_valuesModelDataListener);
    }
    /**
     * Mirrors one change of _valuesModel onto the block children, relying on the model already
     * having its new size.
     */
    private void onValuesModelDataChange(ListDataEvent event) {
        final int newsz = event.getModel().getSize();
        final int oldsz = _blocks.getChildren().size();
        int min = event.getIndex0(), max = event.getIndex1(), cnt;
        switch (event.getType()) {
        // Adds newsz - oldsz blocks starting at index0. Example: 2 blocks, model now 3, index0 2,
        // gives one block appended at position 2. When index0 is negative, the start is inferred
        // from index1, or 0 when both are negative.
        case ListDataEvent.INTERVAL_ADDED: 
            cnt = newsz - oldsz;
            if (cnt <= 0) {
                syncValuesModel(-1, -1);
                return; //nothing to do
            }
            if (min < 0) {
                if (max < 0) min = 0; //whole modified
                else min = max - cnt + 1; //assume added in front
            }
            // Clamps the start so the insertion point is an existing block, or the end.
            if (min > oldsz) min = oldsz;
            Component next = min < oldsz ? (Component) _blocks.getChildren().get(min): null;
            while (--cnt >= 0)
                _blocks.insertBefore(newBlock(min++), next);
            break;
        // Detaches oldsz - newsz blocks, walking backwards from max. Example: 3 blocks, model now
        // 2, index0 1, gives max 1, and block 1 is detached.
        case ListDataEvent.INTERVAL_REMOVED:
            cnt = oldsz - newsz;
            if (cnt <= 0) {
                syncValuesModel(-1, -1);
                return; //nothing to do
            }
            if (min >= 0) max = min + cnt - 1; //assume removed in front
            else if (max < 0) max = cnt - 1; //whole modified
            if (max > oldsz - 1) max = oldsz - 1;
            //We assume blocks will be removed in
            //a structure manner --> (max - min + 1) == cnt
            Component comp = (Component) _blocks.getChildren().get(max);
            while (--cnt >= 0) {
                // The previous sibling is taken before detaching, because a detached block has no
                // siblings.
                final Component p = comp.getPreviousSibling();
                comp.detach();
                comp = p;
            }
            break;
        default:
            // Other change types rebuild only the affected range, or up to the end when index1 is
            // negative.
            syncValuesModel(min, max < 0 ? -1: max - min + 1);
            break;
        }
    }

    /** Re-creates the blocks in the given range and appends blocks for new values. */
    public void syncValuesModel(int offset, int limit) {
        int min = offset, max = offset + limit - 1;

        final int newsz = _valuesModel.getSize();
        final int oldsz = _blocks != null ? _blocks.getChildren().size(): 0;
        int newcnt = newsz - oldsz;
        Component next = null;
        if (oldsz > 0) {
            if (min < 0) {
                min = 0;
            } else if (min > oldsz - 1) {
                min = oldsz - 1;
            }
            if (max < 0) {
                max = oldsz - 1;
            } else if (max > oldsz - 1) {
                max = oldsz - 1;
            }
            if (min > max) {
                int t = min; min = max; max = t;
            }

            int cnt = max - min + 1;
            int addcnt = 0;
            Component block = (Component) _blocks.getChildren().get(min);
            while (--cnt >= 0) {
                next = block.getNextSibling();
                if (cnt < -newcnt) {
                    block.detach();
                } else {
                    block.detach();
                    _blocks.insertBefore(newBlock(min), next);
                    addcnt++;
                }
                min++;
                block = next;
            }
        } else {
            min = 0;
        }

        // Appends blocks for model entries beyond the old count. Example: no blocks and 2 entries
        // gives blocks for entries 0 and 1.
        while (--newcnt >= 0) {
            _blocks.appendChild(newBlock(min));
            min++;
        }
    }

    //Event//
    public void service(AuRequest request, boolean everError) {
        // onSelect takes the first selected item and adds its model element as a block before
        // posting the event. onChanging builds an InputEvent from the client's value, old value,
        // bySelectBack flag and start position, and posts it so the search listener runs. All
        // other commands go to the superclass.
        final String cmd = request.getCommand(); 
        if (Events.ON_SELECT.equalsIgnoreCase(cmd)) {
            final SelectEvent evt = SelectEvent.getSelectEvent(request);
            final Set selItems = evt.getSelectedItems();
            _selItem = selItems != null && !selItems.isEmpty() ?
                    (Selectionitem)selItems.iterator().next(): null;
            _lastCkVal = getValue();

            syncSelectionToModel();

            Events.postEvent(evt);
        } else if (Events.ON_CHANGING.equalsIgnoreCase(cmd)) {
            final Map data = request.getData();
            final Object clientv = data.get("value");
            final Object oldval = _value;
            final InputEvent evt = new InputEvent(cmd, this, clientv == null ? "": clientv.toString(),
                    oldval, AuRequests.getBoolean(data, "bySelectBack"),
                    AuRequests.getInt(data, "start", 0));
            Events.postEvent(evt);
        } else {
            super.service(request, everError);
        }
    }

    /**
     * Handles onChange sent by addBlock and removeBlock by reloading the values from the event
     * data.
     */
    public void onChange(final Event event){
        setValues(event.getData());
    }

    public Object getExtraCtrl() {
        return new ExtraCtrl();
    }
    protected class ExtraCtrl extends HtmlBasedComponent.ExtraCtrl
    implements Blockable {
        //Blockable//
        public boolean shallBlock(AuRequest request) {
            final String cmd = request.getCommand();
            // Requests are blocked while the box is not really visible, except onOpen.
            return Events.ON_OPEN.equals(cmd) ? false: 
                !Components.isRealVisible(Selectionbox.this);
        }
    }

    /**
     * Builds the block for model entry index, labelled by getBlockLabel. Its onDelete handler
     * removes exactly that value through removeBlock.
     */
    protected Component newBlock(final int index) {
        final Map<String, Object> val = (Map<String, Object>)_valuesModel.getElementAt(index);
        final SelectionBlock sb = new SelectionBlock(val, getBlockLabel(val));
        sb.addEventListener("onDelete", new EventListener() {
            public void onEvent(Event event) throws Exception {
                removeBlock(val);
            }
        });
        return sb;
    }

    /**
     * The labelled record is the value itself in single mode, or its "ref" record in multi mode. A
     * blank format is replaced by "{refNo}" permanently. An empty result falls back to the value's
     * "label", then "". Without a record, the stored "displayValue" is used. In multi mode the
     * label is written back as "displayValue" on the wrapper.
     */
    public String getBlockLabel(Object data) {
        String label = "";
        final Map<String,Object> s = (Map<String,Object>)data;
        final Map<String,Object> entity = (single ? s : (Map<String,Object>)s.get("ref"));
        if(entity != null){
            if(StringUtils.isBlank(format)){
                format = "{refNo}";
            }
            label = ValueFormatter.format(format, entity);
            if(StringUtils.isBlank(label)){
                label = (String)((Map<String, Object>)data).get("label");
            }
            if(StringUtils.isBlank(label)){
                label = "";
            }
        }else{
            label = (String)s.get("displayValue");
        }
        if(s != null && !single){
            s.put("displayValue", label);
        }
        return label;
    }


    /**
     * Validation state: error message, maximum text length and constraint. checkOnly stops
     * validate from clearing a custom error.
     */
    private static class AuxInfo implements java.io.Serializable, Cloneable {
        private String errmsg, name;
        private int maxlength, tabindex;
        /** The constraint. */
        private final Constraint constr = null;
        /** Whether the next validation is for the checking only (not to show any message). */
        private transient boolean checkOnly;

        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError();
            }
        }
    }
    @Override
    protected void renderProperties(ContentRenderer renderer)
    throws IOException {
        // Adds disabled and overLimit to the initial render; later changes go out through
        // smartUpdate in their setters.
        super.renderProperties(renderer);

        render(renderer, "disabled", disabled);
        render(renderer, "overLimit", overLimit);
    }

    public String getPopupFormat() {
        return popupFormat;
    }

    public void setPopupFormat(String popupFormat) {
        this.popupFormat = popupFormat;
    }

	
    public boolean isDisabled() {
        return disabled;
    }

	
    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            smartUpdate("disabled", disabled);
        }
    }

	
    public int getLimit() {
        return limit;
    }

	
    public void setLimit(int limit) {
        this.limit = limit;
    }

	
    public boolean isSingle() {
        return single;
    }

	
    public void setSingle(boolean single) {
        // Sets limit to 1 whatever the flag is, so a limit meant to apply must be set after this
        // call.
        this.single = single;
        this.limit = 1;
    }

	
    public String getViewName() {
        return viewName;
    }

    public String getViewParams() {
        return viewParams;
    }

    public void setViewParams(String viewParams) {
        this.viewParams = viewParams;
        // Also passed to the model, where getSubModel uses it for typed searches.
        _model.setViewParams(viewParams);
    }

	
    public void setViewName(String viewName) {
        this.viewName = viewName;
        // The model loads the view definition immediately from the current main window, and
        // getSubModel depends on it.
        _model.setViewName(viewName);
    }

	
	
    public void setOverLimit(boolean overLimit) {
        // The client is updated only when the flag actually changes.
        if (this.overLimit != overLimit) {
            smartUpdate("overLimit", overLimit);
            this.overLimit = overLimit;
        }
    }

	
    public boolean isOverLimit() {
        return overLimit;
    }


	
    public void setWinTitle(String winTitle) {
        // A label key, resolved when the popup window is built.
        this.winTitle = winTitle;
    }

	
    public String getWinTitle() {
        return winTitle;
    }

	
    public boolean isAllowDateFilter() {
        return allowDateFilter;
    }

	
    public void setAllowDateFilter(boolean allowDateFilter) {
        this.allowDateFilter = allowDateFilter;
    }

	
    public String getPopupValidateExpr() {
        return popupValidateExpr;
    }

	
    public void setPopupValidateExpr(String popupValidateExpr) {
        this.popupValidateExpr = popupValidateExpr;
    }

	
    public String getMessageLabelKey() {
        return messageLabelKey;
    }

	
    public void setMessageLabelKey(String messageLabelKey) {
        this.messageLabelKey = messageLabelKey;
    }

    /**
     * A modal search window showing this box's view in a ViewGrid with the box's parameters.
     * Single mode hands selection to a single-selection action through grid attributes. Multi mode
     * adds a confirm button that passes each selected record to addBlock and then closes. A cancel
     * button always closes.
     */
    public class PopupLookupWin extends Window {

        private final ViewGrid viewGrid;

        public PopupLookupWin() {
            this.setId(Selectionbox.this.getId() + "Popup");
            // Uses the label of winTitle, or the default title label when that label is blank.
            final String title = StringUtils.defaultIfBlank(CbxUiUtils.getLabel(Selectionbox.this.winTitle), CbxUiUtils.getLabel(LABEL_DEFAULT_WIN_TITLE));
            this.setTitle(title);
            // Width and height come from system configuration for the user's working domain,
            // defaulting to 805px by 475px.
            final String width = SystemConfigManager.getInstance().getConfigValue("ui.popupwin.size.m.width", AuthenticationUtil.getUserWorkingDomainId());
            this.setWidth(StringUtils.defaultIfBlank(width, "805px"));
            final String height = SystemConfigManager.getInstance().getConfigValue("ui.popupwin.size.m.height", AuthenticationUtil.getUserWorkingDomainId());
            this.setHeight(StringUtils.defaultIfBlank(height, "475px"));

            Vlayout vlayout = new Vlayout();
            this.appendChild(vlayout);
            vlayout.setVflex("1");
            vlayout.setWidth("100%");
            vlayout.setStyle("overflow:auto");

            viewGrid = new ViewGrid();
            viewGrid.setVflex("1");
            viewGrid.setId(Selectionbox.this.getId() + "View");
            viewGrid.setViewName(Selectionbox.this.getViewName());
            viewGrid.setViewParams(Selectionbox.this.getViewParams());
            // Passes the box's composer and parameterDS attributes on to the grid.
            viewGrid.setAttribute("composer", Selectionbox.this.getAttribute("composer"));
            viewGrid.setAttribute("parameterDS", Selectionbox.this.getAttribute("parameterDS"));
            viewGrid.setAllowAdvance(Boolean.TRUE);
            viewGrid.setAllowDateFilter(Selectionbox.this.allowDateFilter);
            viewGrid.setAutoSearch(Boolean.TRUE);
            if (Selectionbox.this.single) {
                viewGrid.setSelectionMode("");
            }

            vlayout.appendChild(viewGrid);
            // Called after every grid property is set and the grid is attached.
            viewGrid.init();

            Div tb = new Div();
            this.appendChild(tb);
            tb.setSclass("cbx-toolbar");

            Div bb = new Div();
            tb.appendChild(bb);
            bb.setSclass("cbx-buttonbar");
            bb.setStyle("float:right");

            Div clear = new Div();
            clear.setSclass("cbx-clear");
            tb.appendChild(clear);

            if (Selectionbox.this.single) {
                viewGrid.setSingleSelAction("SelectionBoxPopupSingleSelAction");
                viewGrid.setAttribute(KEY_SELECTIONBOX, Selectionbox.this);
                viewGrid.setAttribute(KEY_POPUP_WIN, this);
            } else {
                Button okBtn = new Button(CbxUiUtils.getLabel(LABEL_BUTTON_CONFIRM));
                bb.appendChild(okBtn);
                okBtn.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
                    @Override
                    public void onEvent(Event event) throws Exception {
                        Set selections = viewGrid.getSearchGrid().getSelectedRecords();
                        if (CollectionUtils.isEmpty(selections)) {
                            // With nothing selected, the window stays open and an informational
                            // message is shown.
                            MessageUtil.info(CbxUiUtils.getLabel("lbl.message.common.batch.noSelectDoc"));
                        } else {
                            for (Object data : selections) {
                                if(data != null) {
                                    Selectionbox.this.addBlock((Map)data);
                                }
                            }
                            // Closes the window after all records are added; onPopupWin attaches
                            // the same window again next time.
                            PopupLookupWin.this.onClose();
                        }
                    }
                });
            }

            Button cancelBtn = new Button("Cancel");
            bb.appendChild(cancelBtn);
            cancelBtn.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    PopupLookupWin.this.onClose();
                }
            });
        }
    }

    /**
     * Holds the results of the last getSubModel call. Each call clears and refills the same list,
     * so earlier references see the new results.
     */
    private class ViewListModel extends AbstractListModel implements ListSubModel, Serializable {

        private String viewName;
        private String viewParams;
        private ViewDefinition viewDefinition;
        private final List _data = new ArrayList();

        public ViewListModel() {
            super();
        }
        @Override
        final public int getSize() {
            return _data.size();
        }

        @Override
        final public Object getElementAt(final int j) {
            return _data.get(j);
        }

        @Override
        public ListModel getSubModel(final Object value, final int nRows) {
            // Clears earlier results before searching, so a failed search leaves the model empty.
            _data.clear();
            ViewSearching viewSearching = viewDefinition.getViewSearching();
            viewSearching.setSimpleSearchField(value == null ? null : String.valueOf(value));
            viewSearching.setAdvancedSearch(false);
            Map<String, Object> params = new HashMap<String, Object>();
            if (StringUtils.isNotBlank(viewParams)) {
                GenericComposer composer = (GenericComposer)Selectionbox.this.getAttribute("composer");
                Map<String, Object> ds = composer.getDatasource();
                // viewParams has the form key=value&key=value. Each value is formatted against the
                // composer's datasource when one exists. A composer attribute must be present
                // whenever viewParams is not blank.
                String[] pa = StringUtils.split(viewParams, "&"); 
                for (String p : pa) {
                    String key = StringUtils.substringBefore(p, "=");
                    String val = StringUtils.substringAfter(p, "=");
                    if (ds != null) {
                        val = ValueFormatter.format(val, ds);
                    }
                    params.put(key, val);
                }
            }
            ListDataView actionContext = new ListDataView(viewDefinition, params);
            try {
                ActionDispatcher.execute(actionContext);
                final List<DynamicEntity> datas = (List<DynamicEntity>) actionContext.getResultValue("result");
                // The counter drops after each added row. Example: nRows -1 gives at most 15 rows,
                // and nRows 0 still admits one row before the loop breaks.
                int mr = getMaxNumberInSubModel(nRows);
                for (int i = 0; i < datas.size(); i++) {
                    _data.add(datas.get(i));
                    if (--mr <= 0) break;
                }
            } catch (ActionException e) {
                throw UIExceptionHandler.getInstance().handle(e);
            }
            return this;
        }

        public void removeAll(List datas){
            _data.removeAll(datas);
        }

        /** Returns the maximal number of items a call to getSubModel can return. 
         * <p>Default: The value of nRows. If nRows is negative this method returns 15.
         * @param nRows the requested number of rows
         */
        protected int getMaxNumberInSubModel(int nRows){
            return nRows < 0 ? 15 : nRows;
        }

        public String getViewName() {
            return viewName;
        }

        public String getViewParams() {
            return viewParams;
        }

        public void setViewParams(String viewParams) {
            this.viewParams = viewParams;
        }

        public void setViewName(String viewName) {
            this.viewName = viewName;
            // The view is loaded from the current main window each time the name is set.
            viewDefinition = MainWin.getCurrent().loadViewByName(viewName);
        }
    }
}
