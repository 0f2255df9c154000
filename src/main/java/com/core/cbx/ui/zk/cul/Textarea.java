/*
 * A text box that also sends popupLabel to its client widget during a full render. The setter
 * sends no smart update, so the label must be set before rendering, or the component must be
 * re-rendered for a change to show.
 */
package com.core.cbx.ui.zk.cul;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Textbox;

public class Textarea extends Textbox {

	private String popupLabel;

	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		this.render(renderer, "popupLabel", getPopupLabel());
	}

	public void setPopupLabel(String popupLabel) {
		this.popupLabel = popupLabel;
	}

	public String getPopupLabel() {
		return popupLabel;
	}

}
