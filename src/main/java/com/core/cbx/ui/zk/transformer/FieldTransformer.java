/*
 * Renders one form field as table cells appended to the row element `el`. It first adds a label
 * cell and then a value cell, and fills the value cell by matching the field type
 * case-insensitively against a chain of names. For most input types a read-only field becomes a
 * label drawn by a renderer class chosen for that type, and an editable field becomes the input
 * widget. Some types merge the two cells or drop one of them. After the type branch, an optional
 * hint label and tooltip are added to the value cell. The shared context map supplies fieldWidth
 * and rootId, and CompositField writes "w" back into it.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.zk.form.TransformHelper;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.TransformerUtil;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class FieldTransformer implements UITransformer<FieldDef> {

	/**
	 * Context key whose value sets the percentage width used by Button, Message and CompositField.
	 */
	private static final String TRAN_CONTEXT_FIELD_WIDTH = "fieldWidth";
	private static final String SECTION_WIDTH = "333px";

	@Override
	public void transform(Element el, FieldDef conf, Document doc,
						  Map<String, Object> context) {
		// fieldWidth must be a whole number with or without a trailing percent sign.
		// substringBeforeLast keeps the text before the last "%", so "50%" gives 50. A value with
		// no "%" is kept whole, so "50" also gives 50.
		String width = (String) context.get(TRAN_CONTEXT_FIELD_WIDTH);
		int w = Integer.parseInt(StringUtils.substringBeforeLast(width, "%"));
		// The label cell is appended before the value cell, so it renders first. The Button,
		// Image, Message and HclGroup branches later remove one of these two cells from el.
		Element tdl = TransformHelper.createTd(doc);
		el.appendChild(tdl);
		tdl.setAttribute("width", "111px");
		tdl.setAttribute("class", TransformerUtil.getFieldLabelCss(conf.getId()));
		// A hidden label is still built as an empty label element, so the label cell keeps its
		// width and the mandatory marker still has a target.
		String label = "";
		if (!Boolean.TRUE.equals(conf.getHideLabel())) {
			label = conf.getLabel();
			// A colon is added only to non-blank labels of types other than Message, so "Name"
			// becomes "Name:", while a Message keeps its text as written.
			if (StringUtils.isNotBlank(label)
					&& !"Message".equalsIgnoreCase(conf.getType())) {
				label = label + ":";
			}
		}

		Element labelEl = TransformHelper.createFieldLabel(doc, label);
		tdl.appendChild(labelEl);

		Element tdv = TransformHelper.createTd(doc);
		el.appendChild(tdv);

		tdv.setAttribute("width", "220px");
		tdv.setAttribute("class", TransformerUtil.getFieldValueCss(conf.getId()));

		// Types that match no branch leave the value cell empty, but they still receive the hint
		// and tooltip below.
		if ("Text".equalsIgnoreCase(conf.getType())) {
			if (StringUtils.isNotEmpty(conf.getPrefix())) {
				tdv.appendChild(TransformHelper.createPrefix(doc, conf.getPrefix()));
			}
			// The mandatory marker goes on the label element, not the input. The readonly flag is
			// passed along with it.
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			// BooleanUtils.isTrue treats a null readonly flag as false, so such fields get the
			// editable textbox.
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer"));
			} else {
				tdv.appendChild(TransformHelper.createTextbox(doc,
						conf.getId(), conf.isReadonly(), TransformHelper
								.getDataBinding(conf.getId(), conf.getMapping()),
						conf.getSize(), conf.getMandatory(), conf.getTabIndex()));
			}
		} else if ("Label".equalsIgnoreCase(conf.getType())) {
			// A Label field with a formatter class is rendered through the format label. Otherwise
			// it uses the plain label with no explicit renderer.
			if (StringUtils.isNotBlank(conf.getFormaterClass())) {
				tdv.appendChild(TransformHelper.createFormatLabel(doc, conf, context));
			}
			else{
				tdv.appendChild(TransformHelper.createCbxLabel(doc, conf, context));
			}
		} else if ("Dropdown".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer"));
			} else {
				// The combobox is given the form root id, taken from context key rootId.
				tdv.appendChild(TransformHelper.createCombobox(doc, conf,
						(String) context.get("rootId")));
			}
		} else if ("Date".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer"));
			} else {
				// Date and Datetime build the same date box and differ only in the boolean
				// argument, false here and true for Datetime.
				tdv.appendChild(TransformHelper.createDateBox(doc,
						conf.getId(), conf.isReadonly(),
						conf.getFormat(),
						TransformHelper.getDataBinding(conf.getId(), conf.getMapping()),
						conf.getSize(), conf.getMandatory(), false, conf.getTabIndex()));
			}
		} else if ("Datetime".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxDateTimeLabelRenderer"));
			} else {
				tdv.appendChild(TransformHelper.createDateBox(doc,
						conf.getId(), conf.isReadonly(),
						conf.getFormat(),
						TransformHelper.getDataBinding(conf.getId(), conf.getMapping()),
						conf.getSize(), conf.getMandatory(), true, conf.getTabIndex()));
			}
		} else if ("Number".equalsIgnoreCase(conf.getType())) {
			if (StringUtils.isNotEmpty(conf.getPrefix())) {
				tdv.appendChild(TransformHelper.createPrefix(doc, conf.getPrefix()));
			}
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer"));
			} else {
				tdv.appendChild(TransformHelper.createLongBox(doc, conf,
						context));
			}
		} else if ("Decimal".equalsIgnoreCase(conf.getType())) {
			if (StringUtils.isNotEmpty(conf.getPrefix())) {
				tdv.appendChild(TransformHelper.createPrefix(doc, conf.getPrefix()));
			}
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer"));
			} else {
				tdv.appendChild(TransformHelper.createDecimalBox(doc, conf,
						context));
			}
		} else if ("Button".equalsIgnoreCase(conf.getType())) {
			// The button cell takes the percentage from fieldWidth. The colSpan of 2 set below,
			// together with removing the label cell, lets it fill both columns.
			tdv.setAttribute("width", w + "%");
			tdv.setAttribute("class", "cbx-col-btn");
			Element btn = TransformHelper.createButton(doc,
					conf.getId(), conf.getLabel(), conf.getData(), conf.isReadonly());
			btn.setAttribute("forward", TransformHelper
					.createForwardAction("onClick", (String) context.get("rootId"),
							conf.getAction(), conf.getActionParams()));
			tdv.appendChild(btn);
			tdv.setAttribute("colSpan", "2");
			el.removeChild(tdl);
		} else if ("Blank".equalsIgnoreCase(conf.getType())) {
			// Blank keeps both cells but empties the label cell, which leaves an empty spacer in
			// the row.
			tdl.removeChild(labelEl);
		} else if ("Message".equalsIgnoreCase(conf.getType())) {
			// Message puts its text in the label cell and stretches that cell across both columns.
			// The value cell is removed from the row.
			tdl.setAttribute("colSpan", "2");
			tdl.setAttribute("width", w + "%");
			el.removeChild(tdv);
		} else if ("Password".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			tdv.appendChild(TransformHelper.createPassword(doc, conf, TransformHelper
					.getDataBinding(conf.getId(), conf.getMapping())));
		} else if ("Checkbox".equalsIgnoreCase(conf.getType())) {
			// With no data, a single checkbox is bound to the field id. With data, each
			// comma-separated id becomes its own checkbox bound to that id.
			if (StringUtils.isEmpty(conf.getData())) {
				tdv.appendChild(TransformHelper.createCheckbox(doc,
						conf.getId(), conf.isReadonly(), TransformHelper
								.getDataBinding(conf.getId(), conf.getMapping())));
			} else {
				LabelManager labelManager = LabelManager.getInstance();
				// StringUtils.split drops empty tokens, so data "a,,b" yields two checkboxes.
				for (String labelId : StringUtils.split(conf.getData(), ",")) {
					// The value cell starts empty, so a line break goes before every checkbox
					// except the first. Data "a,b" gives checkbox a, br, checkbox b.
					if (tdv.hasChildNodes()) {
						tdv.appendChild(TransformHelper.createBr(doc));
					}
					Element checkbox = TransformHelper.createCheckbox(doc,
							labelId, conf.isReadonly(), TransformHelper
									.getDataBinding(labelId, conf.getMapping()));
					// The checkbox caption is looked up under labelKey plus "." plus the id, in
					// the current locale.
					checkbox.setAttribute("label", labelManager.getLabel(conf
									.getLabelKey()
									+ "." + labelId, CbxUiUtils.getCurrentLocale()));
					tdv.appendChild(checkbox);
				}
			}
		} else if ("RadioGroup".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			// With blank data no radiogroup is created, and only the mandatory marker is applied.
			if (StringUtils.isNotBlank(conf.getData())) {
				Element group = TransformHelper.createRadiogroup(doc,
						conf.getId(), conf.isReadonly(), TransformHelper
								.getDataBinding(conf.getId(), conf.getMapping()), conf
								.getMandatory());
				tdv.appendChild(group);
				Element container = null;
				// multiLine set to true stacks the radios vertically. A false or null value lays
				// them out in a row.
				if (Boolean.TRUE.equals(conf.getMultiLine())) {
					container = doc.createElement("vlayout");
				} else {
					container = doc.createElement("hlayout");
				}
				group.appendChild(container);

				// String.split keeps empty inner tokens, so data "a,,b" creates three radios, one
				// of them for an empty item.
				for (String radioItem : conf.getData().split(",")) {
					container.appendChild(TransformHelper.createRadio(doc, conf,
							radioItem));
				}
			}
		} else if ("Hyperlink".equalsIgnoreCase(conf.getType())) {
			Element hl = TransformHelper.createHyperlink(doc, conf
					.getId(), conf.isReadonly(), TransformHelper.getDataBinding(conf
					.getId(), conf.getMapping()));
			tdv.appendChild(hl);
			hl.setAttribute("forward", TransformHelper
					.createForwardAction("onClick", (String) context.get("rootId"),
							conf.getAction(), conf.getActionParams()));
		} else if ("Image".equalsIgnoreCase(conf.getType())) {
			// Image widens the value cell to 331px and removes the label cell, so the image spans
			// both columns.
			tdv.setAttribute("width", "331px");
			tdv.appendChild(TransformHelper.createCoreimg(doc,
					conf.getId(), conf.isReadonly(), conf.getMapping()));
			tdv.setAttribute("colSpan", "2");
			el.removeChild(tdl);
		} else if ("Textarea".equalsIgnoreCase(conf.getType())) {
			// Textarea swaps the label cell to the top-aligned label class. It also passes the
			// computed label text into the textarea.
			tdl.setAttribute("class", TransformerUtil
					.getFieldLabelTopCss(conf.getId()));
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			tdv.appendChild(TransformHelper.createTextarea(doc,
					conf.getId(), conf.isReadonly(), TransformHelper
							.getDataBinding(conf.getId(), conf.getMapping()),
					conf.getSize(),  conf.getMandatory(), label, conf.getTabIndex()));
		} else if ("Popup".equalsIgnoreCase(conf.getType())) {
			Element popupval = TransformHelper.createCbxLabel(doc, conf, context);
			popupval.setAttribute("class", "cbx-popup-val");
			tdv.appendChild(popupval);
			// get winId
			String winName = conf.getActionParams();
			// The window id is the text after "winId=" (6 characters). For actionParams
			// "x=1&winId=abc&y=2" the text after it is "abc&y=2", and the cut at the first "&"
			// below leaves "abc".
			winName = winName.substring(winName.indexOf("winId=") + 6, winName.length());
			if(winName.contains("&")){
				winName = winName.substring(0, winName.indexOf("&"));
			}
			Element popupbtn = TransformHelper.createPopup(doc, winName, TransformHelper
					.createForwardAction("onClick", (String) context.get("rootId"),
							conf.getAction(), conf.getActionParams()), conf.getDataFrom());
			popupbtn.setAttribute("class", "cbx-popup-btn");
			tdv.appendChild(popupbtn);
		} else if ("Attach".equalsIgnoreCase(conf.getType())) {
			tdv.appendChild(TransformHelper.createAttach(doc, conf));
		} else if ("Selection".equalsIgnoreCase(conf.getType())) {
			// A Selection whose single flag is not true gets a top-aligned label, since it can
			// show several values.
			if (BooleanUtils.isNotTrue(conf.getSingle())) {
				tdl.setAttribute("class", TransformerUtil
						.getFieldLabelTopCss(conf.getId()));
			}
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			if (BooleanUtils.isTrue(conf.isReadonly())) {
				tdv.appendChild(TransformHelper.createCbxLabel(
						doc,
						conf,
						context,
						"com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer"));
			} else {
				tdv.appendChild(TransformHelper.createSelection(doc, conf));
			}
		} else if ("CompositField".equalsIgnoreCase(conf.getType())) {
			TransformHelper.setMandatory(labelEl, conf.getMandatory(), conf.isReadonly());
			// The column percentage is stored in the shared context under "w" for the composite
			// builder. It stays there for later fields that use the same map.
			context.put("w", w);
			tdv.appendChild(TransformHelper.createCompositField(doc, conf, context));
		}
		else if("Icon".equalsIgnoreCase(conf.getType())){
			tdv.appendChild(TransformHelper.createImage(doc, conf, (String)context.get("rootId")));		
		}
		else if("HclGroup".equalsIgnoreCase(conf.getType())){
			//remove the original label
			el.removeChild(tdl);
			// HclGroup clears the value-cell class and makes the cell span both columns at 333px,
			// replacing the removed label cell.
			tdv.setAttribute("class", "");
			tdv.setAttribute("colSpan", "2");
			tdv.setAttribute("width", "333px");
			tdv.appendChild(TransformHelper.createHclGroup(doc, conf));
		}
		else if("Anchor".equalsIgnoreCase(conf.getType())){
			tdv.appendChild(TransformHelper.createAnchor(doc, conf));
		}
		
		
		else if("Htmleditor".equalsIgnoreCase(conf.getType())){
			// Htmleditor takes only the readonly flag and the data binding. Its label cell uses
			// the top-aligned class.
			tdl.setAttribute("class", TransformerUtil.getFieldLabelTopCss(conf.getId()));
			tdv.appendChild(TransformHelper.createHtmleditor(doc, conf.isReadonly(), 
										TransformHelper.getDataBinding(conf.getId(), conf.getMapping())));
		}
		
		
		else if("PasswordMeter".equalsIgnoreCase(conf.getType())){
			tdv.appendChild(TransformHelper.createPasswordMeter(doc, conf));
		}
		
		// The hint text is looked up under labelKey plus ".hint" in the current locale, and is
		// appended after the widget in the value cell.
		if (Boolean.TRUE.equals(conf.getShowHint())) {
			Element lbl = doc.createElement("label");
			lbl.setAttribute("zclass", "cnt-field-hint");
			LabelManager labelManager = LabelManager.getInstance();
			String hintL = labelManager.getLabel(conf.getLabelKey() + ".hint",
					CbxUiUtils.getCurrentLocale());
			lbl.setAttribute("value", hintL);
			tdv.appendChild(lbl);

		}
		// The tooltip is added last, so it follows the widget and any hint in the value cell.
		this.insertToolTip(conf, doc, tdv, context);

	}
	
	/**
	 * Appends a tooltip element when the field's tooltip flag is true. Mouse-over is forwarded to
	 * the form root, so rootId "f1" yields "onMouseOver=f1.onTooltipOpen()". The element's
	 * actionClass comes from the field's tooltip action.
	 */
	private void insertToolTip(FieldDef conf, Document doc, Element tdv, Map<String, Object> context) {
		if (Boolean.TRUE.equals(conf.getTooltip())) {
			Element img = doc.createElement("tooltip");
			img.setAttribute("actionClass", conf.getTooltipAction());
			img.setAttribute("forward", "onMouseOver=" + context.get("rootId") + ".onTooltipOpen()");
			img.setAttribute("zclass", "cbx-tooltip");
			tdv.appendChild(img);
		}

	}

}
