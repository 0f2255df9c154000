/*
 * A text box whose client widget sends three custom commands. service handles each one by updating
 * the value or block state first and then posting the matching event; any other command goes to
 * Textbox. Block mode empties the box and makes it read-only. The flag is pushed to the client
 * with a smart update.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.ui.zk.cul.event.BlockEvent;
import com.core.cbx.ui.zk.cul.event.ClearEvent;
import com.core.cbx.ui.zk.cul.event.SearchEvent;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Textbox;

/**
 * <p>
 * Searchbox is similar to textbox but it has a button for processing search.
 * There are 3 built-in events for a search box:
 * <ul>
 * <li>Searchbox.EVT_ON_SEARCH.</li>
 * <li>Searchbox.EVT_ON_CLEAR.</li>
 * <li>Searchbox.EVT_ON_BLOCK.</li>
 * </ul>
 * </p>
 * 
 */
public class Searchbox extends Textbox {

	public static final String EVT_ON_SEARCH = "onSearch";
	public static final String EVT_ON_CLEAR =  "onClear";
	public static final String EVT_ON_BLOCK =  "onBlock";
	
	private static final long serialVersionUID = -4155216716332057757L;
	
	static {
		// CE_IMPORTANT makes the client send these events even when no server listener is
		// registered.
		addClientEvent(Searchbox.class, EVT_ON_SEARCH, CE_IMPORTANT);
		addClientEvent(Searchbox.class, EVT_ON_CLEAR, CE_IMPORTANT);
		addClientEvent(Searchbox.class, EVT_ON_BLOCK, CE_IMPORTANT);
	}
	
	private boolean isShowBlock = false;
	
	@Override
	public void service(AuRequest request, boolean everError) {
		final String cmd = request.getCommand();
		if (cmd.equals(EVT_ON_SEARCH)) {
			// The value is set from the request data before the event is posted, so listeners read
			// the submitted text.
			setValue((String) request.getData().get("value"));
			if(isShowBlock) hideBlockValue();
			Events.postEvent(SearchEvent.getSearchEvent(request));
		} else if (cmd.equals(EVT_ON_CLEAR)) {
			// Clearing empties the value and always leaves block mode.
			setValue(null);
			if(isShowBlock) hideBlockValue();
			hideBlockValue();
			Events.postEvent(ClearEvent.getClearEvent(request));
		} else if (cmd.equals(EVT_ON_BLOCK)) {
			// Only posts the event; block state changes only through showBlockValue and
			// hideBlockValue.
			Events.postEvent(BlockEvent.getBlockEvent(request));
		} else {
			super.service(request, everError);
		}
	}
	
	public void showBlockValue() {
		setValue(null);
		setReadonly(true);
		setIsShowBlock(true);
	}
	
	public void hideBlockValue() {
		setIsShowBlock(false);
		setReadonly(false);
	}
	
	/**
	 * Keeps the server flag and the client widget's isShowBlock property in step.
	 */
	private void setIsShowBlock(boolean showBlock){
		 isShowBlock = showBlock;
		 smartUpdate("isShowBlock", isShowBlock);
	}
    
}
