/*
 * Textbox that carries an extra passwordMeterId property to its client widget, sending it with the
 * initial render and again whenever it changes.
 */
package com.core.cbx.ui.zk.cul;

import java.io.IOException;

import org.zkoss.zel.impl.util.Objects;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Textbox;

public class CbxTextbox extends Textbox {

	private static final long serialVersionUID = 1L;

	private String passwordMeterId;

	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		render(renderer, "passwordMeterId", passwordMeterId);
	}

	public void setPasswordMeterId(String passwordMeterId) {
		// The null-safe comparison skips the client update when the id is unchanged, including
		// null to null.
		if (!Objects.equals(this.passwordMeterId, passwordMeterId)) {
			this.passwordMeterId = passwordMeterId;
			smartUpdate("passwordMeterId", this.passwordMeterId);
		}
	}

	public String getPasswordMeterId() {
		return passwordMeterId;
	}
}
