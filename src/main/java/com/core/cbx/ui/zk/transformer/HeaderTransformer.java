/*
 * Builds a form header div whose title label text comes from the context's "formLabel". When items
 * exist, it adds left, right and clear divs and places up to the first five items on the left or
 * right according to align. Label items get an optional caption and a value label, Icon items get
 * an image, and other types add nothing. createDropdownLabel separately builds a codelist label
 * bound to a field.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.HeaderDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class HeaderTransformer implements UITransformer<HeaderDef> {

    private static final String CSS_FORM_HEADER_ICON = "cbx-form-hf-icon";
    private static final String CSS_FORM_HEADER_FIELD = "cbx-form-hf-value";
    private static final String CSS_FORM_HEADER_LABEL = "cbx-form-hf-label";

    private static final String CSS_FORM_HEADER = "cbx-form-header";
    private static final String CSS_FORM_HEADER_TITLE = "cbx-form-header-title";

    private static final String CSS_FORM_HEADER_LEFT = "cbx-left-hf";
    private static final String CSS_FORM_HEADER_RIGHT = "cbx-right-hf";
    private static final String CSS_FORM_HEADER_CLEAR = "cbx-clear";

    /**
     * Applied to Label items that have no maxLength of their own.
     */
    private static final int HEADER_DEFAULT_MAX_LENGTH = 30;

    /**
     * Items beyond the first five are ignored.
     */
    private static final int HEADER_LIMIT = 5;

    @Override
    public void transform(Element el, HeaderDef conf, Document doc, Map<String, Object> context) {
        Element header = doc.createElement("div");
        el.appendChild(header);

        header.setAttribute("zclass", CSS_FORM_HEADER);

        Element title = TransformHelper.createLabel(doc, (String) context.get("formLabel"));
        header.appendChild(title);
        title.setAttribute("zclass", CSS_FORM_HEADER_TITLE);

        if (CollectionUtils.isNotEmpty(conf.getItems())) {

            Element left = doc.createElement("div");
            header.appendChild(left);
            left.setAttribute("zclass", CSS_FORM_HEADER_LEFT);

            Element right = doc.createElement("div");
            header.appendChild(right);
            right.setAttribute("zclass", CSS_FORM_HEADER_RIGHT);

            // The clear div is appended after left and right. Item elements added later go inside
            // those two divs, so the clear div stays last in the header.
            Element clear = doc.createElement("div");
            header.appendChild(clear);
            clear.setAttribute("zclass", CSS_FORM_HEADER_CLEAR);

            Element val = null;
            FieldDef fc = null;
            // The loop runs up to the item count or 5, whichever is smaller. For example, 8 items
            // process indexes 0 through 4.
            for (int i = 0; i < Math.min(conf.getItems().size(), HEADER_LIMIT); i++) {
                fc = conf.getItems().get(i);
                // val is reset each pass so that an item of another type does not re-append the
                // previous element.
                val = null;

                if (StringUtils.equalsIgnoreCase(fc.getType(), "Label")) {

                    // This writes the default into the FieldDef itself, so the change persists
                    // after this call.
                    if (fc.getMaxLength() == null) {
                        fc.setMaxLength(HEADER_DEFAULT_MAX_LENGTH);
                    }

                    // A null hideLabel shows the caption, with ":" appended. The caption goes on
                    // the same side as its value: "right", ignoring case, means right, and
                    // anything else, including null, means left.
                    if (!Boolean.TRUE.equals(fc.getHideLabel())) {
                        Element label = TransformHelper.createLabel(doc, fc.getLabel() + ":");
                        label.setAttribute("sclass", CSS_FORM_HEADER_LABEL);

                        if ("right".equalsIgnoreCase(fc.getAlign())) {
                            right.appendChild(label);
                        } else {
                            left.appendChild(label);
                        }
                    }

                    // A formatted label is used only when both format and formatter class are
                    // non-blank.
                    if (StringUtils.isNotBlank(fc.getFormat()) && StringUtils.isNotBlank(fc.getFormaterClass())) {
                        val = TransformHelper.createFormatLabel(doc, fc, context);
                    } else {
                        val = TransformHelper.createCbxLabel(doc, fc, context);
                    }
                    // The value id is "header-" plus the field id. For example, field "status"
                    // gives "header-status".
                    val.setAttribute("id", "header-" + fc.getId());
                    val.setAttribute("sclass", CSS_FORM_HEADER_FIELD);

                    if (fc.getSize() != null) {
                        val.setAttribute("width", fc.getSize() + "px");
                    }

                } else if (StringUtils.equalsIgnoreCase(fc.getType(), "Icon")) {
                    // Icons are created against the context's rootId.
                    val = TransformHelper.createImage(doc, fc, (String) context.get("rootId"));
                    val.setAttribute("sclass", CSS_FORM_HEADER_ICON);
                }

                // only Label and Icon items produce an element
                if (val == null) {
                    continue;
                }

                if ("right".equalsIgnoreCase(fc.getAlign())) {
                    right.appendChild(val);
                } else {
                    left.appendChild(val);
                }
            }
        }

    }

    /**
     * Builds a label whose data binding comes from the field id and mapping. Its "use" attribute
     * names the codelist label class.
     */
    public Element createDropdownLabel(Document doc, FieldDef fd) {
        Element label = doc.createElement("label");
        label.setAttribute("dataIndex", fd.getId());
        label.setAttribute("data", TransformHelper.getDataBinding(fd.getId(), fd.getMapping()));
        label.setAttribute("use", "com.core.cbx.ui.zk.cul.CbxCodelistLabel");
        return label;
    }
}
