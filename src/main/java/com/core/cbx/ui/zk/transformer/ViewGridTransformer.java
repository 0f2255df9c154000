/*
 * Turns a ViewGridDef into one viewgrid element appended under the given parent, copying its view,
 * search and flag settings as attributes. The context map can override the selection mode and
 * single-selection action per grid. A context selection model of single turns selection off.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.schema.ViewGridDef;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class ViewGridTransformer implements UITransformer<ViewGridDef> {
	
	private static final CNTLogger log = LogFactory.getLogger(ViewGridTransformer.class);

	@Override
	public void transform(Element el, ViewGridDef conf, Document doc, Map<String, Object> context) {
		Element view = doc.createElement(UITransformer.TAG_VIEW_GRID);
		String id = conf.getId();
		view.setAttribute(ATTR_ID, id);
		view.setAttribute(ATTR_VIEW_NAME, conf.getViewName());
		view.setAttribute(ATTR_VIEW_PARAMS, conf.getViewParams());
		
		// Only a stored Boolean.TRUE adds vflex. A missing key gives null, which isTrue treats as
		// false.
		if (BooleanUtils.isTrue((Boolean) context.get("needVflex"))) {
			view.setAttribute(ATTR_VFLEX, "1");
		}

		view.setAttribute(ATTR_SEARCH_ACTION, conf.getSearchAction());
		view.setAttribute(ATTR_SEARCH_ACTION_PARAMS, conf.getSearchActionParams());
		this.setAttribute(view, "selectionMode", conf.getId(), conf.getSelectionMode(), context);
		// This check runs after selectionMode is set, so it overwrites both the configured and the
		// runtime values. For example, id "g1" with "g1SelModel" set to "SINGLE" in the context
		// yields selectionMode="none".
		if (StringUtils.isNotBlank(ObjectUtils.toString(context.get(id + "SelModel")))
				&& ATTR_SINGLE.equalsIgnoreCase(ObjectUtils.toString(context.get(id + "SelModel")))) {
			view.setAttribute("selectionMode", "none");
		}
		this.setAttribute(view, "singleSelAction", conf.getId(), conf.getSingleSelAction(), context);
		// Boolean.TRUE.equals leaves the attribute off for null as well as for false.
		if (Boolean.TRUE.equals(conf.getAllowAdvance())) {
			view.setAttribute("allowAdvance", "true");
		}
		if (Boolean.TRUE.equals(conf.getAllowDateFilter())) {
			view.setAttribute(ATTR_ALLOW_DATE_FILTER, "true");
		}
		if (Boolean.TRUE.equals(conf.getAutoSearch())) {
			view.setAttribute("autoSearch", "true");
		}
		
		Element composer = doc.createElement(UITransformer.TAG_CUSTOM_ATTRIBUTES);
		composer.setAttribute("composer", "@{$c }");
		
		view.appendChild(composer);
		el.appendChild(view);
	}
	
	// a runtime value from the context ("<id>-<attr>") takes precedence over the configured one
	private void setAttribute(Element el, String attr, String id, Object val, Map<String, Object> context) {
		String runtimeVal = ObjectUtils.toString(context.get(id + "-" + attr));
		if(StringUtils.isNotBlank(runtimeVal)) {
			el.setAttribute(attr, runtimeVal);
		} else if (val != null){
			el.setAttribute(attr, ObjectUtils.toString(val));
		}
	}

}
