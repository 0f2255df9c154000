/*
 * Builds a modal popup that shows the form of a newly created document, then on close decides
 * whether to warn, unlock or just close. createWin runs the NewDoc action and fills the new entity
 * with the caller's default values. It then renders the entity's form as ZUL through ZKFormEngine,
 * adds the caller's buttons below it and opens the window modally under the main window. onClose
 * first pushes the form's values through its composer, then checks the entity's locking and
 * internal status to pick a path.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.actionContext.UnlockDocByCurrUser;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class PopupNewDocWin extends Window{

private static final long serialVersionUID = 1L;
	
	private static final CNTLogger log = LogFactory.getLogger(PopupNewDocWin.class);
	
	/**
	 * Form version passed to both loadFormConf and transform, so the rendered page matches the
	 * loaded definition.
	 */
	private static final String FORM_VERSION = "1";
	private static final String WINDOW_WIDTH = "80%";
	private static final String WINDOW_HEIGHT = "80%";
	private static final String WINDOW_CONTENT_STYLE = "overflow:auto";
	private static final String WINDOW_SCLASS = "cnt-grid-popup-win";
	private static final String WINDOW_TITLE = " ";
	private static final String MAINWIN_ID = "mainWin";
	private static final String BTN_DIV_SCLASS = "cbx-col-sorting-btn";

	
	
	/**
	 * Created anew by each createWin call and excluded from serialization; it is only used while
	 * the window is built.
	 */
	private transient ZKFormEngine formEngine; 
	
	/**
	 * Set from the NewDoc result in createWin; every close path reads this same entity.
	 */
	private DynamicEntity newDoc = null;
	
	@SuppressWarnings("unchecked")
	protected void createWin(Map<String, Object> actContext){
		formEngine = new ZKFormEngine(); 
		
		setId((String) actContext.get("id"));
		setWidth(WINDOW_WIDTH);
		setHeight(WINDOW_HEIGHT);
		setContentStyle(WINDOW_CONTENT_STYLE);
		setSclass(WINDOW_SCLASS);
		setTitle(WINDOW_TITLE);
		setClosable(true);
		
		// The popup is attached to the component with id mainWin on the desktop's first page, and
		// the cast requires it to be a MainWin.
		MainWin win = (MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow(MAINWIN_ID);
		Map<String, Object> arg = new HashMap<String, Object>();
		
		try{
			String entityName = (String) actContext.get("entityName");
			String moduleId = (String) actContext.get("moduleId");
			Map<String, Object> defaultValue = (Map<String, Object>) actContext.get("defaultValue");
			Map<String, Object> buttons = (Map<String, Object>) actContext.get("buttons");
			NewDoc actionContext = new NewDoc(entityName);
			ActionDispatcher.execute(actionContext);	
			
			newDoc = (DynamicEntity) actionContext.getResultValue("docEntity");
			// init the default value
			if (defaultValue != null && !defaultValue.isEmpty()) {
				for (Map.Entry<String, Object> entry : defaultValue.entrySet()) {
					String key = entry.getKey();
					// Every default is stored as its toString text, so the number 5 is put as "5";
					// a null value in the map throws NullPointerException here.
					String value = entry.getValue().toString();
					newDoc.putValue(key, value);
				}
			}
		
			String formVersion = FORM_VERSION;
			// The form definition is loaded with the already defaulted entity, and the same entity
			// is handed to the ZUL page as "doc".
			FormDef formDef = formEngine.loadFormConf(moduleId, formVersion, newDoc);
			
			arg.put("module", moduleId);
			arg.put("formConf", formDef);
			arg.put("doc", newDoc);
			
			// The form becomes the window's first child, which popupFormDataBinding relies on when
			// it reads the composer back.
			appendChild(Executions.createComponentsDirectly(formEngine.transform(moduleId, formVersion, formDef), "zul", null, arg));
		
			initButtons(buttons);
			
			// Content and buttons are complete before the window is attached and shown modally.
			setParent(win);
			doModal();
		}catch(ActionException e){
			// Action failures are converted by UIExceptionHandler and rethrown, so the window is
			// then neither attached nor shown.
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	/**
	 * Each map key becomes the label of the Button stored as its value; all buttons go into one
	 * div appended after the form, in the map's iteration order, and a null or empty map adds
	 * nothing.
	 */
	@SuppressWarnings("unchecked")
	private void initButtons(Map<String, Object> buttons) {
		if (buttons != null && !buttons.isEmpty()) {
			Div buttonDiv = new Div();
			buttonDiv.setParent(this);
			buttonDiv.setSclass(BTN_DIV_SCLASS);
			for (Map.Entry<String, Object> entry : buttons.entrySet()) {
				String label = entry.getKey();
				Button button = (Button) entry.getValue();
				button.setLabel(label);
				button.setParent(buttonDiv);
			}
		}
	}
	
	/**
	 * Runs the LoadDoc action and returns the entity stored under "docEntity" in its result map;
	 * action failures propagate to the caller.
	 */
	protected DynamicEntity loadDoc(String docId, int entityVersion, String moduleCode) throws ActionException{
		LoadDoc loadDoc = new LoadDoc(docId, entityVersion, moduleCode);
		ActionDispatcher.execute(loadDoc);
		Map resultMap = (Map) loadDoc.getResultMap();
		DynamicEntity doc = (DynamicEntity) resultMap.get("docEntity");
		
		return doc;
	}
	
	/**
	 * The warning is needed when the entity is locked and its full entity is marked modified, or
	 * when its internal status is $new, since && binds tighter than ||; a $new document always
	 * warns, while a locked unmodified one is closed and then unlocked.
	 */
	@Override
	public void onClose(){
		
		popupFormDataBinding();
		
		boolean isModified = false;
		 
		if (newDoc != null) {
    	     if((StringUtils.equals(ObjectUtils.toString(newDoc.get("lockingStatus")), "$locked")
    	             && newDoc.isFullEntityModified()
    	            || StringUtils.equals(ObjectUtils.toString(newDoc.get("internalStatus")), "$new"))){
    	         isModified = true;
    	     } 
		}
		  
		 
		if(isModified){
	    	// The listener runs when the user answers; only OK unlocks and closes, and Cancel
	    	// leaves the popup open with its data.
	    	Messagebox.show(CbxUiUtils.getLabel("lbl.msg.warning.awayFromDoc"), CbxUiUtils.getLabel("lbl.popup.title.warning"), Messagebox.OK | Messagebox.CANCEL, Messagebox.EXCLAMATION, new EventListener<Event>() {
	            public void onEvent(Event evt) throws InterruptedException {
	            	//confirm to discard the changes to the doc 
	                if (evt.getName().equals(Messagebox.ON_OK)) {			    			
	    			 	unlockCurrentDoc();
	    			 	closePopupWin();
	                }
	            }
	        });	    
		} else {
		     if (StringUtils.equals(ObjectUtils.toString(newDoc.get("lockingStatus")), "$locked")) {
    			// The window is closed before the unlock, so a failed unlock surfaces as a
    			// UIException after the popup is already gone.
    			closePopupWin();
    			unlockCurrentDoc();
		     } else {
		             closePopupWin();
    		    		
		     }
		}
		 
	}
	
	/**
	 * Reads the composer stored under the "$c" attribute of the form component and calls saveAll,
	 * so createWin must have rendered the form first.
	 */
	private void popupFormDataBinding(){ 
		 Component popupForm = getFirstChild() ;
		 BaseFormComposer popupFormComposer = (BaseFormComposer) popupForm.getAttribute("$c");
		 popupFormComposer.saveAll();
	}
	
	private void unlockCurrentDoc(){   
		try{
			// Releases the current user's lock on the new entity by its id; action failures are
			// wrapped in UIException.
			UnlockDocByCurrUser discardDoc = new UnlockDocByCurrUser(newDoc.getId());
			 ActionDispatcher.execute(discardDoc);
			}catch(ActionException e){
				throw new UIException("Fail to unlock the current document.", e);
			}
	}
	
	private void closePopupWin(){
		// Goes straight to Window.onClose, skipping the checks in the overriding onClose.
		super.onClose();
	}
	
}
