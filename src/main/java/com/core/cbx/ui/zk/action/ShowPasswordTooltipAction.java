/*
 * Shows a popup next to a tooltip component listing the password policy of the user's working
 * domain. process fetches the policy through GetPasswordPolicy and passes it to
 * PasswordTooltipPopup, whose initContent lays out the title, length limits, character quality
 * counts, account-name rule and history size. A missing composer in the action context selects the
 * reset-page title.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetPasswordPolicy;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.BasePopupLayer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Vlayout;

/**
 * Build a popup layer with password policy info to guide user.
 */
public class ShowPasswordTooltipAction extends AbstractUIAction {
	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		Component tooltip = (Component) actionContext.get(ACT_CTX_TARGET);
		
		GenericComposer composer = (GenericComposer) actionContext.get(ACT_CTX_COMPOSER);
		
		GetPasswordPolicy getPolicy = new GetPasswordPolicy(AuthenticationUtil.getUserWorkingDomainId());
		ActionDispatcher.execute(getPolicy);
		DynamicEntity policy = (DynamicEntity) getPolicy.getResultValue("result");
		
		// A context without a composer is treated as the password reset page, which uses a
		// different title.
		boolean resetPage = true;
		if(null != composer){
			resetPage = false;
		}
		
		Popup pop = new PasswordTooltipPopup(policy, resetPage);
		// The popup is placed under the tooltip's parent and opened anchored to the tooltip
		// component.
		pop.setParent(tooltip.getParent());
		pop.open(tooltip);
	}
	
	private final class PasswordTooltipPopup extends BasePopupLayer {
		private static final long serialVersionUID = -3656390526251429910L;
		private Label title;

		private PasswordTooltipPopup(DynamicEntity datasource, boolean resetPage) {
			super(datasource);
			String titleString = resetPage ? CbxUiUtils.getLabel("lbl.password.tooltip.title.reset") : CbxUiUtils.getLabel("lbl.password.tooltip.title");
			// title must already be assigned by initContent when this runs; since the field has no
			// initializer, a value set while super(datasource) runs is kept.
			title.setValue(titleString);
		}

		@Override
		public void initContent(Vlayout vl) {
			title = new Label();
			title.setStyle("font-weight: bold;");
			vl.appendChild(title);
			
			Div sp1 = new Div();
			sp1.setHeight("5px");
			vl.appendChild(sp1);
			
			Label l2 = new Label(CbxUiUtils.getLabel("lbl.password.tooltip.match"));
			l2.setStyle("font-weight: bold;");
			vl.appendChild(l2);
			
			Div sp2 = new Div();
			sp2.setHeight("5px");
			vl.appendChild(sp2);
			
			vl.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.minLen") + " " + datasource.getLong("minLength")));
			// The maximum length line appears only when the policy defines one; minimum length is
			// printed unconditionally.
			if(datasource.getLong("maxLength") != null){
				vl.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.maxLen") + " " + datasource.getLong("maxLength")));
			}
			
			Vlayout quality = new Vlayout();
			quality.setSpacing("0");
			quality.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.quality")));
			quality.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.upper") + " " + datasource.getLong("upperCaseChars")));
			quality.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.lower") + " " + datasource.getLong("lowerCaseChars")));
			quality.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.digit") + " " + datasource.getLong("digit")));
			quality.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.punc") + " " + datasource.getLong("punctuation")));
			quality.appendChild(new Label(datasource.getLong("numOfRules") + " " + CbxUiUtils.getLabel("lbl.password.tooltip.rules")));
			vl.appendChild(quality);
			
			// The account-name rule is listed when the flag is true or absent.
			if(datasource.getBoolean("accountNameProhibit", true)){
				vl.appendChild(new Label(CbxUiUtils.getLabel("lbl.password.tooltip.prohibit")));
			}
			
			vl.appendChild(new Label(datasource.getLong("historySize") + " " + CbxUiUtils.getLabel("lbl.password.tooltip.history")));
		}
	}
}
