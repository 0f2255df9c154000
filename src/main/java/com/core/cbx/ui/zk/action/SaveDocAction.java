/*
 * Saves the document bound to the form composer found in the action context under "$composer". It
 * flushes the form bindings into the data source and dispatches a SaveDoc action. On success it
 * shows a message; closing that message refreshes the document and, for a new document, adds it to
 * the main window's recent pane. Runtime failures during the save are rethrown as UIException
 * "000004".
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

@Deprecated
public class SaveDocAction extends AbstractUIAction {
	private static final CNTLogger log = LogFactory
			.getLogger(SaveDocAction.class);
	
	@Override
	protected void process(Map<String, Object> actContext) throws ActionException {
		final BaseFormComposer composer=(BaseFormComposer) actContext.get("$composer");
		
		// Bindings are saved first so that the entity holds the user's edits before the save
		// context is built from it.
		composer.getBinder().saveAll();
		final MainWin mainWin=(MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin");
		final DynamicEntity datasource = (DynamicEntity) composer.getDatasource();
		// Captured before the save, so the listener knows whether the document was new when saving
		// started.
		final boolean isNewDoc=datasource.isNewEntity();
		SaveDoc saveDoc = buildContext(datasource);
		// The context is stored in actContext before dispatch, so it is there even if the save
		// fails.
		actContext.put(ATTR_ACTION_LAYER_CONTEXT, saveDoc);
		try {
			ActionDispatcher.execute(saveDoc);
			MessageUtil.info(CbxUiUtils.getLabel("lbl.message.common.saveDocSuccess"), new EventListener(){
				@Override
				public void onEvent(Event event) throws Exception {
					Map<String, Object> actCtx = new HashMap<String, Object>();
					actCtx.put("$composer", composer);
					ActionExecutor.execute("RefreshDocAction", null, actCtx);
					if(isNewDoc){
						// Read from the composer again after RefreshDocAction has run, to get the
						// saved entity's id, version and reference.
						DynamicEntity savedEntity=(DynamicEntity) composer.getDatasource();
						mainWin.getRecentPane().add(composer.getModule(), savedEntity.getId(), savedEntity.getEntityVersion(), savedEntity.getReference());	
					}
				}
			});
		} catch (RuntimeException e) {
			throw new UIException("000004", e);
		}
	}
		
	protected SaveDoc buildContext(DynamicEntity datasource) {
		return new SaveDoc(datasource);
	}
}
