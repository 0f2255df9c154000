/*
 * Base for popups that build their content from a DynamicEntity. The constructor stores the
 * entity, gives the popup its style class, adds one Vlayout and hands it to the subclass's
 * initContent.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Vlayout;

public abstract class BasePopupLayer extends Popup implements IdSpace {
	private static final long serialVersionUID = -8090852586096888577L;
	
	public static final String CSS_POPUP_LAYER = "cbx-popup-layer";
	
	protected final DynamicEntity datasource;
	
	/**
	 * The datasource is assigned before init so initContent can read it, but subclass field
	 * initializers have not run yet when initContent is called from here.
	 */
	public BasePopupLayer(DynamicEntity datasource) {
		this.datasource = datasource;
		init();
	}
	
	protected void init() {
		setSclass(CSS_POPUP_LAYER);
		
		Vlayout vl = new Vlayout();
		this.appendChild(vl);
		
		initContent(vl);
    }
	
	public abstract void initContent(Vlayout vl);

}
