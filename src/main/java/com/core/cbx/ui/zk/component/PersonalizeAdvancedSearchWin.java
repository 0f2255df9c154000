/*
 * A variant of the advanced search dialog with OK, Clear and Cancel buttons. OK applies the edited
 * search to the view and closes, Clear empties the fields and keeps the dialog open, and Cancel
 * closes. Each close also detaches the window.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.exception.UIExceptionHandler;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;

public class PersonalizeAdvancedSearchWin extends AdvancedSearchWin {

    /**
     * Protected so subclasses can reuse the same window id.
     */
    protected static final String PERSONALIZE_ADVANCED_SEARCH_WIN_ID = "personalizeAdvSearchWin";

    private static final long serialVersionUID = 1L;

    public PersonalizeAdvancedSearchWin() {
        super();
        setId(PERSONALIZE_ADVANCED_SEARCH_WIN_ID);
    }

    @Override
    protected void initButtons() {
        Button searchBtn = new Button();
        searchBtn.setLabel("OK");
        searchBtn.setParent(buttonDiv);
        searchBtn.addEventListener("onClick", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                onOk();
            }
        });

        Button clearBtn = new Button();
        clearBtn.setLabel("Clear");
        clearBtn.setParent(buttonDiv);
        clearBtn.addEventListener("onClick", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                // The dialog stays open after clearing, so the user can enter new criteria.
                clearAllFields();
            }
        });

        Button cancelBtn = new Button();
        cancelBtn.setParent(buttonDiv);
        cancelBtn.setLabel("Cancel");
        cancelBtn.addEventListener("onClick", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                onClose();
            }
        });
    }

    /**
     * The view's current searching is applied as its criterion only when a view is attached and
     * resetViewSearching returns true. An action failure goes to the UI exception handler without
     * being rethrown, so the dialog still closes.
     */
    private void onOk() {
        if (view != null) {
            if (resetViewSearching()) {
                try {
                    view.setSearchCriterion(view.getViewSearching());
                } catch (ActionException e) {
                    UIExceptionHandler.getInstance().handle(e);
                }
            }
        }
        onClose();
    }

    @Override
    public void onClose() {
        super.onClose();
        detach();
    }

}
