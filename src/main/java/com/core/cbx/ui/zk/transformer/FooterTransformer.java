/*
 * Builds the form footer as a div holding a left group, a right group and a clearing div. It
 * renders at most the first five footer fields as read-only label and value pairs. Each field goes
 * into the right group when its align is "right" and into the left group otherwise.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FooterDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class FooterTransformer implements UITransformer<FooterDef> {

	/**
	 * Default maximum length for a footer value, written into fields that have none.
	 */
	private static final int FOOTER_DEFAULT_MAX_LENGTH = 30;

	@Override
	public void transform(Element el, FooterDef conf, Document doc,
						  Map<String, Object> context) {
		Element footer = doc.createElement("div");
		el.appendChild(footer);
		footer.setAttribute("class", "cbx-form-footer");
		// With no items the footer div stays empty, so the left, right and clear divs are not
		// created.
		if (conf.getItems() == null) {
			return;
		}
		// left
		Element left = doc.createElement("div");
		// Items are appended into left or right, never into the footer itself, so the clear div
		// stays the footer's last child.
		footer.appendChild(left);
		left.setAttribute("zclass", "cbx-left-hf");
		// right
		Element right = doc.createElement("div");
		footer.appendChild(right);
		right.setAttribute("zclass", "cbx-right-hf");
		// clear
		Element clear = doc.createElement("div");
		footer.appendChild(clear);
		clear.setAttribute("zclass", "cbx-clear");

		// Only the first five items are rendered. A list of eight shows items 0 to 4.
		for (int i = 0; i < Math.min(conf.getItems().size(), 5); i++) {
			FieldDef fc = (FieldDef) conf.getItems().get(i);
			if (fc.getMaxLength() == null) {
				// The default of 30 is stored on the FieldDef itself, so the definition keeps it
				// after this call.
				fc.setMaxLength(FOOTER_DEFAULT_MAX_LENGTH);
			}

			// label
			if (!Boolean.TRUE.equals(fc.getHideLabel())) {
				// The caption always gets a colon and goes to the same side as its value.
				Element label = TransformHelper.createLabel(doc, fc.getLabel() + ":");
				label.setAttribute("sclass", "cbx-form-hf-label");
				if ("right".equalsIgnoreCase(fc.getAlign())) {
					right.appendChild(label);
				} else {
					left.appendChild(label);
				}
			}
			Element val = null;
			// The formatted label is used only when both a format and a formatter class are set.
			// Otherwise the plain label is used.
			if(StringUtils.isNotBlank(fc.getFormat()) && StringUtils.isNotBlank(fc.getFormaterClass() ) ){
				val = TransformHelper.createFormatLabel(doc, fc, context);
			}
			else{
				val = TransformHelper.createCbxLabel(doc, fc, context);
			}
			
			
			val.setAttribute("maxlength", fc.getMaxLength().toString());
			val.setAttribute("sclass", "cbx-form-hf-value");
			if (fc.getSize() != null) {
				// A non-null size is treated as a pixel width, so 120 becomes "120px".
				val.setAttribute("width", fc.getSize() + "px");
			}
			if ("right".equalsIgnoreCase(fc.getAlign())) {
				right.appendChild(val);
			} else {
				left.appendChild(val);
			}
		}
	}

}
