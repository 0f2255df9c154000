/*
 * Builds the page root for a form. It creates a zk root element and a vlayout tied to a composer
 * class chosen by the user's domain and the form's module. It then renders the header, toolbar and
 * tab group into the vlayout in that order, all sharing one fresh context map, and finishes with
 * the cpm element.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class FormTransformer implements UITransformer<FormDef> {

	/**
	 * Format pattern whose three arguments are the lowercased domain, the lowercased module and
	 * the module with its first letter capitalized.
	 */
	private static final String DOMAIN_COMPOSER_PATH = "com.core.%1$s.%2$s.form.%3$sComposer";

	@Override
	public void transform(Element el, FormDef conf, Document doc,
						  Map<String, Object> context) {
		// The passed element and context are not used. A new zk element replaces the document root
		// and holds the whole form.
		Element zk = doc.createElement("zk");
		doc.setRootElement((org.zkoss.idom.Element) zk);
		tranFrom(conf, zk, doc);
	}

	private void tranFrom(FormDef form, Element parent, Document doc) {
		Element vlayout = doc.createElement("vlayout");
		parent.appendChild(vlayout);
		vlayout.setAttribute("id", form.getId());
		vlayout.setAttribute("apply", getComposerPath(form.getModule()));
		vlayout.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xmlns:n",
				"http://www.zkoss.org/2005/zk/native");
		vlayout.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xmlns:ca",
				"http://www.zkoss.org/2005/zk/client/attribute");
		vlayout.setAttribute("spacing", "none");
        vlayout.setAttribute("vflex", "1");
		vlayout.setAttribute("sclass", "cbx-form");
		vlayout.appendChild(TransformHelper.createComposerName(doc));
		// A new context map is built here rather than reusing the caller's. Every child
		// transformer reads rootId, module, formLabel and entityName from it.
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("rootId", form.getId());
		context.put("module", form.getModule());
		context.put("formLabel",form.getLabel());
		String entityName=null;
		// If the entity lookup throws, the exception is passed to the UI exception handler and
		// entityName stays null in the context.
		try {
			entityName = EntityDefManager.getMainEntityNameInModule(form.getModule());
		} catch (DataException e) {
			UIExceptionHandler.getInstance().handle(e);
		}	
		context.put("entityName",entityName);

		// Header
		HeaderTransformer headerTran = (HeaderTransformer) TransformerFactory
				.getInstance().getTransformer(form.getHeader());
		headerTran.transform(vlayout, form.getHeader(), doc, context);

		// Toolbar
		ToolbarTransformer toolbarTran = (ToolbarTransformer) TransformerFactory
				.getInstance().getTransformer(form.getToolbar());
		toolbarTran.transform(vlayout, form.getToolbar(), doc, context);

		// Tab Group
		TabGroupTransformer tran = (TabGroupTransformer) TransformerFactory
				.getInstance().getTransformer(form.getTabGroup());
		tran.transform(vlayout, form.getTabGroup(), doc, context);
		
		Element cpm = TransformHelper.createCpm(doc);
		vlayout.appendChild(cpm);

	}

	private String getComposerPath(String module) {
		String domainId = AuthenticationUtil.getUser().getDomainId();
		// A domain id of "/" is mapped to "cbx" before it is lowercased.
		if (StringUtils.equalsIgnoreCase(domainId, "/")) {
			domainId = "cbx";
		}
		domainId = StringUtils.lowerCase(domainId);
		String form = StringUtils.capitalize(module);
		String moduleLow = StringUtils.lowerCase(module);
		// For domain "Ab" and module "purchaseOrder" this gives
		// com.core.ab.purchaseorder.form.PurchaseOrderComposer.
		String path = String.format(DOMAIN_COMPOSER_PATH, domainId,moduleLow,form);
		try {
			// The domain-specific composer is used only if its class can be loaded. Otherwise the
			// path falls back to the cbx package, for example
			// com.core.cbx.purchaseorder.form.PurchaseOrderComposer.
			ClassUtils.getClass(path);
		} catch (ClassNotFoundException e) {
			path = String.format("com.core.cbx.%1$s.form.%2$sComposer", moduleLow,form);
		}
		return path;
	}

}
