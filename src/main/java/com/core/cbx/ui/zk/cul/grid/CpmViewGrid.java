/*
 * A search view grid that shows only the cpmSum and cpmTask columns of a view and fills each row's
 * "cpmTasks" collection on demand. Setting the model, changing the page size or an onPaging event
 * from the pager all run putCpmTaskData. That method loads tasks for the rows of the active page
 * only, in one action call, matched to rows by their "cpmDocId". Rows that already hold a cpmTasks
 * collection are skipped, so returning to a loaded page sends no new request.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.event.PagingEvent;

public class CpmViewGrid extends SearchViewGrid {
	
	public final static String COLUMN_ID_CPM_SUM = "cpmSum";
	
	public final static String COLUMN_ID_CPM_TASK = "cpmTask";
	
	public final static String ATTR_KEY_VIEW = "VIEW";
	
	private static final long serialVersionUID = 496509309514988542L;

	public CpmViewGrid(){
		
		// Registering on the pager ties task loading to every page switch.
		this.getPaginal().addEventListener("onPaging", new EventListener<PagingEvent>() {
			
			@Override
			public void onEvent(PagingEvent evt) throws Exception {
				putCpmTaskData();
			}
		});
	}
	
	/**
	 * Loads CPM task data for the rows of the active page that don't have it yet.
	 */
	private void putCpmTaskData(){
		int page = this.getPaginal().getActivePage();
		// From and to cover the active page, so page 2 with size 20 gives rows 40 to 59. The loops
		// also stop at the model size so a short last page is handled.
		int from = page * getPageSize();
		int to = (page + 1) * getPageSize();

		ListModel list = getModel();
		if(list == null){
			return;
		}
		
		List<String> docIdList = new ArrayList<String>();
		for (int i = from; i < to && i < list.getSize(); i++) {
			DynamicEntity data = (DynamicEntity)list.getElementAt(i);
			// A null collection marks a row whose tasks are not loaded yet.
			if(data.getEntityCollection("cpmTasks") == null){
				docIdList.add(data.getString("cpmDocId"));
			}
		}
		
		// With nothing missing, no action is dispatched.
		if(CollectionUtils.isEmpty(docIdList)){
			return;
		}
		
		String[] cpmDocIds = docIdList.toArray(new String[docIdList.size()]);
		RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmDocIds);
		try {
			ActionDispatcher.execute(retrieveCpmTask);
		} catch (ActionException e) {
			// The handled exception is not thrown, and the rows keep no tasks, so a later paging
			// or model change asks for them again.
			UIExceptionHandler.getInstance().handle(e);
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, List<DynamicEntity>> cpmTasks = (Map<String, List<DynamicEntity>>)retrieveCpmTask.getResultValue("result");
		
		// The second pass writes the result into the same rows that were requested, looking each
		// up by its doc id.
		for (int i = from; i < to && i < list.getSize(); i++) {
			DynamicEntity data = (DynamicEntity)list.getElementAt(i);
			if(data.getEntityCollection("cpmTasks") == null){
				data.put("cpmTasks", cpmTasks.get(data.getString("cpmDocId")));
			}
		}
	}
	
	/**
	 * Build columns header.
	 * @param view View.
	 * @param gridType Grid type.
	 */
	@Override
	protected void buildColumns(ViewDefinition view,String gridType) {
		// Existing headers are removed first so a rebuild does not duplicate columns.
		if (cols.getChildren() != null && cols.getChildren().size() > 0) {
			Components.removeAllChildren(cols);// Remove all.
		}
		
		this.setFrozenColumns(frozenIndex);
		
		// All other view columns are ignored. The order is sum then task, and an absent column is
		// skipped.
		ViewColumn cpmSum = view.getColumn(COLUMN_ID_CPM_SUM);
		ViewColumn cpmTask = view.getColumn(COLUMN_ID_CPM_TASK);
		
		List<ViewColumn> columns = new ArrayList<ViewColumn>();
		if(cpmSum != null){
			columns.add(cpmSum);
		}
		
		if(cpmTask != null){
			columns.add(cpmTask);
		}
		
		BaseColumn col;
		for(ViewColumn column : columns){
			col = new BaseColumn();
			col.setParent(cols);
			col.setId(column.getFieldId());
			col.setFormat(column.getDataFormat());
			col.setType(column.getColumnType());
			col.setReadonly(true);
			// uiAction
			col.setUiAction(column.getAction());
			col.setActionParams(column.getActionParams());
			// width
			if (!StringUtils.isEmpty(column.getColumnWidth())) {
				col.setWidth(column.getColumnWidth());
			}
			
			// Each column keeps its view under the "VIEW" attribute.
			col.setAttribute(ATTR_KEY_VIEW, view);
		}
		
		  
	}
	
	
	@Override
	public void setModel(final ListModel model) {
		// The model is installed first so the loader reads the new rows.
		super.setModel(model);
		putCpmTaskData();
	  }
	
	
	@Override
	public void setPageSize(int pgsz) throws WrongValueException {
		// The page size is applied first so the page range is computed with it.
		super.setPageSize(pgsz);
		putCpmTaskData();
	  }
}
