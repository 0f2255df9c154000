/*
 * Search window for history views. It replaces the normal search with a ListUnifyHistoryView
 * action and caps the grid at 1000 rows. It also sends the advanced search, sorting and column
 * windows the same action-context map it was built with. Before opening each of those windows it
 * writes a marker key into that shared map.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListUnifyHistoryView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.impl.XulElement;

public class HistorySearchViewWin extends SearchViewWin {
	/**
	 *logger  管理日志
	 */
	private static final CNTLogger LOGGER = LogFactory
			.getLogger(HistorySearchViewWin.class);
	public static final String DEFAULT_DATE_RANGE="BWT1W";
	public static final String ENTITY_NAME = "entityName";
	public static final String FORM_ID = "formId";
	public static final String TITLE_LABEL_KEY = "lbl.common.";
	
	private static final long serialVersionUID = 1L;
	/**
	 * The map given to the constructor, and also passed to the superclass. Marker keys added later
	 * stay in it for every window that receives it.
	 */
	protected final Map<String,Object> actContext;
	
	public HistorySearchViewWin(ViewDefinition viewDefinition,Map<String,Object> actContext) {
		super(viewDefinition,actContext);
		this.actContext=actContext;
	}
	
	@Override
	public void doSearch(){
		try {
			// Start time for the debug log, which reports the action's duration in milliseconds.
			long s=System.currentTimeMillis();
			ListUnifyHistoryView actionContext=new ListUnifyHistoryView(this.viewDefinition);
			ActionDispatcher.execute(actionContext);
			@SuppressWarnings("unchecked")
			List<DynamicEntity> result = (List<DynamicEntity>) actionContext
					.getResultValue("result");
			long e=System.currentTimeMillis();
			LOGGER.debug("ListUnifyHistoryView  cost: "+(e-s)+"MS");
			// Larger results are trimmed with a warning: 1500 rows show rows 0 to 999 only.
			if (result.size() > 1000) {
				// 搜索结果过多提示
				MessageUtil.warning(CbxUiUtils
						.getLabel("lbl.message.common.narrowSearch"));
				this.searchGrid.setModel(new ListModelList(result.subList(0,
						1000)));
			} else {
				// 将搜索结果集绑定到grid上
				this.searchGrid.setModel(new ListModelList(result));
			}
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	
	@Override
	public void advancedSearchEventListener(A advancedSearch,ViewDefinition viewDefinition){
		// Marks the shared context as history before the advanced search window reads it.
		actContext.put("historyActContext", "historyActContext");
		MainWin mainWin = MainWin.getCurrent();	
		// The advanced search uses the main window's current search view definition, not this
		// window's. Nothing happens if there is none.
		SearchViewWin searchViewWin = mainWin.getSearchViewWin();
		if(searchViewWin!=null){							
			if (!MainWin.Status.VIEW.equals(mainWin.getStatus())){
				// If the main window is not in VIEW status, it switches to the search view before
				// the advanced search data model is set up.
				mainWin.renderView(searchViewWin);
			}
			this.advSearchWin.initDataModel(searchViewWin.getViewDefinition(), false, "searchView",actContext);
		}
	}

	@Override
	public void sortEventListener(XulElement xulElement) {
		xulElement.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>(){

			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// The sorting window is created once with the history marker and then reused; each
				// click re-attaches it and reloads it with this window's view definition before it
				// opens as a modal.
				if(sortWin == null){
					actContext.put(SortingWin.HISTORY_ACTCONTEXT, SortingWin.HISTORY_ACTCONTEXT);
					sortWin = new SortingWin(actContext);
				}
				
				sortWin.setParent(HistorySearchViewWin.this);
				sortWin.reload(HistorySearchViewWin.this.viewDefinition);
				sortWin.doModal();
			}		
		});
	}
	
	@Override
	protected void createAddDelColsWin(final ViewDefinition view) {
		// Each click passes the shared context again and re-initialises the columns from the view
		// given here, then opens the window as a modal under the main window.
		this.addDelColsWin = new AddDelColumnsWin();
		
		this.addDelCols.addEventListener(Events.ON_CLICK,
				new EventListener<MouseEvent>() {
					@Override
					public void onEvent(MouseEvent event) throws Exception {
						HistorySearchViewWin.this.addDelColsWin.setActContext(actContext);
						HistorySearchViewWin.this.addDelColsWin.setParent(MainWin
								.getCurrent());
						HistorySearchViewWin.this.addDelColsWin.initAddDelCols(view);
						HistorySearchViewWin.this.addDelColsWin.doModal();
					}
				});
	}
}
