/*
 * Builds the left-navigation favorites pane: a combobox picks the favorite type (searches,
 * documents or recent items), a filter row switches between all favorites and the current
 * module's, and a list shows the loaded favorites with open and delete actions. Selecting a type,
 * clicking a filter link or calling updateModule leads to reload, which either shows the
 * RecentPane or loads favorites through ActionDispatcher into the shared model. Each model change
 * fires refreshView, which rebuilds the visible items. move, top and delete change the model's
 * order or contents and then persist the remaining order with UpdateFavoritesSeq.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DelFavorite;
import com.core.cbx.action.actionContext.LoadFavorites;
import com.core.cbx.action.actionContext.UpdateFavoritesSeq;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.OpenNaviModuleCallback;
import com.core.cbx.ui.zk.action.OpenSearchViewAction;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Span;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

/**
 * favorites pane
 * 
 */
public class FavoritesPane implements Serializable {
	public static final String FAVO_TYPE_SEARCH = "favosearch";
	public static final String FAVO_TYPE_DOC = "favodoc";
	public static final String FAVO_TYPE_REPORT = "favoreport";
	public static final String FAVO_TYPE_RECENT = "favorecent";
	public static final String FAVO_TITLE = "title";
	/**
	 * The log line records the full loaded list each time favorites are rendered.
	 */
	private static final CNTLogger logger = LogFactory
			.getLogger(FavoritesPane.class);
	private static final long serialVersionUID = 4771667234756969841L;
	/**
	 * Used when the ui.size.favorites setting is blank for the user's working domain; it must
	 * parse as an int.
	 */
	private static final String DEFAULT_SIZE = "10";

	private final Component rootEl;

	private final HtmlBasedComponent favoriteitems;

	private final Combobox favoritetypes;

	private final HtmlBasedComponent favoritefilter;

	private final HtmlBasedComponent favoall;

	/**
	 * Not final: updateModule detaches the old module link and builds a new one each time it is
	 * called.
	 */
	private HtmlBasedComponent favomodule;

	private final Div favoContainer;

	private final ListModelList<DynamicEntity> model;

	/**
	 * Null until the first reload, which defaults it to FAVO_TYPE_SEARCH; compared ignoring case
	 * everywhere.
	 */
	private String curType;

	/**
	 * True shows favorites from all modules; false limits the load to the navigation module of the
	 * main window.
	 */
	private boolean showAll = true;
	
	private final RecentPane recentPane;

	public FavoritesPane(final Component rootEl) {
		this.rootEl = rootEl;

		// Favorite type
		favoritetypes = new Combobox();
		favoritetypes.setId("favoritetypes");
		favoritetypes.setRows(1);
		favoritetypes.setParent(this.rootEl);
		favoritetypes.setWidth("100%");
		// Load 'favorites' folder
		Comboitem search = new Comboitem();
		search.setLabel(CbxUiUtils.getLabel("lbl.leftnavi.favoriteSearches"));
		search.setValue(FavoritesPane.FAVO_TYPE_SEARCH);
		favoritetypes.appendChild(search);

		Comboitem doc = new Comboitem();
		doc.setLabel(CbxUiUtils.getLabel("lbl.leftnavi.favoriteDocuments"));
		doc.setValue(FavoritesPane.FAVO_TYPE_DOC);
		favoritetypes.appendChild(doc);

		Comboitem recent = new Comboitem();
		recent.setLabel(CbxUiUtils.getLabel("lbl.leftnavi.recentItems"));
		recent.setValue(FavoritesPane.FAVO_TYPE_RECENT);
		favoritetypes.appendChild(recent);
		
		favoritetypes.addEventListener(Events.ON_SELECT,
				new EventListener<SelectEvent>() {
					@Override
					public void onEvent(SelectEvent event) throws Exception {
						@SuppressWarnings("unchecked")
						Set<Comboitem> items = event.getSelectedItems();
						// Only the first selected item is used, since the combobox allows one
						// choice.
						if (items != null && items.size() > 0) {
							Comboitem item = items.iterator().next();
							String newtype = (String) item.getValue();
							// endsWithIgnoreCase returns false when curType is still null, so the
							// first selection always reloads.
							if (!StringUtils.endsWithIgnoreCase(newtype,
									curType)) {
								curType = newtype;
								// Passing false skips re-selecting the combobox item, because the
								// user has just selected it.
								reload(false);
							}
						}
					}
				});

		// Content
		favoContainer = new Div();
		favoContainer.setParent(rootEl);
		// filter
		favoritefilter = new Div();
		favoritefilter.setSclass("cat");

		Label sep = new Label("|");
		sep.setZclass("lsep");
		favoritefilter.appendChild(sep);

		favoall = new A("All");
		favoall.addEventListener("onClick", new EventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onEvent(Event event) throws Exception {
				// Clicking All while already showing all does nothing, which avoids a reload.
				if (!showAll) {
					showAll = true;
					reload();
				}
			}
		});
		favoritefilter.appendChild(favoall);

		favoritefilter.setParent(favoContainer);

		// data
		favoriteitems = new Div();
		favoriteitems.setSclass("menuitems");
		favoriteitems.setParent(favoContainer);

		// end,link to favorite manager window
		Div more = new Div();
		more.setSclass("more");
		A am = new A("More...");
		more.appendChild(am);
		am.addEventListener("onClick", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				MainWin.getCurrent().manageFavorites();
			}
		});
		more.setParent(favoContainer);

		// Every change to this list, including each clear, add, addAll and remove, triggers a full
		// rebuild of the item list.
		model = new ListModelList<DynamicEntity>();
		model.addListDataListener(new ListDataListener() {
			@Override
			public void onChange(ListDataEvent event) {
				refreshView();
			}
		});

		// Shares rootEl with this pane; renderRecent and renderFavorites show one of the two and
		// hide the other.
		recentPane = new RecentPane(rootEl);
	}

	public void updateModule(final String moduleId, final String moduleLabel) {
		if (favomodule != null) {
			favomodule.detach();
		}

		favomodule = new A(moduleLabel);
		favomodule.addEventListener("onClick", new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if (showAll) {
					showAll = false;
					reload();
				}
			}
		});
		// The module link goes first, ahead of the "|" separator and "All", so the row reads
		// module | All.
		favoritefilter.insertBefore(favomodule, favoritefilter.getFirstChild());

		// A new module always starts in module-only mode, so the list shows that module's
		// favorites first.
		showAll = false;

		reload();
	}

	public void reload() {
		reload(true);
	}

	public void reload(boolean updateFavoTypes) {
		if(curType == null) {
			curType = FAVO_TYPE_SEARCH;
		}
		// The recent type loads nothing here; the favorites container is hidden and the RecentPane
		// takes over.
		if(FAVO_TYPE_RECENT.equals(curType)) {
			renderRecent();
		}
		else {
			renderFavorites(updateFavoTypes);
		}
	}
	
	private void renderRecent() {
		favoContainer.setVisible(false);
		recentPane.show();
	}
	
	private void renderFavorites(boolean updateFavoTypes) {
		favoContainer.setVisible(true);
		recentPane.hide();
		LoadFavorites actionContext = new LoadFavorites(curType);
		if(!showAll || isReport()) {
			// not in showAll status,mean we should load only favorites related with current module
			actionContext.setNaviModuleId(MainWin.getCurrent().getNaviModuleId());			
		}
		
		try {
			ActionDispatcher.execute(actionContext);
			@SuppressWarnings("unchecked")
			List<DynamicEntity> favorites = (List<DynamicEntity>) actionContext
					.getResultValue("result");

			logger.info("Loaded favorites: " + favorites);
			// clear then addAll fires the model listener twice, so the view is rebuilt empty and
			// then full.
			model.clear();
			model.addAll(favorites);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		updateFavoFilters();
		if (updateFavoTypes) {
			updateFavoTypes();
		}
		
		// change FavoMgrWin title
		MainWin.getCurrent().updateFavoMgrTitle();
	}

	/**
	 * The report type hides the whole filter row through the "hidden" style class. favomodule is
	 * set only by updateModule, so this expects updateModule to have run before favorites are
	 * rendered.
	 */
	private void updateFavoFilters() {
		if(isReport()) {
			favoritefilter.setSclass("cat hidden");
		}
		else {
			favoritefilter.setSclass("cat");
		}
		
		if(showAll) {
			favoall.setClass("active");
			favomodule.setClass(null);
		}
		else {
			favomodule.setClass("active");
			favoall.setClass(null);
		}		
	}

	/**
	 * If no item matches curType, for example the report type, which has no combobox item, the
	 * current selection is left as it is.
	 */
	private void updateFavoTypes() {
		List<Comboitem> items = favoritetypes.getItems();
		for (Comboitem ci : items) {
			if (StringUtils.equalsIgnoreCase((String) ci.getValue(), curType)) {
				favoritetypes.setSelectedItem(ci);
				break;
			}
		}
	}

	private void refreshView() {
		List favoritesItems = favoriteitems.getChildren();
		// Old items are removed first, because each refresh appends a new Span for every favorite
		// it shows.
		if(favoritesItems != null && favoritesItems.size() > 0) {
			Components.removeAllChildren(favoriteitems);
		}

		String favoritessize = StringUtils.defaultIfBlank(
					SystemConfigManager.getInstance().getConfigValue("ui.size.favorites",
						AuthenticationUtil.getUserWorkingDomainId()), DEFAULT_SIZE);

		int displaySize = Integer.parseInt(favoritessize);
		// Shows at most displaySize items: with the default 10 and 14 favorites, rows 0 to 9 are
		// built.
		for (int i = 0; i < Math.min(displaySize, model.size()); i++) {
			final DynamicEntity favorite = (DynamicEntity) model.get(i);
			String favoriteLable = (String) favorite
					.get("label");
			Span item = new Span();
			item.setSclass("menuitem");
			Label label = new Label(favoriteLable);
			// Long labels are cut at 17 characters on screen; the full label stays in the title
			// tooltip.
			label.setMaxlength(17);

			A entry = new A();
			entry.appendChild(label);
			entry.setWidgetAttribute("title", favoriteLable);

			item.appendChild(entry);

			// For document favorites the tooltip is replaced by the label of key "lbl." plus
			// refModuleId, in the current locale.
			if (FAVO_TYPE_DOC.equalsIgnoreCase(curType)) {
				String key = "lbl." + favorite
						.get("refModuleId");
				entry.setWidgetAttribute("title", LabelManager.getInstance().getLabel(key, CbxUiUtils.getCurrentLocale()));
			}
			
			entry.addEventListener("onClick", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					// The type is read again when the item is clicked, not when it was rendered.
					// Types other than document and search do nothing on click.
					String naviModuleId = String.valueOf(favorite
							.get("naviModuleId"));
					if (FAVO_TYPE_DOC.equalsIgnoreCase(getCurType())) {
						Map<String, Object> actContext = new HashMap<String, Object>();
						actContext.put("moduleId", favorite
								.get("refModuleId"));
						actContext.put("docVersion", favorite
								.get("docVersion"));
						actContext.put("docId", String
								.valueOf(favorite
										.get("refId")));

						// The document is opened in the callback, which runs after the navigation
						// module has opened.
						MainWin.getCurrent().openNaviModule(naviModuleId,
								new OpenNaviModuleCallback() {
									@Override
									public void process() {
										MainWin.getCurrent().doUiAction(
												"OpenDocAction", "", actContext);
									}
								});
					} else if (FAVO_TYPE_SEARCH.equalsIgnoreCase(getCurType())) {
						Map<String, Object> actContext = new HashMap<String, Object>();
						actContext.put("viewId", String.valueOf(favorite
								.get("refId")));
						MainWin.getCurrent().doUiAction(
								OpenSearchViewAction.class.getSimpleName(), "",
								actContext);
					}
				}
			});

			// del button
			if (!FAVO_TYPE_REPORT.equalsIgnoreCase(curType)) {
				Span del = new Span();
				del.setSclass("btndel");
				del.addEventListener("onClick", new EventListener() {
					public void onEvent(Event event) throws Exception {
						delete(favorite);
					}
				});
				item.appendChild(del);
			}

			favoriteitems.appendChild(item);
		}
	}

	public void move(DynamicEntity src, int toRow) {
		// toRow is 1-based and clamped to 1..size before src is removed. With 4 items, toRow 0
		// becomes 1 and toRow 9 becomes 4; after the removal 3 items remain, so inserting at index
		// 3 appends at the end.
		int targetrow = toRow;
		if (targetrow < 1) {
			targetrow = 1;
		} else if (targetrow > model.size()) {
			targetrow = model.size();
		}

		model.remove(src);
		model.add(targetrow - 1, src);

		updateSeq();
	}

	public void move(DynamicEntity src, DynamicEntity target) {
		// src goes just after target: with [A,B,C,D], dropping A on C gives [B,C,A,D] and D on B
		// gives [A,B,D,C]. A target that is not in the model gives row 1, the top.
		move(src, model.indexOf(target) + (model.indexOf(src) < model.indexOf(target) ? 1 : 2));
	}

	public void top(DynamicEntity src) {
		move(src, 1);
	}

	/**
	 * The entity leaves the model first, so the view updates before the server call. If
	 * DelFavorite fails, the handled exception is thrown and the model keeps the removal.
	 */
	public void delete(DynamicEntity favorite) {
		model.remove(favorite);
		DelFavorite actionContext = new DelFavorite(favorite);

		try {
			ActionDispatcher.execute(actionContext);
			// The order of the remaining favorites is saved once the delete has gone through.
			updateSeq();

		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		
		// if delete current opened favorite view, should open module navagation view
		if(isOpenedFavoriteView(favorite)) {
			String naviModuleId = favorite.getString("naviModuleId");
			MainWin.getCurrent().openNaviModule(naviModuleId);
		}
	}
	
	/**
	 * check if current opened view should be closed just because it is been deleted
	 */
	private boolean isOpenedFavoriteView(DynamicEntity favorite) {
		boolean result = false;
		String viewId = favorite.getString("refId");
		// Only the VIEW status has a search view to compare; in any other status this returns
		// false.
		if(MainWin.Status.VIEW.equals(MainWin.getCurrent().getStatus())) {
			if(StringUtils.equals(viewId, MainWin.getCurrent().getSearchViewWin().getViewDefinition().getId())) {
				result = true;
			}
		}
		return result;
	}
	private void updateSeq() {
		// Sends the model's backing list, so the saved sequence matches the current order on
		// screen.
		UpdateFavoritesSeq actionContext = new UpdateFavoritesSeq(
				model.getInnerList());

		try {
			ActionDispatcher.execute(actionContext);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}

	public ListModelList getModel() {
		return model;
	}
	
	public String getCurType() {
		return curType;
	}

	public boolean isReport() {
		return FAVO_TYPE_REPORT.equalsIgnoreCase(curType);
	}
	
	public RecentPane getRecentPane() {
		return recentPane;
	}
}
