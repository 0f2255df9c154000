/*
 * Opens the configured popup window "popupRelatedDoc" modally with the current form's datasource
 * as its datasource. The window definition is loaded, its labels are filled in, and it is
 * transformed into a ZUL document from which the components are created with the action context as
 * arguments. The created window is attached to the main window before doModal.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.loader.UiDefinitionLoader;
import com.core.cbx.ui.loader.UiDefinitionLoaderFactory;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.transformer.PopupCustomWinTransformer;
import com.core.cbx.ui.zk.transformer.TransformerFactory;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.LabelInjector;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.idom.Document;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class ShowRelatedDocAction implements UIAction {

	private static final String POPUP_RELATED_DOC = "popupRelatedDoc";
	private static final CNTLogger log = LogFactory.getLogger(ShowRelatedDocAction.class);
	private final UiDefinitionLoader definitionLoader = UiDefinitionLoaderFactory.getUiDefinitionLoader();
	private final LabelInjector labelInjector = new LabelInjector();

	/**
	 * Opens the customized popup window "popupRelatedDoc" (from CustomPopupWinDef.xml)
	 * modally, using the form datasource as popup datasource.
	 */
	@Override
	public Object execute(Map<String, Object> actContext) {
		String winId = POPUP_RELATED_DOC;//window id
		
		BaseFormComposer form = (BaseFormComposer)actContext.get("$composer");
		// The popup transformer and the created components read the form's datasource from this
		// context key.
		actContext.put("$popupDatasource", form.getDatasource());
		
		if(StringUtils.isNotBlank(POPUP_RELATED_DOC)){//need to lookup definition
			PopupCustomWinDef winDef = (PopupCustomWinDef) definitionLoader.loadPopupWin(POPUP_RELATED_DOC);
			labelInjector.injectPopupuCustomWin(winDef);
						
			Document doc = new Document();
			PopupCustomWinTransformer tran = (PopupCustomWinTransformer) TransformerFactory.getInstance().getTransformer(winDef); 
			// Writes the window's ZUL markup into doc; the context, now also holding winDef, is
			// passed as the arguments for component creation.
			tran.transform(null, winDef, doc, actContext);
			
			actContext.put("winDef", winDef);
			
			Window win = (Window) Executions.createComponentsDirectly(doc, "zul", null, actContext);
			// If no window is created, the error is logged and the action ends without showing
			// anything.
			if(win == null){
				log.error("ShowRelatedDocAction Error", "Can't create window: " + ShowRelatedDocAction.POPUP_RELATED_DOC);
				return null;
			}
			
			Component parent = MainWin.getCurrent();
			// Attaches the window to the current main window through
			// CbxUiUtils.attachCompWithCheckExist before it is shown modally.
			CbxUiUtils.attachCompWithCheckExist(win, parent);
			win.doModal();
		}
		
		return null;
	}
}
