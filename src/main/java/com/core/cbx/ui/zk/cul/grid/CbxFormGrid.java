/*
 * A form grid that shows row numbers and appends entities to its list model. The no-argument
 * addItem asks the action dispatcher to create a new document for the grid's entity name. It
 * passes the grid id and the parent and main entities found through the "composer" attribute, then
 * places the result with addItem(entity). In paging mold the entity lands at the end of the active
 * page instead of the end of the list. Disabling the grid also disables its children, while
 * enabling does not touch them.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.helper.ComponentDisableHelper;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.ListModelList;

public class CbxFormGrid extends BaseGrid implements Disable{
	
	private boolean disabled;

	public CbxFormGrid(){
		super();
		setShowRowNum(true);
	}
	
	
	public DynamicEntity addItem(){
		String entityName = getEntityName();
		// The entity name is required, and without it no action is dispatched.
		if(entityName == null){
			throw new UIException("Grid Entity name is null!");
		}
		NewDoc actionContext = new NewDoc(entityName,getId(),getParentEntity(),getMainEntity());
		try{
			ActionDispatcher.execute(actionContext);
		}catch(ActionException e){
			// Action failures are converted by the handler and rethrown as its exception.
			throw UIExceptionHandler.getInstance().handle(e);
		}
		DynamicEntity newDoc =  (DynamicEntity)actionContext.getResultValue("docEntity");
		return addItem(newDoc);
	}
	
	
	
	/**
	 * Add a new entity to grid model.
	 * 
	 * @param entity
	 * @return
	 */
	public DynamicEntity addItem(DynamicEntity entity){
		// The model must be a ListModelList, or the cast fails.
		ListModelList model = (ListModelList)getModel();
		if(getMold().equals("paging")){
			int activePg = getPaginal().getActivePage();
			int pgSize = getPageSize();
			// Index is one past the active page's last slot, with the page counted from zero. With
			// page 1 and size 10 it is 20, so the entity is inserted at 19 when the model holds 20
			// or more items and appended otherwise.
			int index = pgSize*(activePg+1);
			if(model.getSize()<index){
				model.add(entity);
			}else{
				model.add(index-1,entity);
			}
		}else{
			model.add(entity);
		}
		
		return entity;
	}


	@Override
	public boolean isDisabled() {
		return disabled;
	}


	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		// Only disabling is propagated to child components.
		if(this.disabled){
			ComponentDisableHelper.setChildDisable(this);
		}
	}
	
	
	public void onShowDetail(){
		Map<String,Object> actCtx = new HashMap<String,Object>();
		// The action receives the composer attribute and this grid as its context.
		actCtx.put("$composer", this.getAttribute("composer"));
		actCtx.put("$target", this);
		ActionExecutor.execute("ShowGridCustFieldAction", null, actCtx);
	}
	
	private DynamicEntity getParentEntity(){
		DynamicEntity parentEntity = null;
		// With no composer attribute, or a datasource that is not a DynamicEntity, the parent
		// entity is null.
		GenericComposer composer = (GenericComposer)this.getAttribute("composer");
		if(composer != null && composer.getDatasource() instanceof DynamicEntity){
			parentEntity = (DynamicEntity)composer.getDatasource();
		}
		return parentEntity;
	}
	
	private DynamicEntity getMainEntity(){
		DynamicEntity mainEntity = null;		
		GenericComposer mainComposer = (GenericComposer)this.getAttribute("composer");
		// Walk up popup composers to reach the main one.
		while(mainComposer instanceof BasePopupComposer){
			mainComposer = ((BasePopupComposer)mainComposer).getParentComposer();	
		}
		// The loop stops at the first non-popup composer or at null, and null yields no main
		// entity.
		if(mainComposer != null && mainComposer.getDatasource() instanceof DynamicEntity){
			mainEntity = (DynamicEntity)mainComposer.getDatasource();
		}
		return mainEntity;
	}

}
