/*
 * Builds and shows a modal custom popup window from a loaded popup definition. The definition gets
 * labels injected and, for entity data sources, custom-field and format processing. It is then
 * transformed into a ZUL document, and the components are created with the action context as their
 * arguments. The window is attached to the composer's view or the main window, optional button
 * listeners are replaced and buttons hidden, and the window is opened modally. A blank window id
 * does nothing, and the method always returns null.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.form.DataFormatInterceptor;
import com.core.cbx.ui.form.RetrieveCustFieldInterceptor;
import com.core.cbx.ui.loader.UiDefinitionLoader;
import com.core.cbx.ui.loader.UiDefinitionLoaderFactory;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.PopupCustomWin;
import com.core.cbx.ui.zk.transformer.PopupCustomWinTransformer;
import com.core.cbx.ui.zk.transformer.TransformerFactory;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.LabelInjector;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.idom.Document;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

public class OpenPopupWinAction implements UIAction {

	public static final String ACT_CTX_WIN_ID = "winId";

	private static final CNTLogger log = LogFactory
			.getLogger(OpenPopupWinAction.class);

	/**
	 * In dev mode, the generated ZUL is written to this path with the definition id in place of
	 * the placeholder, e.g. "temp/abc_popup.zul".
	 */
	private static final String ZUL_TEMP_PATH = "temp/%1$s_popup.zul";

	private final UiDefinitionLoader definitionLoader = UiDefinitionLoaderFactory
			.getUiDefinitionLoader();
	private final LabelInjector labelInjector = new LabelInjector();
	private final DataFormatInterceptor formatInterceptor = new DataFormatInterceptor();

	@Override
	public Object execute(Map<String, Object> actContext) {
		String winId = (String) actContext.get(ACT_CTX_WIN_ID);
		String replaceParam = (String) actContext.get("replaceBtnAction");
		String hideBtns = (String) actContext.get("hideBtns");
		GenericComposer composer = (GenericComposer) actContext
				.get("$composer");
		// An explicit "$popupDatasource" takes precedence; the composer's datasource is the
		// fallback.
		Map<String, Object> datasource = (Map<String, Object>) actContext
				.get("$popupDatasource");
		if (datasource == null && composer != null) {
			datasource = composer.getDatasource();
		}
		if (StringUtils.isNotBlank(winId)) {
			PopupCustomWinDef winDef = (PopupCustomWinDef) definitionLoader.loadPopupWin(winId);

			labelInjector.injectPopupuCustomWin(winDef);

			Boolean notProcessFormat = (Boolean) actContext
					.get("notProcessFormat");

			// Custom fields and formats are applied only when the datasource is a DynamicEntity
			// and notProcessFormat is not true. Otherwise the flag is set to true in the context
			// that the transformer and the created window receive.
			if (BooleanUtils.isNotTrue(notProcessFormat) && datasource instanceof DynamicEntity) {
				new RetrieveCustFieldInterceptor().parsePopupWin(
						(DynamicEntity) datasource, winDef);
				formatInterceptor.parsePopupWin((DynamicEntity) datasource,
						winDef);
			} else {
				actContext.put("notProcessFormat", true);
			}

			Document doc = new Document();

			log.debug("+++++++++++++++++++++++++++++execute " + actContext);

			PopupCustomWinTransformer tran = (PopupCustomWinTransformer) TransformerFactory
					.getInstance().getTransformer(winDef);

			// The transformer writes the window markup into the empty document, reading the same
			// context.
			tran.transform(null, winDef, doc, actContext);

			// The context doubles as the component creation arguments, so the window can read
			// winDef from it.
			actContext.put("winDef", winDef);

			log.debug("+++++++++++++++++++++++++++++execute " + actContext);

			if (CbxUiUtils.isDevMode()) {
				String fp = String.format(ZUL_TEMP_PATH, winDef.getId());
				ZulUtil.writeZulFile(doc, fp);
			}

			Window win = (Window) Executions.createComponentsDirectly(doc,
					"zul", null, actContext);

			if (win == null) {
				log.error("OpenPopupWinAction Error",
						"Can't create window: " + winId);
				return null;
			} else {
				if (!StringUtils.isBlank(replaceParam)) {
					setPopupWinBtnListener(replaceParam, (PopupCustomWin) win);
				}
			}

			// Without a composer, the window is attached to the main window; otherwise it is
			// attached to the composer's view.
			Component parent = null;
			if (composer == null) {
				parent = MainWin.getCurrent();
			} else {
				parent = composer.getView();
			}
			CbxUiUtils.attachCompWithCheckExist(win, parent);

			// hideBtns is a semicolon-separated list of button ids; ids not found in the window
			// are skipped.
			if (!StringUtils.isBlank(hideBtns)) {
				hideButtons(hideBtns, win);
			}

			win.doModal();
		}
		return null;
	}

	private void hideButtons(String hideBtns, Window win) {
		String[] btns = StringUtils.split(hideBtns, ";");
		for (String btn : btns) {
			Button button = (Button) win.getFellowIfAny(btn);
			if (button != null) {
				button.setVisible(false);
			}
		}
	}

	/**
	 * replaceParam has the form "btnId:action,key=value,...;..." and each entry needs a colon. For
	 * example, "ok:save,mode=a;cancel:close" gives ok the action "save" with {mode=a} and gives
	 * cancel the action "close" with an empty map.
	 */
	private void setPopupWinBtnListener(String replaceParam, PopupCustomWin win) {
		String[] params = StringUtils.split(replaceParam, ";");
		for (String param : params) {
			int offset = param.indexOf(":");
			String btnId = param.substring(0, offset);
			String p = param.substring(offset + 1);

			String[] ps = StringUtils.split(p, ",");
			String action = "";
			Map<String, Object> params2 = new HashMap<String, Object>();
			for (int i = 0; i < ps.length; i++) {
				if (i == 0) {
					action = ps[i];
				} else {
					// A parameter without "=" becomes a key equal to the whole text, with an empty
					// value.
					params2.put(StringUtils.substringBefore(ps[i], "="),
							StringUtils.substringAfter(ps[i], "="));
				}
			}

			win.addButtonListener(btnId, action);
			win.addBtnListenerParms(btnId, params2);
		}
	}
}
