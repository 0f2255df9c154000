/*
 * A closable lookup popup whose fellows are found by id: its own id plus "Searchbox", "Ok" or
 * "Cancel", and a grid named by searchGridId. Forwarded button clicks go to onBtnClick, which
 * dispatches to doOk or doCancel; these run configured actions by name with a context map. onOpen
 * clears the search text and then either searches at once or empties the grid. onSearch runs
 * doRealSearch under the main window's busy indicator. doRealSearch gathers field ids from the
 * grid columns, runs searchAction and loads the returned list into the grid.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Columns;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class PopupLookupWin extends Window {

	/**
	 * Appended to the window id to form the ids of its OK and Cancel buttons and its searchbox.
	 */
	public static final String BUTTON_OK_POSTFIX = "Ok";
	public static final String BUTTON_CANCEL_POSTFIX = "Cancel";
	public static final String SEARCHBOX_POSTFIX = "Searchbox";
	
	private String searchAction;
	private String searchGridId;
	private String okAction;
	private String cancelAction;

	private String autoSearch;
	
	public PopupLookupWin() {
		setClosable(true);
	}
	
	/**
	 * Compares the original click target's id with this window's id plus a postfix; any other
	 * button is ignored.
	 */
	public void onBtnClick(ForwardEvent evt) throws InterruptedException{
		String btnid = evt.getOrigin().getTarget().getId();
		if (StringUtils.equals(btnid, getId() + BUTTON_OK_POSTFIX)) {
			doOk();
		} else if (StringUtils.equals(btnid, getId() + BUTTON_CANCEL_POSTFIX)) {
			doCancel();
		}
	}
	
	public void doOk() {
		// Requires a GenericComposer under "$c" whose args supply "target" and the parent form
		// composer "composer".
		GenericComposer composer = (GenericComposer)getAttribute("$c");
		Component target = (Component)composer.getArg("target");
		BaseFormComposer composerParent = (BaseFormComposer)composer.getArg("composer");
		
		Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put("$composer", composerParent);
		actContext.put("$target", this);
		actContext.put("target", target);
		ActionExecutor.execute(okAction, null, actContext);
	}
	
	public void doCancel() {
		// Without a cancel action the popup simply closes; with one, the action receives this
		// window and the target but no composer.
		if (StringUtils.isNotBlank(cancelAction)) {
			GenericComposer composer = (GenericComposer)getAttribute("$c");
			Component target = (Component)composer.getArg("target");
			
			Map<String, Object> actContext = new HashMap<String, Object>();
			actContext.put("$target", this);
			actContext.put("target", target);
			ActionExecutor.execute(cancelAction, null, actContext);
		} else {
			onClose();
		}
	}
	
	public void onOpen(Event evt) {
		Searchbox searchbox = (Searchbox) getFellow(getId() + SEARCHBOX_POSTFIX);
		if (searchbox != null) {
			searchbox.setValue(null);
		}
		BaseGrid searchGrid = getSearchGrid();
		if (searchGrid != null) {
			// The text is compared case-insensitively with "TRUE"; null or any other text clears
			// the grid instead of searching.
			if ("TRUE".equalsIgnoreCase(autoSearch)) {
				doRealSearch(null);
			} else {
				searchGrid.clearData();
			}
		}
	}
	
	public void onSearch(final ForwardEvent evt) throws InterruptedException{
		MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler(){
            @Override
            public void inBusy() {
                // The forwarded event's data carries the search text.
                PopupLookupWin.this.doRealSearch((String) evt.getData());
            }
        });
	}
	
	public void doRealSearch(String searchFor) {
		BaseGrid searchGrid = getSearchGrid();
		List<String> fields = new ArrayList<String>();
		Columns columns = searchGrid.getColumns();
		for(Component col : columns.getChildren()) {
			if (col instanceof BaseColumn) {
				String colId = ((BaseColumn)col).getId();
				// Only column ids containing a hyphen are sent as search fields. Example:
				// "vendor-name" is included, while "select" is skipped.
				if (StringUtils.isNotBlank(colId) && StringUtils.contains(colId, "-")) {
					fields.add(((BaseColumn)col).getId());
				}
			}
		}
		
		MainWin mainWin = (MainWin)getParent();
		// The form composer is taken from the main panel, not from the popup's own composer
		// arguments.
		BaseFormComposer composerParent = (BaseFormComposer)MainWin.getCurrent().getMainPanel().getAttribute("$c");
		
		Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put("searchFor", searchFor);
		actContext.put("$composer", composerParent);
		actContext.put("$target", this);
		actContext.put("fields", fields);
		List<DynamicEntity> vendors = (List) ActionExecutor.execute(searchAction, null, actContext);
		
		// A null result leaves the grid's current rows in place.
		if (vendors != null) {
			searchGrid.setModel(new ListModelList(vendors));
		}
	}
	
	public String getSearchAction() {
		return searchAction;
	}

	public void setSearchAction(String searchAction) {
		this.searchAction = searchAction;
	}

	/**
	 * searchGridId must name a fellow of this window.
	 */
	public BaseGrid getSearchGrid() {
		return (BaseGrid)getFellow(searchGridId);
	}
	
	public void setSearchGridId(String searchGridId) {
		this.searchGridId = searchGridId;
	}

	public String getOkAction() {
		return okAction;
	}

	public void setOkAction(String okAction) {
		this.okAction = okAction;
	}

	public String getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(String cancelAction) {
		this.cancelAction = cancelAction;
	}

	public String getAutoSearch() {
		return autoSearch;
	}

	public void setAutoSearch(String autoSearch) {
		this.autoSearch = autoSearch;
	}

}
