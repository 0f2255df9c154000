/*
 * Saves the current search view definition as a named favourite in the current navigation module,
 * through a small modal ZK window. open generates a default name with the GenFavoriteName action
 * and shows the window modally. Confirm rejects a blank trimmed name, looks up a favourite with
 * the same label through LoadFavorites, and saves the view with SaveViewDefinitionByName in
 * overwrite mode. A new name is registered with AddToFavorite; an existing one, after the user
 * answers OK, is pointed at the saved view through EditDoc, SaveDoc and DiscardDoc. open must run
 * before Confirm, since it sets the view.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.AddToFavorite;
import com.core.cbx.action.actionContext.DiscardDoc;
import com.core.cbx.action.actionContext.EditDoc;
import com.core.cbx.action.actionContext.GenFavoriteName;
import com.core.cbx.action.actionContext.LoadFavorites;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.actionContext.SaveViewDefinitionByName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * ZK component represents a window of add to favorites search.
 */
public class AddToFavoriteWin extends Window {

    private static final long serialVersionUID = 1L;

    /**
     * Set by open, then replaced by the definition the save action returns.
     */
    private ViewDefinition view;

    private final Textbox nameValue;
    private final Div buttonDiv;

    /**
     * Create window of add to favorites.
     *
     */
    public AddToFavoriteWin() {
        setId("addToFavoriteWin");
        setTitle("Add To Favorites");
        setClosable(true);
        setWidth("450px");
        setHeight("130px");

        //name div
        Div nameDiv = new Div();
        nameDiv.setParent(this);
        nameDiv.setClass("cbx-win-favorite");
        Label name = new Label("Name:");
        name.setParent(nameDiv);
        nameValue = new Textbox();
        nameValue.setStyle("width: 320px; margin-left: 20px;");
        nameValue.setParent(nameDiv);

        //buttons div
        buttonDiv = new Div();
        buttonDiv.setParent(this);
        buttonDiv.setSclass("cbx-win-favorite-btn");

        initButtons();
    }

    /**
     * Initial and add 'Confirm' and 'Cancel' button in window.
     */
    private void initButtons() {
        //Confirm button
        Button confirm = new Button();
        confirm.setLabel("Confirm");
        confirm.setParent(buttonDiv);
        confirm.addEventListener(Events.ON_CLICK, new EventListener() {
            public void onEvent(Event event) throws Exception {

                // The main window is looked up by the id "mainWin" on the first page of the
                // current desktop.
                MainWin win = (MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin");
                String naviModuleId = win.getNaviModuleId();
                // Trimmed, so "  " counts as blank and "Sales  " is saved and compared as "Sales".
                String favoriteName = nameValue.getValue().trim();//trim the space

                // check if the name of favorite has been input
                if (StringUtils.isBlank(favoriteName)) {
                    // The window stays open so the user can type a name.
                    Messagebox.show(
                            CbxUiUtils.getLabel("lbl.message.addToFavorite.titleIsEmpty"),
                            CbxUiUtils.getLabel("lbl.popup.title.warning"),
                            Messagebox.OK,
                            Messagebox.EXCLAMATION);
                } else {
                    // Looked up before anything is saved, so the overwrite question can come
                    // first.
                    final DynamicEntity ent = searchSameNameEnt(favoriteName, naviModuleId);
                    SaveViewDefinitionByName saveView = new SaveViewDefinitionByName(view, favoriteName);
                    saveView.setOverWrite(true);
                    //if name exist, ask before overwriting
                    if (ent != null) {
                        // The save runs only when the reply event is named onOK; Cancel leaves the
                        // window open with nothing saved.
                        Messagebox.show(
                                CbxUiUtils.getLabel("lbl.message.addToFavorite.overwrite"),
                                CbxUiUtils.getLabel("lbl.popup.title.warning"),
                                Messagebox.OK | Messagebox.CANCEL,
                                Messagebox.EXCLAMATION,
                                new EventListener() {

                            public void onEvent(Event evt) throws InterruptedException {
                                if (evt.getName().equals("onOK")) {
                                    try {
                                        // The view is saved first so its id can become the
                                        // favourite's refId.
                                        ActionDispatcher.execute(saveView);
                                        view = (ViewDefinition) saveView.getResultValue("viewDefinition");
                                        //save favorite
                                        ent.put("refId", view.getId());

                                        // Edit, save and discard run in this order on the same
                                        // entity; a failure in any one skips the rest, including
                                        // the reload and close.
                                        EditDoc editDocContext = new EditDoc(ent);
                                        ActionDispatcher.execute(editDocContext);

                                        SaveDoc actionContext = new SaveDoc(ent);
                                        ActionDispatcher.execute(actionContext);

                                        DiscardDoc discardDocContext = new DiscardDoc(ent);
                                        ActionDispatcher.execute(discardDocContext);

                                        win.getFavoritesPane().reload();
                                        onClose();
                                    } catch (ActionException e) {
                                        throw UIExceptionHandler.getInstance().handle(e);
                                    }
                                }
                            }
                        });

                    } else {
                        // Runs outside the try below, so an ActionException here leaves onEvent
                        // directly.
                        ActionDispatcher.execute(saveView);
                        view = (ViewDefinition) saveView.getResultValue("viewDefinition");

                        // "favosearch" is the same favourite type that searchSameNameEnt loads.
                        AddToFavorite actionContext = new AddToFavorite(
                                "favosearch", naviModuleId, favoriteName, view.getId());
                        try {
                            ActionDispatcher.execute(actionContext);
                            win.getFavoritesPane().reload();
                        } catch (ActionException e) {
                            throw UIExceptionHandler.getInstance().handle(e);
                        }
                        // Reached only when the action and reload succeed, since the handler's
                        // exception is rethrown.
                        onClose();
                    }
                }
            }
        });

        //Cancel
        Button cancel = new Button();
        cancel.setLabel("Cancel");
        cancel.setParent(buttonDiv);
        cancel.addEventListener(Events.ON_CLICK, new EventListener() {
            public void onEvent(Event event) throws Exception {
                onClose();
            }
        });
    }

    /**
     * Shows the window modally with a generated default name. If a favorite
     * search of the same name already exists in the current module, confirming
     * asks whether to overwrite it.
     *
     * @param view ViewDefinition entity of current search view
     */
    public void open(ViewDefinition view) {
        this.view = view;

        ((MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin")).getNaviModuleId();

        //to generate default name
        GenFavoriteName genFavoriteName
                = new GenFavoriteName(view);
        try {
            // ObjectUtils.toString turns a null result into an empty string, which leaves the box
            // empty and skips the caret step below.
            ActionDispatcher.execute(genFavoriteName);
            String fn = ObjectUtils.toString(genFavoriteName.getResultValue("result"));
            nameValue.setValue(fn);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        // After the modal window opens, the box gets focus and the caret goes after the last
        // character without selecting, e.g. a name of length 8 gives setSelectionRange(8, 8).
        doModal();
        nameValue.focus();
        if (StringUtils.isNotBlank(nameValue.getValue())) {
            nameValue.setSelectionRange(nameValue.getValue().length(), nameValue.getValue().length());
        }
    }

    /**
     * Search added favorite by according to name.
     *
     * @param name of favorite search
     * @param naviModuleId module id of this favorite search
     * @return entity of the added favorite which search name is equal to the
     * parameter.
     */
    private DynamicEntity searchSameNameEnt(String name, String naviModuleId) {

        // Loads every favourite of type "favosearch" for the module and scans them in order; the
        // first exact, case-sensitive label match wins, and null means none.
        LoadFavorites loadFavorites = new LoadFavorites("favosearch");
        loadFavorites.setNaviModuleId(naviModuleId);

        try {
            ActionDispatcher.execute(loadFavorites);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
        List<DynamicEntity> favorites
                = (List<DynamicEntity>) loadFavorites.getResultValue("result");

        for (DynamicEntity fav : favorites) {
            // A missing label becomes an empty string, so it never matches the non-blank name
            // passed in.
            String label = ObjectUtils.toString(fav.get("label"));
            if (StringUtils.equals(name, label)) {
                return fav;
            }
        }
        return null;

    }
}
