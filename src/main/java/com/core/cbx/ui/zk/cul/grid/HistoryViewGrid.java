/*
 * A view grid whose rows are the history records of the entity stored in the context map under
 * "mainEntity". getViewData runs a ListHistoryView action with the current importantOnly flag, and
 * a toolbar checkbox updates that flag. The click handler does not reload the data, so a change
 * applies on the next load.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListHistoryView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Checkbox;

public class HistoryViewGrid extends ViewGrid{
	private static final long serialVersionUID = 7064737522165349198L;
	
	protected boolean importantOnly;
	
	private final Map<String,Object> actionContext;

	public HistoryViewGrid(Map<String,Object> context) {
		this.actionContext = context;
		// The flag starts true to match the checkbox, which is created checked.
		this.importantOnly = true;
	}
	
	
	@Override
	protected List<DynamicEntity> getViewData(Map<String, Object> params) {
		DynamicEntity entity = (DynamicEntity)this.actionContext.get("mainEntity");
		ListHistoryView actionContext = new ListHistoryView(this.getView(),entity);
		actionContext.setImportantOnly(importantOnly);
		try{
			ActionDispatcher.execute(actionContext);
			@SuppressWarnings("unchecked")
			List<DynamicEntity> result = (List<DynamicEntity>)actionContext.getResultValue("result");
			return result;
		}catch(ActionException e){
			// Action failures are rethrown as the handler's exception.
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		Checkbox ioc = new Checkbox(); 
		ioc.setLabel(CbxUiUtils.getLabel("lbl.message.common.showImportantOnly"));
		ioc.setChecked(true);
		ioc.addEventListener("onClick", new EventListener<Event>(){

			@Override
			public void onEvent(Event event) throws Exception {
				// Only the flag changes here, and the displayed rows stay as they are until data
				// is fetched again.
				importantOnly = ((Checkbox)event.getTarget()).isChecked();
			}
			
		});
		// The checkbox is appended after the inherited toolbar items.
		toolBar.appendChild(ioc);
	}
	
}
