/*
 * A div that sends five password-strength captions to its client widget as properties. Defaults
 * are read from label resources when the component is constructed, and the setters replace them.
 * The setters send no smart update, so a caption changed after the first render only reaches the
 * client at a later full render.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.resource.service.LabelManager;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Div;

public class PasswordMeter extends Div{
	    
	private static final long serialVersionUID = 1L;
		
	/* Default values */
	private String shortLevel = LabelManager.getInstance().getLabel("lbl.password.meter.short.level", "en_US", "/");
	private String weakLevel = LabelManager.getInstance().getLabel("lbl.password.meter.weak.level", "en_US", "/");
	private String normalLevel = LabelManager.getInstance().getLabel("lbl.password.meter.normal.level", "en_US", "/");
	private String goodLevel = LabelManager.getInstance().getLabel("lbl.password.meter.good.level", "en_US", "/");
	private String strongLevel = LabelManager.getInstance().getLabel("lbl.password.meter.strong.level", "en_US", "/");

	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		this.render(renderer, "shortLevel", shortLevel);
		this.render(renderer, "weakLevel", weakLevel);
		this.render(renderer, "normalLevel", normalLevel);
		this.render(renderer, "goodLevel", goodLevel);
		this.render(renderer, "strongLevel", strongLevel);
	}
	
	public void setShortLevel(String shortLevel) {
		this.shortLevel = shortLevel;
	}

	public void setWeakLevel(String weakLevel) {
		this.weakLevel = weakLevel;
	}

	public void setNormalLevel(String normalLevel) {
		this.normalLevel = normalLevel;
	}

	public void setGoodLevel(String goodLevel) {
		this.goodLevel = goodLevel;
	}

	public void setStrongLevel(String strongLevel) {
		this.strongLevel = strongLevel;
	}
	
	public String getShortLevel() {
		return shortLevel;
	}

	public String getWeakLevel() {
		return weakLevel;
	}

	public String getNormalLevel() {
		return normalLevel;
	}

	public String getGoodLevel() {
		return goodLevel;
	}

	public String getStrongLevel() {
		return strongLevel;
	}
	

}
