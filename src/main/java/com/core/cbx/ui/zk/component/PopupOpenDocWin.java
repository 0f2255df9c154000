/*
 * Shows an existing document's form in a large modal popup and, on close, warns about unsaved
 * changes or releases the document lock. createWin takes the entity from the action context and
 * renders its form in the version matching the entity. It also merges optional extra page
 * arguments and adds the caller's buttons before opening the window modally under the main window.
 * On close, the form is saved through its composer, and the composer's datasource replaces the
 * held entity before the locking and status checks run.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.UnlockDocByCurrUser;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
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

public class PopupOpenDocWin extends Window{
	/**
	 * Action context key whose map, if present, is copied into the arguments of the rendered ZUL
	 * page.
	 */
	public static final String CONSTANTS_PARAMS = "params";
	private static final long serialVersionUID = 1L;
	
	private static final CNTLogger log = LogFactory.getLogger(PopupOpenDocWin.class);
	
	private DynamicEntity doc = null;
	
	@SuppressWarnings("unchecked")
	protected void createWin(Map<String, Object> actContext){
		ZKFormEngine formEngine = new ZKFormEngine(); 
		
		setId((String) actContext.get("id"));
		setWidth("99%");
		setHeight("90%");
		setSclass("cnt-popup-doc-win");
		setTitle("CBX");
		setTop("36px");
		setClosable(true);
		
		MainWin win = (MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin");
		Map<String, Object> arg = new HashMap<String, Object>();
		
		String moduleId = (String) actContext.get("moduleId");
		// The document is used as given; if it is null nothing is rendered, and the window is
		// neither attached nor shown.
		doc = (DynamicEntity) actContext.get("doc");
		
		Map<String, Object> buttons = (Map<String, Object>) actContext.get("buttons");

		if(doc != null){
			// The entity's own version selects the form version, so entity version 3 gives form
			// version "3"; without a version "1" is used.
			String formVersion = doc.getEntityVersion() == null ? "1" : String.valueOf(doc.getEntityVersion());
			FormDef formConf = formEngine.loadFormConf(moduleId, formVersion, doc);
		
			arg.put("module", moduleId);
			arg.put("formConf", formConf);
			arg.put("doc", doc);
			
			Map<String, Object> params = (Map<String, Object>) actContext.get(CONSTANTS_PARAMS); 
			if(params != null){
				// Copied after module, formConf and doc, so a params entry with one of those keys
				// replaces it.
				arg.putAll(params);
			}
			
			// Must stay the window's first child, since popupFormDataBinding reads the composer
			// from getFirstChild.
			appendChild(Executions.createComponentsDirectly(formEngine.transform(moduleId, formVersion, formConf), "zul", null, arg));
			
			initButtons(buttons);
			
			setParent(win);
			doModal();
		}
	}
	
	/**
	 * Wraps the Buttons given as map values in one div after the form and labels each with its
	 * key; a null or empty map adds nothing.
	 */
	@SuppressWarnings("unchecked")
    private void initButtons(Map<String, Object> buttons) {
		if (buttons != null && !buttons.isEmpty() ) {
			Div buttonDiv = new Div();
			buttonDiv.setParent(this);
			buttonDiv.setSclass("cbx-col-sorting-btn");
			for (Map.Entry<String, Object> entry : buttons.entrySet()) {
				String label = entry.getKey();
				Button button = (Button) entry.getValue();
				button.setLabel(label);
				button.setParent(buttonDiv);
			}
		}
	}
	
	/**
	 * The parameter order differs from LoadDoc, which receives docId, entityVersion and
	 * moduleCode; the entity comes from the "docEntity" result entry.
	 */
	protected DynamicEntity loadDoc(String moduleCode, String docId, Integer entityVersion) throws ActionException{
		LoadDoc loadDoc = new LoadDoc(docId, entityVersion, moduleCode);
		ActionDispatcher.execute(loadDoc);
		Map resultMap = (Map) loadDoc.getResultMap();
		DynamicEntity doc = (DynamicEntity) resultMap.get("docEntity");
		
		return doc;
	}
	
	/**
	 * Warns when the entity is locked with its full entity modified, or still has internal status
	 * $new; otherwise a locked document is closed and then unlocked, and an unlocked one is only
	 * closed.
	 */
	@Override
	public void onClose(){
		
		popupFormDataBinding();
		
		boolean isModified = false;
		 if(doc != null) {
    		 if((StringUtils.equals(ObjectUtils.toString(doc.get("lockingStatus")), "$locked")
                 && doc.isFullEntityModified()
                || StringUtils.equals(ObjectUtils.toString(doc.get("internalStatus")), "$new"))){
                isModified = true;
    		 }
		 }
		 
		if(isModified){
	    	// Nothing happens on Cancel; on OK the lock is released before the window closes.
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
		     if (StringUtils.equals(ObjectUtils.toString(doc.get("lockingStatus")), "$locked")) {
    			closePopupWin();
    			unlockCurrentDoc();
		     } else {
		             closePopupWin();
    		    		
		     }
		}
		 
	}
	
	/**
	 * Pushes the form's bound values through the composer found under "$c" before onClose inspects
	 * the document.
	 */
	private void popupFormDataBinding(){ 
		 Component popupForm = getFirstChild() ;
		 BaseFormComposer popupFormComposer = (BaseFormComposer) popupForm.getAttribute("$c");
		 popupFormComposer.saveAll();
		 // A save in the popup reloads the form with the stored document, which is the one to check.
		 doc = (DynamicEntity) popupFormComposer.getDatasource();
	}
	
	private void unlockCurrentDoc(){   
		try{
			// Uses the id of the document as refreshed by popupFormDataBinding.
			UnlockDocByCurrUser discardDoc = new UnlockDocByCurrUser(doc.getId());
			 ActionDispatcher.execute(discardDoc);
			}catch(ActionException e){
				throw new UIException("Fail to unlock the current document.", e);
			}
	}
	
	private void closePopupWin(){
		super.onClose();
	}
}
