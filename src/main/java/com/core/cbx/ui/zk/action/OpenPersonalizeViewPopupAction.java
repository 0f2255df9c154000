/*
 * Base for personalization popups opened from a button inside a grid row. `execute` finds the row
 * from the button, makes sure the row's record holds a full view entity, and builds or reuses a
 * ViewDefinition cached on the row. It then hands both to the subclass's `initPopupWin`. If either
 * step fails, the error goes to the UI exception handler and no popup opens.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Button;
import org.zkoss.zul.Row;

public abstract class OpenPersonalizeViewPopupAction implements UIAction {
	private final CNTLogger logger = LogFactory
			.getLogger(OpenPersonalizeViewPopupAction.class);

	@Override
	public Object execute(Map<String, Object> actContext) {
		Button button = (Button) actContext.get("$target");
		// The button's grandparent is taken to be the grid row, so the button must sit two levels
		// below a Row.
		Row row = (Row) button.getParent().getParent();
		DynamicEntity recordEntity = (DynamicEntity) actContext.get("doc");

		DynamicEntity viewEnt = null;
		try {
			viewEnt = getFullViewEntity(row, recordEntity);
		} catch (ActionException e) {
			UIExceptionHandler.getInstance().handle(e);
			return null;
		}

		ViewDefinition viewDef = getViewDefinition(row, viewEnt);
		if (viewDef == null) {
			return null;
		}

		initPopupWin(viewDef, row, actContext);

		return null;
	}

	/**
	 * The definition is cached on the row under "viewDefinition". Once created, later clicks reuse
	 * it without reading the view entity again.
	 */
	private ViewDefinition getViewDefinition(Row row, DynamicEntity viewEnt) {
		ViewDefinition viewDefinition = (ViewDefinition) row
				.getAttribute("viewDefinition");
		if (viewDefinition == null) {
			try {
				viewDefinition = new ViewDefinition(viewEnt);
			} catch (ActionException e) {
				UIExceptionHandler.getInstance().handle(e);
				return null;
			}
			row.setAttribute("viewDefinition", viewDefinition);
		}

		return viewDefinition;
	}

	/**
	 * Replaces the record's partial "view" entity with the full entity from the view definition
	 * and marks it full, so later calls skip the lookup. A partial view with a blank id is
	 * returned as-is.
	 */
	private DynamicEntity getFullViewEntity(Row row, DynamicEntity rowEntity)
			throws ActionException {
		DynamicEntity view = rowEntity.getEntity("view");
		if (!view.isFullEntity()) {
			String viewId = view.getId();
			if (StringUtils.isBlank(viewId)) {
				logger.debug(view + " is a copied full entity!");
				return view;
			}

			ViewDefinition viewDef = CbxUiUtils.getViewDefinitionById(viewId);
			DynamicEntity fullViewEntity = viewDef.getEntity();
			// When no full entity is found, the record keeps its partial view, and that is what is
			// returned.
			if (fullViewEntity != null) {
				fullViewEntity.setFullEntity(true);
				rowEntity.put("view", fullViewEntity);
			}
		}

		return rowEntity.getEntity("view");
	}

	/**
	 * Subclasses create or reuse their popup window here, attach it and show it modally.
	 */
	protected abstract void initPopupWin(ViewDefinition viewDef, Row row,
			Map<String, Object> actContext);
}
