/*
 * Label whose text is produced from a data object by a renderer looked up by name. setData posts
 * an onChange event carrying the data, and onChange passes that data to renderValue. renderValue
 * renders it, resolves multilingual tokens, applies the renderer's style class and sets the result
 * as the label value. Format, composer, combo key and store are kept on the label, which is itself
 * passed to the renderer.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.renderer.CbxLabelRenderer;
import com.core.cbx.ui.zk.cul.renderer.CbxLabelRenererFactory;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Label;

public class CbxLabel extends Label {

	private static final long serialVersionUID = 2301509376989464382L;
	private GenericComposer composer;
	private String labelRenderer;
	private String format;
	private String comboKey;
	private List<Map<String, Object>> store;

	private Object data;

	public static final String EVENT_ON_CHANGE = "onChange";

	public CbxLabel() {
		super();
	}

	public CbxLabel(String value) {
		super(value);
	}

	public CbxLabel(Object data, String format, String labelRenderer,
			String fieldId, GenericComposer composer) {
		this(data, format, labelRenderer, composer);
		setId(fieldId);
	}

	public CbxLabel(Object data, String format, String labelRenderer,
			GenericComposer composer, String comboKey,
			List<Map<String, Object>> store) {
		this(data, format, labelRenderer, composer);
		setComboKey(comboKey);
		setStore(store);
	}

	/**
	 * The fields are set before setData, so they are in place when the posted onChange is handled.
	 */
	public CbxLabel(Object data, String format, String labelRenderer,
			GenericComposer composer) {

		this.setFormat(format);
		this.setLabelRenderer(labelRenderer);
		this.setComposer(composer);
		this.setData(data);

	}

	public void onChange(Event event) {

		// Renders the event's data rather than the data field.
		Object data = event.getData();

		renderValue(data);
	}

	private void renderValue(Object data) {
		String stringValue = "";
		try {
			CbxLabelRenderer render = CbxLabelRenererFactory.getInstance()
					.getRender(getLabelRenderer());
			stringValue = render.render(this, data);
			stringValue = CbxUiUtils.resolveMultiLingualToken(stringValue);
			setSclass(render.getLabelSclass());
		} catch (Exception e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}

		super.setValue(stringValue);

	}

	public GenericComposer getComposer() {
		return composer;
	}

	public void setComposer(GenericComposer composer) {
		this.composer = composer;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLabelRenderer() {
		return labelRenderer;
	}

	public void setLabelRenderer(String labelRenderer) {
		this.labelRenderer = labelRenderer;
	}

	public void setComboKey(String comboKey) {
		this.comboKey = comboKey;
	}

	public String getComboKey() {
		return comboKey;
	}

	public void setStore(List<Map<String, Object>> store) {
		this.store = store;
	}

	public List<Map<String, Object>> getStore() {
		return store;
	}

	public void setData(Object data) {
		// Equal non-null data is ignored; null always re-posts onChange, even when the data is
		// already null.
		if (data != null && ObjectUtils.equals(this.data, data))
			return;
		this.data = data;
		Events.postEvent(EVENT_ON_CHANGE, this, data);
	}

	public Object getData() {
		return data;
	}
}
