/*
 * A variant of the column add/remove dialog with OK and Cancel buttons. OK runs the inherited
 * resequence, freeze-index and visibility updates, clears the model and closes; Cancel only
 * closes. Closing also detaches the window.
 */
package com.core.cbx.ui.zk.component;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;

public class PersonalizeAddDelColumnsWin extends AddDelColumnsWin {

    private static final long serialVersionUID = 1L;

    public PersonalizeAddDelColumnsWin() {
        super();
        setId("personalizeAddDelColsWin");
    }

    @Override
    protected void createButtons() {
        Button save = new Button();
        save.setLabel("OK");
        save.setParent(buttonDiv);
        save.addEventListener("onClick", new EventListener() {
            @Override
            public void onEvent(Event event) throws Exception {
                onOk();
            }
        });
        Button cancel = new Button();
        cancel.setLabel("Cancel");
        cancel.setParent(buttonDiv);
        cancel.addEventListener("onClick", new EventListener() {
            @Override
            public void onEvent(Event event) throws Exception {
                // Calls the window's own onClose, which ends by detaching the window.
                PersonalizeAddDelColumnsWin.this.onClose();
            }
        });
    }

    private void onOk() {
        resetSeq();
        resetFreezeIndex();
        updateColVisible();
        model.clear();
        onClose();
    }

    /**
     * Runs the inherited close handling first, then detaches the window so it leaves the page.
     */
    @Override
    public void onClose() {
        super.onClose();
        detach();
    }
}
