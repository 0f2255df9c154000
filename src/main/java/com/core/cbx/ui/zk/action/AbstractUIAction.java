/*
 * Runs a UI action as a fixed sequence of hooks and turns validation failures into an error panel
 * inside the current form or popup. execute optionally waits for MainWin's unsaved-changes check,
 * lets a subclass veto via stopExecute, and optionally asks for Yes/No confirmation. It then calls
 * init, preprocess, validate, process, postprocess, the prompt box and destroy in that order. The
 * actionContext map carries shared state: $composer locates the view, actionLayerContext supplies
 * the result map, and ValidationErrorContent holds prebuilt messages. Subclasses must implement
 * process and may override the no-op hooks and flags.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.resource.service.SystemMessageManager;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIValidateException;
import com.core.cbx.ui.zk.CheckFormModifyCallback;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.BasePopupComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.PopupCustomWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.validation.entity.ValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * This is abstract base class for UI action.
 */
public abstract class AbstractUIAction implements UIAction {

	/**
	 * if the form has tab, add id to the tab panel component
	 */
	public static final String ATTR_TAXBOX_ID = "tabpanel";

	/**
	 * Context key read by showError(Map) for a List of ready-made message strings when a
	 * UIValidateException is caught.
	 */
	protected static final String VALIDATION_ERROR_CONTENT = "ValidationErrorContent";

	/** Error Logger definition. */
	protected final CNTLogger logger = LogFactory.getLogger(getClass());

	private static final String RESULT_ERR_MSG_COLON = ": ";

	private static final String DIV_CLS_CBX_CLEAR = "cbx-clear";

	private static final String PATH_IMG_ERROR_PNG = "~./img/cul/error.png";
	private static final String UNIT_PX = "px";

	private static final String ERR_PARAM_LABEL_FIELD_ID = "LABEL_FIELD_ID";

	private static final String ERR_PARAM_GRID_ID = "GRID_ID";

	private static final String POPUP_RELATED_DOC = "popupRelatedDoc";

	private static final String CUSTOM_FIELD_LABEL = "LABEL";

	/**
	 * Set from the actionLayerContext result map once all hooks succeed; it is not cleared between
	 * runs, so a reused instance keeps its last value.
	 */
	private Object result;

	/**
	 * Both paths guard with stopExecute before confirmExecute. getResult is read right after that
	 * call, so when the modify check or the confirm box runs the work later in a callback, the
	 * value returned is whatever was set before.
	 */
	public final Object execute(final Map<String, Object> actionContext) {
		// whether need to check modify
		if (needCheckDocModify()) {
			GenericComposer composer = (GenericComposer) actionContext
					.get("$composer");
			MainWin.getCurrent().checkFormModified(new CheckFormModifyCallback() {
				public void execute() {
					if (!stopExecute(actionContext)) {
						confirmExecute(actionContext);
					}
				}
			}, composer);
		} else {
            if (!stopExecute(actionContext)) {
                confirmExecute(actionContext);
            }
		}
		return this.getResult();
	}

	/**
	 *
	 * @param actContext
	 */
	private void confirmExecute(final Map<String, Object> actContext) {
		if (needConfirm()) {
			Messagebox.show(CbxUiUtils.getLabel(getConfirmMessageContent()),
					CbxUiUtils.getLabel(getConfirmMessageTitle()),
					Messagebox.YES | Messagebox.NO, "z-msgbox z-msgbox-exclamation", new EventListener<Event>() {
						public void onEvent(Event evt) throws InterruptedException {
							// Only the Yes button proceeds; any other event skips the action
							// entirely.
							if ("onYes".equals(evt.getName())) {
								innerExecute(actContext);
							}
						}
					});
		} else {
			innerExecute(actContext);
		}
	}

	/**
	 * Execute logic in template pattern
	 * @param actionContext action context
	 */
	private void innerExecute(final Map<String, Object> actionContext) {
		// A failing hook stops the sequence, so later hooks, including destroy, do not run and the
		// result is not updated.
		try {
			init(actionContext);
			preprocess(actionContext);
			validate(actionContext);
			process(actionContext);
			postprocess(actionContext);
			popupPromptWin(actionContext);
			destroy(actionContext);
			// result
			BaseActionContext context = (BaseActionContext) actionContext.get("actionLayerContext");
			if (context != null) {
				this.setResult(context.getResultMap());
			}

		} catch (ActionException e) {
			//handler the Sever Error
			if (!"02010044".equals(e.getId())) {
				// Only error id 02010044 is treated as a validation failure whose errors sit under
				// validationError in the action layer's result map; any other ActionException is
				// rethrown wrapped as UIException 000004.
				throw new UIException("000004", e);
			}

			BaseActionContext context = (BaseActionContext) actionContext.get("actionLayerContext");
			Map<String, Object> result = context.getResultMap();
			@SuppressWarnings("unchecked")
			List<ValidationError> errEntities = (List<ValidationError>) result.get("validationError");
			// show error
			showError(errEntities, actionContext);

		} catch (UIException e) { // UI Action
			// Plain UIExceptions propagate; only UIValidateException is shown, using the prebuilt
			// strings from VALIDATION_ERROR_CONTENT.
			if (!(e instanceof UIValidateException)) {
				throw e;
			}
			showError(actionContext);

		}
	}

	//实现具体逻辑

	protected boolean stopExecute(Map<String, Object> actionContext) {
		return false;
	}

	protected void init(Map<String, Object> actionContext) {
	}

	protected void preprocess(Map<String, Object> actionContext) {
	}

	protected void validate(Map<String, Object> actionContext) {
	}

	protected abstract void process(Map<String, Object> actionContext) throws ActionException;

	protected void postprocess(Map<String, Object> actionContext) {
	}

	/**
	 * popup promt window
	 * @param actionContext
	 */
	protected void popupPromptWin(final Map<String, Object> actionContext) {
		// Both keys pass through CbxUiUtils.getLabel; with the default empty prompt message no box
		// appears. When the info box fires its listener, RefreshDocAction runs with the same
		// context.
		String msg = CbxUiUtils.getLabel(getPromptMessage(actionContext));
		String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
		/** if blank,will not show the message */
		if (StringUtils.isNotBlank(msg)) {
			MessageUtil.info(msg, title, new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					ActionExecutor.execute("RefreshDocAction", null, actionContext);
				}
			});
		}
	}

	protected  String getPromptTitle(Map<String, Object> actionContext) {
		return "lbl.message.common.infomation";
	}


	/**
	 * Builds one "label: message" line per error, wraps them in a new error div and inserts it
	 * into the view; being protected, subclasses can change how action-layer errors are shown.
	 */
	protected void showError(List<ValidationError> errEntities, Map<String, Object> actionContext) {
		List<String> content = constructErrorContent(errEntities, actionContext);
		// create div
		Div div = createErrorDiv(content, actionContext);
		// show error
		showError0(div, actionContext);
	}

	/**
	 * show error.
	 *
	 */
	private void showError(Map<String, Object> actionContext) {
		List<String> content = constructErrorContent(actionContext);
		// create div
		Div div = createErrorDiv(content, actionContext);
		// show error
		showError0(div, actionContext);
	}

	private void showError0(Div div, Map<String, Object> actionContext) {
		GenericComposer composer = (GenericComposer) actionContext.get("$composer");
		// remove old validation message
		Component oldDiv = composer.getView().getFellowIfAny("validationErrorDiv");
		if (oldDiv != null) {
			oldDiv.detach();
		}
		// get the sibling.
		Component comp = null;
		// Forms place the div before the tabpanel fellow; popups place it before the view's first
		// child, require the view to be a Window, and grow its height through heightTransform.
		// Other composer types leave comp null and only log a warning.
		if (composer instanceof BaseFormComposer) {
			// form
			comp = composer.getView().getFellowIfAny(ATTR_TAXBOX_ID);
		} else if (composer instanceof BasePopupComposer) {
			// popup windows
			comp = composer.getView().getFirstChild();

			// set up height
			Window win = (Window) composer.getView();
			String h = win.getHeight();
			win.setHeight(heightTransform(h));
		}
		// insert validation message before the sibling
		if (comp != null) {
			Component parent = comp.getParent();
			parent.insertBefore(div, comp);
		} else {
			logger.warn("UI Action error", "The sibling component is null when show validtion error message in showError() method.");
		}
	}


	/**
	 * Construct error content.
	 *
	 * @param errEntities errEntities.
	 */
	private List<String> constructErrorContent(List<ValidationError> errEntities, Map<String, Object> actionContext) {

		List<String> result = new ArrayList<String>();

		GenericComposer composer = (GenericComposer) actionContext.get("$composer");
		SystemMessageManager manager = SystemMessageManager.getInstance();

		for (ValidationError err : errEntities) {
			String label = "";
			// The label comes from the LABEL_FIELD_ID parameter when non-blank, otherwise the
			// error's own field id; a GRID_ID parameter switches to grid-scoped lookup.
			String fieldId = StringUtils.defaultIfBlank((String)err.getParameters().get(ERR_PARAM_LABEL_FIELD_ID), err.getFieldId());
			String gridId = (String)err.getParameters().get(ERR_PARAM_GRID_ID);
			// if form
			if (composer instanceof BaseFormComposer) {
				// when not in grid
				if (StringUtils.isBlank(gridId)) {
					label = CbxUiUtils.getFieldLabel(fieldId, ((BaseFormComposer) composer).getFormDef());
				}
				// in grid
				else {
					// In form grids a LABEL parameter overrides the lookup; popup grids ignore it.
					// Composers that are neither form nor popup keep an empty label, giving lines
					// like ": message".
					if (err.getParameters().get(CUSTOM_FIELD_LABEL) != null) {
						label = (String) err.getParameters().get(CUSTOM_FIELD_LABEL);
					} else {
					    label = CbxUiUtils.getFieldLabel(fieldId, gridId, ((BaseFormComposer) composer).getFormDef());
					}
				}
			}
			// if popup windows
			else if (composer instanceof BasePopupComposer) {
				if (StringUtils.isBlank(gridId)) {
					label = CbxUiUtils.getFieldLabel(fieldId, ((BasePopupComposer) composer).getWinDef());

				} else {
					label = CbxUiUtils.getFieldLabel(fieldId, gridId, ((BasePopupComposer) composer).getWinDef());

				}

			}

			String msg  = "";
			String locale = CbxUiUtils.getCurrentLocale();
			// The message template is looked up by error id in the current UI locale, then range
			// placeholders are filled for two specific ids.
			msg = manager.getMessage(err.getErrorId(), locale);
			// max length and min value
			msg = fieldLengthAndNumericRangeMessage(err.getErrorId(), msg, err.getParameters());
			result.add(label + RESULT_ERR_MSG_COLON + msg);
		}
		return result;
	}

	private String fieldLengthAndNumericRangeMessage(String errorId, String msg, Map<String, Object> parameters) {
		// Ids 15000006 and 15000007 use the MAX/MIN_LENGTH and MAX/MIN_VALUE parameters
		// respectively; every other message is returned untouched.
		if (StringUtils.equals(errorId, "15000006")) {
			msg = msgFormat(msg, parameters, "MAX_LENGTH", "MIN_LENGTH");
		}
		if (StringUtils.equals(errorId, "15000007")) {
			msg = msgFormat(msg, parameters, "MAX_VALUE", "MIN_VALUE");
		}
		return msg;
	}

	private String msgFormat(String msg, Map<String, Object> parameters, String propMax, String propMin) {

		// Missing bounds become 0. The minimum is the first format argument and the maximum the
		// second, so a template "%d to %d" with MIN 2 and MAX 10 yields "2 to 10".
		int max = MapUtils.getIntValue(parameters, propMax, 0);
		int min = MapUtils.getIntValue(parameters, propMin, 0);

		return String.format(msg, min, max);
	}

	/**
	 * construct error content
	 * @param actionContext
	 * @return
	 */
	private List<String> constructErrorContent(Map<String, Object> actionContext) {
		@SuppressWarnings("unchecked")
		List<String> result = (List<String>) actionContext.get(VALIDATION_ERROR_CONTENT);
		return result;
	}

	/**
	 * transform height from string to integer value
	 * @param height height
	 */
	private String heightTransform(String height) {
		// Blank input yields 475px. Otherwise a trailing px is stripped and one is added: "300px"
		// and "300" both become "301px".
		String h = "475" + UNIT_PX;
		if (StringUtils.isNotBlank(height)) {
			int index = height.indexOf(UNIT_PX);
			Integer intH ;
			if (index == -1) {
				 intH = NumberUtils.createInteger(height);
			} else {
				intH =  NumberUtils.createInteger(height.substring(0, index));
			}
			h = (intH + 1) + UNIT_PX;
		}

		return h;
	}

	/**
	 * Create error div.
	 * @param errors error message list.
	 * @return the validation error div component.
	 *
	 */
	private Div createErrorDiv(List<String> errors, Map<String, Object> actionContext) {

		// The panel holds an error icon, a vertical layout with one label per message, and a
		// clearing div; it is always returned, even with no messages.
		Div div = new Div();
		div.setId("validationErrorDiv");
		div.setSclass("cbx-vali-div");

		Image img = new Image();
		img.setSrc(PATH_IMG_ERROR_PNG);
		img.setSclass("cbx-vali-div-img");
		div.appendChild(img);

		Vlayout vl = new Vlayout();
		vl.setSclass("cbx-vali-div-vl");
		div.appendChild(vl);

		Div clear = new Div();
		clear.setClass(DIV_CLS_CBX_CLEAR);
		div.appendChild(clear);

		if (CollectionUtils.isEmpty(errors)) {
			logger.warn("UI Action Error", "The error content is empty.");
		} else {
			for (String err : errors) {
				Label lbl = new Label(err);
				lbl.setSclass("cbx-vali-div-label");
				vl.appendChild(lbl);
			}
		}

		return div;
	}


	protected void destroy(Map<String, Object> actionContext) {
	}

	/**
	 * Closes only the popupRelatedDoc window, if present, through its onClose; other popups stay
	 * open.
	 */
	protected void closeAllPopupWindows() {
		MainWin win = MainWin.getCurrent();
		if (win.getFellowIfAny(POPUP_RELATED_DOC) != null) {
			PopupCustomWin popup = (PopupCustomWin) win
					.getFellowIfAny(POPUP_RELATED_DOC);
			popup.onClose();
		}
	}

	protected String getPromptMessage(Map<String, Object> actionContext) {
		return "";
	}

	/**
	 * needCheckDocModify, needConfirm and the confirm texts default to off or empty; a subclass
	 * enabling needConfirm should also supply label keys for the title and content, which go
	 * through CbxUiUtils.getLabel.
	 */
	protected boolean needCheckDocModify() {
		return false;
	}

	protected boolean needConfirm() {
		return false;
	}

	protected String getConfirmMessageTitle() {
		return "";
	}

	protected String getConfirmMessageContent() {
		return "";
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

}
