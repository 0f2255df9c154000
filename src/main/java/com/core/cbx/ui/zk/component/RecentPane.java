/*
 * Keeps the list of recently accessed documents and renders it as links inside a div under a given
 * root component. reload and add fetch the list through actions, and delete asks the server to
 * drop one entry; each then rebuilds the display with refresh. Clicking an entry's link opens its
 * document through MainWin, and clicking its delete span removes the entry.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.AddRecentAccess;
import com.core.cbx.action.actionContext.GetRecentAccess;
import com.core.cbx.action.actionContext.RemoveRecentAccess;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.doc.Recent;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Span;

public class RecentPane implements Serializable{
	private static final long serialVersionUID = -7255635083235216783L;
	private static final String DEFAULT_SIZE = "10";
	private final Component rootEl;
	/**
	 * Container whose children are rebuilt on every refresh; show and hide toggle only this div.
	 */
	private final HtmlBasedComponent recentitems;
	/**
	 * Ordered oldest first; reload or add must set it before refresh or delete run.
	 */
	private List<Recent> recents;

	public RecentPane(Component rootEl){
		this.rootEl = rootEl;
		this.recentitems = new Div();
		recentitems.setSclass("menuitems");
		recentitems.setParent(rootEl);
	}

	@SuppressWarnings("unchecked")
	public void reload(String naviModuleId){
		GetRecentAccess actionContext = new GetRecentAccess();
		try{
			ActionDispatcher.execute(actionContext);
			recents = (List<Recent>) actionContext.getResultValue("result");
		}catch(ActionException e){
			throw UIExceptionHandler.getInstance().handle(e);
		}
		refresh();
	}

	public void refresh(){
		List items = recentitems.getChildren();
		if(items != null && items.size() > 0)
			Components.removeAllChildren(recentitems);
		
		// A blank configured value falls back to 10 entries.
		int recentSize = Integer.parseInt(StringUtils.defaultIfBlank(
				SystemConfigManager.getInstance().getConfigValue("ui.size.recent", "0"), DEFAULT_SIZE));
		
		// newest entries are at the end of the list, so walk it backwards
		for(int i = recents.size(); i > Math.max(recents.size() - recentSize, 0); i--){
			// With 15 recents and a size of 10, i runs from 15 down to 6, so indexes 14 to 5 are
			// shown newest first; with 3 recents the lower bound is 0 and all three appear.
			final int index = i-1;
			final Recent recent = recents.get(index);
			Span item = new Span();
			item.setSclass("menuitem");
			// A missing or blank reference number is shown as N/A.
			A entry = new A(StringUtils.defaultIfBlank(recent.getRefNo(), "N/A"));
			item.appendChild(entry);
			
			entry.setWidgetAttribute("title", recent.getDesc());
			entry.addEventListener("onClick", new EventListener(){
				public void onEvent(Event event) throws Exception{
					Map<String, Object> actContext = new HashMap<String, Object>();
					actContext.put("moduleId", recent.getModuleId());
					actContext.put("docId", recent.getDocId());
					actContext.put("docVersion", recent.getDocVersion());
					// Opens the entry's document by module, id and version through the
					// OpenDocAction UI action.
					MainWin.getCurrent().doUiAction("OpenDocAction", "", actContext);
				}
			});
			
			Span del = new Span();
			del.setSclass("btndel");
			del.addEventListener("onClick", new EventListener(){
				public void onEvent(Event event) throws Exception{
					// Passes the entry's position in recents at render time, which the server uses
					// to pick the entry to remove.
					delete(index);
				}
			});
			item.appendChild(del);
			recentitems.appendChild(item);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void add(String moduleId, String docId, Integer docVersion, String refNo){
		AddRecentAccess actionContext = new AddRecentAccess(moduleId, docId, docVersion, refNo, 
				LabelManager.getInstance().getLabel("lbl."+moduleId, CbxUiUtils.getCurrentLocale()));
		try{
			ActionDispatcher.execute(actionContext);
			recents = (List<Recent>) actionContext.getResultValue("result");
			refresh();
		}catch(ActionException e){
			UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	/**
	 * The server returns the removed Recent, which is dropped from the local list by equality
	 * before the redraw, so later indexes shift down by one.
	 */
	public void delete(int index){
		RemoveRecentAccess actionContext = new RemoveRecentAccess(index);
		try{
			ActionDispatcher.execute(actionContext);
			Recent removed = (Recent) actionContext.getResultValue("result");
			recents.remove(removed);
			refresh();
		}catch(ActionException e){
			UIExceptionHandler.getInstance().handle(e);
		}
	}

	public void show(){
		recentitems.setVisible(true);
	}
	
	public void hide(){
		recentitems.setVisible(false);
	}
}
