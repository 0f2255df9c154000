/*
 * Renders each favorite entry (a DynamicEntity) of a FavoritesPane as a list row with an editable
 * row number, a link, a remarks textbox and action icons. Reordering goes back to the pane:
 * dropping one row on another, typing a new row number or clicking the top icon calls the pane's
 * move or top. The delete icon is added only when the pane is not a report list. Clicking the link
 * opens the referenced document only for the "favodoc" type. Editing the remarks saves the entity
 * at once through a SaveDoc action.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.Rownumbox;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.DropEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Span;
import org.zkoss.zul.Textbox;

public class FavoriteItemRenderer implements ListitemRenderer {

	private final FavoritesPane favoritesPane;

	public FavoriteItemRenderer(FavoritesPane favoritesPane) {
		super();
		this.favoritesPane = favoritesPane;
	}

	@Override
	public void render(Listitem listitem, Object data, int index) throws Exception {
		// The entity is stored on the item so the drop handler can read both the dragged and the
		// target entity through getValue.
		listitem.setValue(data);
		
		listitem.setDroppable("true");
		// Every row is both draggable and droppable, so any row can be dropped on any other; move
		// receives the dragged entity and then the target entity.
		listitem.setDraggable("true");
		
		listitem.addEventListener(Events.ON_DROP, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				Listitem src = (Listitem) ((DropEvent) event).getDragged();
	            Listitem target = (Listitem) event.getTarget();
	            favoritesPane.move((DynamicEntity)src.getValue(),(DynamicEntity)target.getValue());
	        }
	    });
		
		final DynamicEntity favorite = (DynamicEntity)data;	
		
		
		final Listcell cell1 = new Listcell();
		cell1.setSclass("cbx-cell-rownum");
		listitem.appendChild(cell1);
		
		// The row number is 1-based, the entity's index in the pane's model plus one (index 0
		// shows 1); a typed value goes to move unchanged as the target row.
		Rownumbox ib = new Rownumbox(favoritesPane.getModel().indexOf(data) + 1);
		ib.addEventListener(Events.ON_CHANGE, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				int targetrow = Integer.parseInt(((InputEvent) event).getValue());
				favoritesPane.move(favorite,targetrow);
			}
		});
		cell1.appendChild(ib);
		
		
		
		final Listcell cell2 = new Listcell();
		A entry = new A((String) favorite.get("label"));
		cell2.appendChild(entry);
		// For document favorites the link tooltip shows the module label found under "lbl." plus
		// refModuleId in the current locale.
		if ("favodoc".equalsIgnoreCase(favoritesPane.getCurType())) {
			String key = "lbl." + favorite.get("refModuleId");
			entry.setWidgetAttribute("title", LabelManager.getInstance().getLabel(key, CbxUiUtils.getCurrentLocale()));
		}
		entry.addEventListener(Events.ON_CLICK, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				// The type is checked again at click time, so the pane's current type decides.
				if ("favodoc".equalsIgnoreCase(favoritesPane.getCurType())) {
					Map<String, Object> actContext = new HashMap<String, Object>();
					actContext.put("moduleId", favorite.get("refModuleId"));
					actContext.put("docId", favorite.get("refId"));
					// docVersion is stored as a String and converted to Integer for OpenDocAction.
					actContext.put("docVersion", Integer.valueOf((String) favorite.get("docVersion")));
					ActionExecutor.execute("OpenDocAction", "", actContext);
				}
			}
		});
		listitem.appendChild(cell2);
		
		
		
		final Listcell cell3 =new Listcell();
		final Textbox tb=new Textbox((String) favorite.get("remarks"));
		tb.addEventListener(Events.ON_CHANGE,new EventListener(){
			@Override
			public void onEvent(Event event) throws Exception {
				String val = ((InputEvent) event).getValue();
				DynamicEntity entity = (DynamicEntity) data;
				// The remark is written onto the row's own entity, the same object held in the
				// list model, and then saved.
				entity.putValue("remarks", val);
				SaveDoc actionContext = new SaveDoc(entity);
				try {
					ActionDispatcher.execute(actionContext);
				} catch (ActionException e) {
					// An ActionException is converted by UIExceptionHandler and rethrown, failing
					// the event.
					throw UIExceptionHandler.getInstance().handle(e);
				}
			}

		});
		tb.setWidth("300px");
		cell3.appendChild(tb);
		listitem.appendChild(cell3);
		
		Listcell cell4=new Listcell();
		cell4.setSclass("cbx-cell-favoicons");
		listitem.appendChild(cell4);
		
		Div icons=new Div();
		icons.setSclass("icons");
		cell4.appendChild(icons);
		
		Span icondd=new Span();
		icondd.setSclass("icondd");
		icondd.setTooltiptext("Drag and drop to other position");
		icons.appendChild(icondd);
		
		Span icontop=new Span();
		icontop.setSclass("icontop");
		icontop.addEventListener(Events.ON_CLICK,new EventListener(){
			@Override
			public void onEvent(Event event) throws Exception {
				favoritesPane.top(favorite);
			}
		});
		icontop.setTooltiptext("Move to the top");
		icons.appendChild(icontop);
		
		if (!favoritesPane.isReport()) {
			Span icondel=new Span();
			icondel.setSclass("icondel");
			icondel.addEventListener(Events.ON_CLICK,new EventListener(){
				@Override
				public void onEvent(Event event) throws Exception {
					favoritesPane.delete(favorite);
				}
			});
			icondel.setTooltiptext("Remove this row");
			icons.appendChild(icondel);
		}
	}

	
}
