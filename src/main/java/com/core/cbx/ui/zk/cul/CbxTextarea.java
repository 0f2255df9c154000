/*
 * Composite text input made of an inner textbox plus a trigger that opens a modal window for
 * editing the text in a larger box. In grid mode the trigger is an image whose style flips on
 * textbox focus and blur; otherwise it is a small clickable div. Because the component is its own
 * ID space, children are found by id, and the onX$child handler names are wired to those
 * children's events. Edits in either the textbox or the popup are re-fired as an onChange event on
 * this component carrying the new text.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.ui.exception.UIExceptionHandler;

import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.SuspendNotAllowedException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CbxTextarea extends Div implements IdSpace {

    private static final long serialVersionUID = -1L;

    private Textbox tb;
    private Div popupButton;
    private Image img;

    private boolean readonly = false;
    private boolean mandatory = false;
    private boolean gridTextArea = false;
    
    public CbxTextarea() {
        super();

        init();
    }
    
    public CbxTextarea(boolean inGrid) {
        super();

        // Must be set before init runs, since init reads it to choose which trigger to build.
        this.gridTextArea = inGrid;
        init();

    }
    
    private void init(){
        tb = new Textbox();
        tb.setId("tb");
        tb.setParent(this);
        if(gridTextArea){
        	tb.setClass("cbx-textarea-tb");
        	// Client-side listeners restyle the fellow image on focus and blur without a server
        	// round trip.
        	tb.setWidgetListener("onFocus", "this.$f('img').setSclass('cbx-textarea-img-click');");
        	tb.setWidgetListener("onBlur", "this.$f('img').setSclass('cbx-textarea-img');");
        	tb.setWidth("550px");
            img = new Image();
	        img.setId("img");
	        img.setClass("cbx-textarea-img");
	        img.setParent(this);
        }
        else{
            popupButton = new Div();
            // The relative offset pulls the 15px clickable square 20px to the left, back over the
            // textbox, and z-index keeps it above the textbox.
            popupButton.setStyle("display:inline-block;width:15px;height:15px;position:relative;left:-20px;z-index:1;cursor: pointer;");
            popupButton.setId("popupButton");
            popupButton.setParent(this);
        }
    	// Wiring runs after every child exists; addForwards links the popupButton, img and tb
    	// events to the onClick$ and onChange$ methods below by their names.
    	Components.wireVariables(this, this);
    	Components.addForwards(this, this);
    }

    public void onClick$popupButton() {
    	// The popup is built on first use and then found again as a fellow, so its title,
    	// read-only state and buttons follow the readonly flag as it was when the popup was built.
    	Window win = (Window) getFellowIfAny("popupWin");
    	if(win == null) {
    		win = initPopupWin();
    	}
        final Textbox text = (Textbox) win.getFellowIfAny("text");

        // Copies the current text in each time the popup opens, discarding any unsaved edits left
        // in it.
        text.setValue(tb.getValue());

        try {
			win.doModal();
		} catch (SuspendNotAllowedException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
    }
    
    /**
     * Same flow as onClick$popupButton, reached from the grid-mode image.
     */
    public void onClick$img() {
    	Window win = (Window) getFellowIfAny("popupWin");
    	if(win == null) {
    		win = initPopupWin();
    	}
        final Textbox text = (Textbox) win.getFellowIfAny("text");

        text.setValue(tb.getValue());

        try {
			win.doModal();
		} catch (SuspendNotAllowedException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
    }
    
    public void onChange$tb(Event event) throws InterruptedException {
    	// The textbox change arrives here as a forward event, so the original input event is
    	// unwrapped to get the new text.
    	InputEvent inputEvent = (InputEvent) ((ForwardEvent) event).getOrigin();
    	Object value = inputEvent.getData();
	    
        // Posted rather than sent, so listeners on this component run after the current event
        // finishes.
        Events.postEvent("onChange", this, value);
    }
    
    private Window initPopupWin() {
        final Window popupWin = new Window();
        popupWin.setClosable(true);
        if(readonly) {
        	popupWin.setTitle("Readonly");
        } else {
        	popupWin.setTitle("Please input");
        }
        popupWin.setParent(this);
        popupWin.setId("popupWin");

        final Textbox text = new Textbox();
        text.setId("text");
        text.setRows(9);
        text.setCols(60);
        text.setReadonly(readonly);
        text.setFocus(false);

        popupWin.appendChild(text);

        Hlayout hl = new Hlayout();
        hl.setWidth("100%");
        hl.setStyle("text-align:center");

        popupWin.appendChild(hl);

        Button close = new Button("Close");
        close.addEventListener(Events.ON_CLICK, new EventListener() {
            @Override
            public void onEvent(Event event) throws Exception {
                // Close only closes the popup and leaves the textbox text untouched.
                Events.sendEvent(Events.ON_CLOSE, popupWin, null);
            }
        });
        hl.appendChild(close);

        if(!readonly) {
	        Button ok = new Button("OK");
	        ok.addEventListener(Events.ON_CLICK, new EventListener() {
	            @Override
	            public void onEvent(Event event) throws Exception {
	                // The text is read before the popup closes, then written to the textbox and
	                // announced as onChange.
	                String value = text.getValue();
	
	                Events.sendEvent(Events.ON_CLOSE, popupWin, null);
	
	                tb.setValue(value);
	                Events.postEvent("onChange", CbxTextarea.this, value);
	            }
	        });
	        hl.appendChild(ok);
	
	        Button reset = new Button("Reset");
	        reset.addEventListener(Events.ON_CLICK, new EventListener() {
	            @Override
	            public void onEvent(Event event) throws Exception {
	                // Reset clears only the popup box; the textbox keeps its value until OK is
	                // pressed.
	                text.setValue("");
	                text.focus();
	            }
	        });
	        hl.appendChild(reset);
        }
        
        return popupWin;
    }

    public boolean getReadonly() {
        return this.readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
        // Read-only disables the inner textbox itself, not just editing in the popup.
        tb.setDisabled(this.readonly);
        if(this.readonly){
            // setStyle replaces the whole inline style, so setReadonly and setMandatory overwrite
            // each other's styling and the last call wins.
            tb.setStyle("border: 0 none;");
        }
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        if(mandatory) {
            tb.setStyle("background: url(../img/icon_mandatory.jpg) left center repeat-y;padding-left: 3px;border-left: 0 none;");
        }
    }

    public void setRows(int rows) {
        tb.setRows(rows);
    }

    public int getRows() {
        return tb.getRows();
    }

    public void setCols(int cols) {
        tb.setCols(cols);
    }

    public int getCols() {
        return tb.getCols();
    }

    public void setTextboxWidth(String width) {
        tb.setWidth(width);
    }

    public String getTextboxWidth() {
        return tb.getWidth();
    }

    public void setValue(String value) {
        tb.setValue(value);
    }

    public String getValue() {
        return tb.getValue();
    }

    public void setConstraint(String constr) {
        tb.setConstraint(constr);
    }
}
