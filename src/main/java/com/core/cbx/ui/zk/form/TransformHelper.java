/*
 * Builds ZK markup (ZUL) as org.w3c.dom elements for form fields, through static factory methods
 * that each create one element, and sometimes its children, in the given Document and return it
 * for the caller to attach. Field widgets bind their values with the "@{$c.datasource...}"
 * expressions from getDataBinding and their dropdown models with getStoreBinding. Widths come from
 * setWidth, and tab indexes are truncated by getIntegerString. createCompositField reads each
 * child FieldDef's type string and calls the matching factory, passing along a shared context map.
 * That map supplies "rootId", "module", "entityName", "notProcessFormat" and "w". Several defaults
 * are read from SystemConfigManager for the user's working domain.
 */
package com.core.cbx.ui.zk.form;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.EntityFieldHelper;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;
import com.core.cbx.util.FormatUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Transform a field into a ZUL element
 */
public final class TransformHelper {
	/**
	 * Used only for the debug message in the Button branch of createCompositField.
	 */
	private static final CNTLogger log = LogFactory.getLogger(TransformHelper.class);

	/**
	 * Positional format: 1 is the event name, 2 the composer id, 3 the UI action and 4 its
	 * parameters, placed inside square brackets.
	 */
	private static final String FORWARD_ACTION_PATTERN = "%1$s=%2$s.onUIAction(%3$s[%4$s])";

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private TransformHelper() {

	}

	/**
	 * Wraps the label in a div with class "ct". The text is trimmed, and null content becomes an
	 * empty value through stripToEmpty.
	 */
	public static Element createFieldLabel(Document doc, String content) {
		Element labelContainer = doc.createElement("div");
		labelContainer.setAttribute("class", "ct");
		Element label = doc.createElement("label");
		label.setAttribute("value", StringUtils.stripToEmpty(content));
		labelContainer.appendChild(label);
		return labelContainer;
	}

	public static Element createDefaultLabel(Document doc, String content) {
		Element defaultLabel = doc.createElement("defaultLabel");
		defaultLabel.setAttribute("value", StringUtils.stripToEmpty(content));
		return defaultLabel;
	}

	/**
	 * A plain label shown before a field, styled by the "cnt-prefix" sclass. Null or blank input
	 * gives an empty value.
	 */
	public static Element createPrefix(Document doc, String prefix) {
		Element label = doc.createElement("label");
		label.setAttribute("value", StringUtils.stripToEmpty(prefix));
		label.setAttribute("sclass", "cnt-prefix");
		return label;
	}

	/**
	 * Inside composites, the value passed in is a binding expression from getDataBinding rather
	 * than literal text. Width is always computed with type "Text", whatever the field's declared
	 * type.
	 */
	public static Element createTextbox(Document doc, String id, Boolean readonly, String value, String size,
			Boolean mandatory, String tabIndex) {
		Element textbox = doc.createElement("textbox");
		textbox.setAttribute("id", id);
		textbox.setAttribute("value", value);
		// Readonly takes precedence here: a disabled textbox never receives the "mandatory" class,
		// even when mandatory is true.
		if (BooleanUtils.isTrue(readonly)) {
			textbox.setAttribute("disabled", "true");
		} else if (BooleanUtils.isTrue(mandatory)) {
			textbox.setAttribute("class", "mandatory");
		}
		if (StringUtils.isNotBlank(tabIndex)) {
			// A tab index such as "3.0" is written as "3".
			textbox.setAttribute("tabindex", getIntegerString(tabIndex));
		}
		setWidth(textbox, size, "Text");
		return textbox;
	}

	public static Element createTable(Document doc) {
		// The element is created in the ZK native namespace with the "n:" prefix, so it renders as
		// a plain HTML table. The tbody, tr, td and br factories below use the same namespace, and
		// createWindow declares the same "n" prefix.
		Element table = doc.createElementNS("http://www.zkoss.org/2005/zk/native", "n:table");
		table.setAttribute("border", "0");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("class", "cbx-sect-table");
		return table;
	}

	public static Element createSection(Document doc) {
		return doc.createElement("csection");
	}

	public static Element createCntTab(Document doc) {
		return doc.createElement("ctabpanel");
	}

	public static Element createTableBody(Document doc) {
		return doc.createElementNS("http://www.zkoss.org/2005/zk/native", "n:tbody");
	}

	public static Element createTr(Document doc) {
		return doc.createElementNS("http://www.zkoss.org/2005/zk/native", "n:tr");
	}

	public static Element createTd(Document doc) {
		return doc.createElementNS("http://www.zkoss.org/2005/zk/native", "n:td");
	}

	public static Element createBr(Document doc) {
		return doc.createElementNS("http://www.zkoss.org/2005/zk/native", "n:br");
	}

	/**
	 * The path is appended to "/WEB-INF/include/" unchanged, so "popup/a.zul" becomes
	 * "/WEB-INF/include/popup/a.zul". A leading slash in the path would produce a double slash.
	 */
	public static Element createInclude(Document doc, String path) {
		Element include = doc.createElement("include");
		include.setAttribute("src", "/WEB-INF/include/" + path);
		return include;
	}

	/**
	 * Unlike createTextbox, the mandatory and readonly flags are applied independently here, so a
	 * readonly mandatory combo gets both the "mandatory" class and disabled="true". The selected
	 * value is bound through the "data" attribute. Options come from the "model" attribute, which
	 * is set only when the field names a dropdown store.
	 */
	public static Element createCombobox(Document doc, FieldDef conf, String rootId) {
		String value = getDataBinding(conf.getId(), conf.getMapping());
		Element combo = doc.createElement("ccombobox");
		combo.setAttribute("id", conf.getId());
		setWidth(combo, conf.getSize(), conf.getType());
		if (BooleanUtils.isTrue(conf.getMandatory())) {
			combo.setAttribute("class", "mandatory");
		}
		if (BooleanUtils.isTrue(conf.isReadonly())) {
			combo.setAttribute("disabled", "true");
		}
		if (StringUtils.isNotBlank(conf.getCascadeExpr())) {
			combo.setAttribute("cascadeExpr", conf.getCascadeExpr());
		}
		if (StringUtils.isNotBlank(conf.getCascade())) {
			// Selecting an entry forwards to the root composer's onCascadeUpdate with the cascade
			// text as its argument. For example, rootId "main" and cascade "country" give
			// "onSelect=main.onCascadeUpdate(country)".
			combo.setAttribute("forward", "onSelect=" + rootId + ".onCascadeUpdate(" + conf.getCascade() + ")");
		}
		if (StringUtils.isNotBlank(conf.getAction())) {
			combo.setAttribute("action", conf.getAction());
			combo.setAttribute("actionParams", conf.getActionParams());
		}
		combo.setAttribute("autodrop", "true");
		if (StringUtils.isNotBlank(conf.getFormat())) {
			combo.setAttribute("format", conf.getFormat());
		}
		if (StringUtils.isNotBlank(conf.getReadonlyFormat())) {
			combo.setAttribute("readonlyFormat", conf.getReadonlyFormat());
		}
		if (StringUtils.isNotBlank(conf.getComboSorting())) {
			combo.setAttribute("comboSorting", conf.getComboSorting());
		}
		if (StringUtils.isNotBlank(conf.getComboKey())) {
			combo.setAttribute("comboKey", conf.getComboKey());
		}
		if (StringUtils.isNotBlank(conf.getTabIndex())) {
			combo.setAttribute("tabindex", getIntegerString(conf.getTabIndex()));
		}
		// This child gives the combobox runtime access to the composer and its datasource. The
		// same datasource is passed as both mainEntity and currentEntity.
		Element custom = doc.createElement("custom-attributes");
		custom.setAttribute("composer", "@{$c}");
		custom.setAttribute("mainEntity", "@{$c.datasource}");
		custom.setAttribute("currentEntity", "@{$c.datasource}");
		combo.appendChild(custom);
		if (StringUtils.isNotBlank(conf.getData())) {
			combo.setAttribute("model", getStoreBinding(conf.getData()));
		}
		combo.setAttribute("data", value);
		return combo;
	}

	/**
	 * The width is fixed by the showTime flag, not by the size argument: 135px for date-time and
	 * 90px for date only.
	 */
	public static Element createDateBox(Document doc, String id, Boolean readonly, String format, String value,
			String size, Boolean mandatory, Boolean showTime, String tabIndex) {
		Element datebox = doc.createElement("cdatebox");
		datebox.setAttribute("id", id);
		datebox.setAttribute("value", value);

		if (BooleanUtils.isTrue(readonly)) {
			datebox.setAttribute("disabled", "true");
		} else if (BooleanUtils.isTrue(mandatory)) {
			datebox.setAttribute("class", "mandatory");
		}

		String df = format;
		if (BooleanUtils.isTrue(showTime)) {
			datebox.setAttribute("width", "135px");
			// An explicit format always wins. A null or blank format falls back to the system
			// date-time pattern, or to the date pattern in the else branch.
			df = StringUtils.defaultIfBlank(df, FormatUtil.getDateTimeFormat());
		} else {
			datebox.setAttribute("width", "90px");
			df = StringUtils.defaultIfBlank(df, FormatUtil.getDateFormat());
		}

		datebox.setAttribute("format", df);

		if (StringUtils.isNotBlank(tabIndex)) {
			datebox.setAttribute("tabindex", getIntegerString(tabIndex));
		}
		return datebox;
	}

	/**
	 * As in createCombobox, the disabled setting and the "mandatory" class are set independently.
	 * The value binding goes through the field's mapping when one is present.
	 */
	public static Element createLongBox(Document doc, FieldDef conf, Map<String, Object> context) {
		Element longbox = doc.createElement("longbox");
		String id = conf.getId();
		longbox.setAttribute("id", id);
		String value = getDataBinding(conf.getId(), conf.getMapping());
		longbox.setAttribute("value", value);

		if (BooleanUtils.isTrue(conf.isReadonly())) {
			longbox.setAttribute("disabled", "true");
		}
		if (BooleanUtils.isTrue(conf.getMandatory())) {
			longbox.setAttribute("class", "mandatory");
		}

		if (StringUtils.isNotBlank(conf.getTabIndex())) {
			longbox.setAttribute("tabindex", getIntegerString(conf.getTabIndex()));
		}

		// format field number by module config
		String format = conf.getFormat();
		// The cast expects a Boolean or null in the context map. When the flag is null or false,
		// the field definition's own format is kept. When it is true, the format is looked up from
		// module configuration by module and field id, and it replaces the configured one.
		Boolean formatFail = (Boolean) context.get("notProcessFormat");
		if (BooleanUtils.isTrue(formatFail)) {
			String module = (String) context.get("module");
			format = CbxUiUtils.getFieldNumberFormat(module, id);
		}
		longbox.setAttribute("format", format);
		setWidth(longbox, conf.getSize(), conf.getType());
		return longbox;
	}

	/**
	 * Readonly suppresses the "mandatory" class here, as in createTextbox.
	 */
	public static Element createDecimalBox(Document doc, FieldDef fd, Map<String, Object> context) {
		String id = fd.getId();
		Boolean readonly = fd.isReadonly();
		String value = getDataBinding(id, fd.getMapping());
		String size = fd.getSize();
		Boolean mandatory = fd.getMandatory();
		String tabIndex = fd.getTabIndex();

		Element decimalbox = doc.createElement("decimalbox");
		decimalbox.setAttribute("id", id);
		decimalbox.setAttribute("value", value);
		decimalbox.setAttribute("width", "65px");
		if (BooleanUtils.isTrue(readonly)) {
			decimalbox.setAttribute("disabled", "true");
		} else if (BooleanUtils.isTrue(mandatory)) {
			decimalbox.setAttribute("class", "mandatory");
		}
		if (StringUtils.isNotBlank(tabIndex)) {
			decimalbox.setAttribute("tabindex", getIntegerString(tabIndex));
		}
		// format field decimal by module config
		Boolean formatFail = (Boolean) context.get("notProcessFormat");
		// When the context flag is true, the format, rounding mode and scale all come from module
		// and entity metadata, keyed by module, entity name and field id. Otherwise they come from
		// the field definition, and scale is written only when it is non-null.
		if (BooleanUtils.isTrue(formatFail)) {
			String entityName = (String) context.get("entityName");
			String module = (String) context.get("module");
			String decimalFormat = CbxUiUtils.getFieldDecimalFormat(module, id, entityName);
			decimalbox.setAttribute("format", decimalFormat);
			// The rounding mode enum is stored by its constant name.
			decimalbox.setAttribute("roundingMode", EntityFieldHelper.getRoundingMode(entityName, id).name());
			decimalbox.setAttribute("scale", String.valueOf(EntityFieldHelper.getScale(entityName, id)));
		} else {
			decimalbox.setAttribute("format", fd.getFormat());
			decimalbox.setAttribute("roundingMode", fd.getRoundingMode());
			if (fd.getScale() != null) {
				decimalbox.setAttribute("scale", fd.getScale().toString());
			}
		}
		setWidth(decimalbox, size, fd.getType());
		return decimalbox;
	}

	/**
	 * When an image path is given, it replaces the text label, so the label is not set at all. The
	 * disabled attribute is the string form of readonly, so a null readonly becomes the text
	 * "null".
	 */
	public static Element createButton(Document doc, String id, String label, String data, Boolean readonly) {
		Element button = doc.createElement("cbutton");
		button.setAttribute("id", id);
		button.setAttribute("disabled", String.valueOf(readonly));
		if (StringUtils.isNotBlank(data)) {
			button.setAttribute("image", data);
		} else {
			button.setAttribute("label", label);
		}
		return button;
	}

	/**
	 * Reuses the textbox element with type="password". When a password meter id is configured, it
	 * is copied to the element so the two components can be related. Readonly suppresses the
	 * mandatory class, as in createTextbox.
	 */
	public static Element createPassword(Document doc, FieldDef conf, String value) {
		Element password = doc.createElement("textbox");
		password.setAttribute("id", conf.getId());
		password.setAttribute("type", "password");
		password.setAttribute("value", value);
		if (StringUtils.isNotBlank(conf.getPasswordMeterId())) {
			password.setAttribute("passwordMeterId", conf.getPasswordMeterId());
		}
		if (BooleanUtils.isTrue(conf.isReadonly())) {
			password.setAttribute("disabled", "true");
		} else if (BooleanUtils.isTrue(conf.getMandatory())) {
			password.setAttribute("class", "mandatory");
		}
		if (StringUtils.isNotBlank(conf.getTabIndex())) {
			password.setAttribute("tabindex", getIntegerString(conf.getTabIndex()));
		}
		setWidth(password, conf.getSize(), "Password");
		return password;
	}

	/**
	 * The checked state is whatever binding or literal the caller passes as value.
	 */
	public static Element createCheckbox(Document doc, String id, Boolean readonly, String value) {
		Element checkbox = doc.createElement("ccheckbox");
		checkbox.setAttribute("id", id);
		checkbox.setAttribute("checked", value);
		if (BooleanUtils.isTrue(readonly)) {
			checkbox.setAttribute("disabled", "true");
		}
		return checkbox;
	}

	/**
	 * The "mandatory" class is applied only when the group is editable; a null readonly counts as
	 * editable. selectedItem receives the binding for the chosen value.
	 */
	public static Element createRadiogroup(Document doc, String id, Boolean readonly, String value, Boolean mandatory) {
		Element radiogroup = doc.createElement("radiogroup");
		radiogroup.setAttribute("id", id);
		radiogroup.setAttribute("selectedItem", value);
		if (!BooleanUtils.isTrue(readonly) && BooleanUtils.isTrue(mandatory)) {
			radiogroup.setAttribute("class", "mandatory");
		}
		return radiogroup;
	}

	/**
	 * The radio's label is looked up under the field's label key plus "." plus the item, in the
	 * current locale. For example, label key "status" and item "A" look up "status.A".
	 */
	public static Element createRadio(Document doc, FieldDef def, String radioItem) {
		Element radio = doc.createElement("radio");
		radio.setAttribute("value", radioItem);
		radio.setAttribute("label",
				LabelManager.getInstance().getLabel(def.getLabelKey() + "." + radioItem, CbxUiUtils.getCurrentLocale()));
		if (BooleanUtils.isTrue(def.isReadonly())) {
			radio.setAttribute("disabled", "true");
		}
		return radio;
	}

	/**
	 * Height and width are fixed. The readonly flag only chooses which editor configuration script
	 * is loaded.
	 */
	public static Element createHtmleditor(Document doc, Boolean readonly, String value) {
		Element htmleditor = doc.createElement("htmleditor");
		htmleditor.setAttribute("toolbar", "CbxToolbar");
		htmleditor.setAttribute("value", value);
		htmleditor.setAttribute("height", "250px");
		htmleditor.setAttribute("width", "540px");
		if (BooleanUtils.isTrue(readonly)) {
			htmleditor.setAttribute("customConfigurationsPath", "~./js/ckeditor/CkeditorReadOnlyConfig.js");
		} else {
			htmleditor.setAttribute("customConfigurationsPath", "~./js/ckeditor/CkeditorConfig.js");
		}
		return htmleditor;
	}

	public static Element createHyperlink(Document doc, String id, Boolean readonly, String label) {
		Element hyperlink = doc.createElement("a");
		hyperlink.setAttribute("id", id);
		hyperlink.setAttribute("label", label);
		return hyperlink;
	}

	/**
	 * The image value is always a data binding built from the id and mapping. The disabled flag is
	 * the string form of readonly.
	 */
	public static Element createCoreimg(Document doc, String id, Boolean readonly, String mapping) {
		Element coreimg = doc.createElement("cntimg");
		coreimg.setAttribute("id", id);
		coreimg.setAttribute("value", getDataBinding(id, mapping));
		coreimg.setAttribute("disabled", String.valueOf(readonly));
		return coreimg;
	}

	/**
	 * The textarea always has 3 rows and 26 columns, and its width comes from the
	 * "cnt-width-textarea" style class.
	 */
	public static Element createTextarea(Document doc, String id, Boolean readonly, String value, String size,
			Boolean mandatory, String label, String tabIndex) {
		String sclass = "cnt-width-textarea";
		Element textarea = doc.createElement("ctextarea");
		textarea.setAttribute("id", id);
		textarea.setAttribute("rows", "3");
		textarea.setAttribute("cols", "26");
		textarea.setAttribute("value", value);
		textarea.setAttribute("popupLabel", "Detail");
		textarea.setAttribute("sclass", sclass);
		if (BooleanUtils.isTrue(readonly)) {
			textarea.setAttribute("disabled", "true");
		}
		if (StringUtils.isNotBlank(tabIndex)) {
			textarea.setAttribute("tabindex", getIntegerString(tabIndex));
		}
		return textarea;
	}

	/**
	 * Header column for row selection: a fixed 50px column holding a single checkbox.
	 */
	public static Element createCheckboxColumn(Document doc) {
		Element column = doc.createElement("ccolumn");
		column.setAttribute("hflex", "min");
		column.setAttribute("width", "50px");
		column.appendChild(doc.createElement("ccheckbox"));
		return column;
	}

	/**
	 * The button id is the window name plus "Btn", so "lookup" gives "lookupBtn". dataFrom is
	 * attached as a custom attribute only when it is non-empty. The "trendy" mold is used only
	 * when the domain's "ui.mold" setting equals "pretty", ignoring case.
	 */
	public static Element createPopup(Document doc, String winName, String forward, String dataFrom) {
		Element popup = doc.createElement("cbutton");
		popup.setAttribute("id", winName + "Btn");
		popup.setAttribute("forward", forward);
		popup.setAttribute("label", "...");
		if (StringUtils.isNotEmpty(dataFrom)) {
			Element composerName = doc.createElement("custom-attributes");
			composerName.setAttribute("dataFrom", dataFrom);
			popup.appendChild(composerName);
		}
		String uiMold = SystemConfigManager.getInstance().getConfigValue("ui.mold",
				AuthenticationUtil.getUserWorkingDomainId());
		if ("pretty".equalsIgnoreCase(uiMold)) {
			popup.setAttribute("mold", "trendy");
		}

		return popup;
	}

	/**
	 * The button's onClick is forwarded as an onBtnClick event instead of being handled on the
	 * button itself.
	 */
	public static Element createPopupBtn(Document doc, String btnId, String label) {
		Element button = doc.createElement("cbutton");
		button.setAttribute("id", btnId);
		button.setAttribute("label", label);
		button.setAttribute("sclass", "cnt-popup-btn");
		button.setAttribute("forward", "onClick=onBtnClick");
		return button;
	}

	/**
	 * The window id is the given id plus "Win". The window starts hidden. Its onClose handler
	 * hides it and stops the event, which keeps the closed window available to be shown again.
	 */
	public static Element createWindow(Document doc, String winId, String title, String width, String height,
			String composer) {
		Element popupWin = doc.createElement("window");
		popupWin.setAttribute("id", winId + "Win");
		popupWin.setAttribute("border", "normal");
		popupWin.setAttribute("title", title);
		popupWin.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xmlns:n", "http://www.zkoss.org/2005/zk/native");
		popupWin.setAttribute("width", width);
		popupWin.setAttribute("height", height);
		popupWin.setAttribute("closable", "true");
		popupWin.setAttribute("visible", "false");
		popupWin.setAttribute("apply", composer);
		popupWin.setAttribute("onClose", "self.setVisible(false);event.stopPropagation()");
		return popupWin;
	}

	/**
	 * Same as createPopupWinDiv but without a fixed 100% height, so vflex alone sizes the lookup
	 * area.
	 */
	public static Element createPopupLookupWinDiv(Document doc) {
		Element popupWinDiv = doc.createElement("div");
		popupWinDiv.setAttribute("style", "overflow:auto");
		popupWinDiv.setAttribute("width", "100%");
		popupWinDiv.setAttribute("vflex", "1");
		return popupWinDiv;
	}

	public static Element createPopupBtnWrapper(Document doc) {
		Element btnWrapperDiv = doc.createElement("div");
		btnWrapperDiv.setAttribute("width", "100%");
		btnWrapperDiv.setAttribute("sclass", "cnt-popup-btn-wrapper");
		return btnWrapperDiv;
	}

	public static Element createPopupWinDiv(Document doc) {
		Element popupWinDiv = doc.createElement("div");
		popupWinDiv.setAttribute("style", "overflow:auto");
		popupWinDiv.setAttribute("width", "100%");
		popupWinDiv.setAttribute("height", "100%");
		popupWinDiv.setAttribute("vflex", "1");
		return popupWinDiv;
	}

	public static Element createMenu(Document doc, String id, String label, String image) {
		Element menu = doc.createElement("cbxmenu");
		menu.setAttribute("id", id);
		menu.setAttribute("label", label);
		menu.setAttribute("image", image);
		return menu;
	}

	/**
	 * ZulUtil turns the size code and type into a pixel number, and "px" is appended. Calling this
	 * on an element that already has a width replaces that width.
	 */
	public static void setWidth(Element el, String size, String type) {
		el.setAttribute("width", ZulUtil.getFieldWidth(size, type) + "px");
	}

	/**
	 * Registers the composer under the name "$c", which every binding expression in this class
	 * refers to.
	 */
	public static Element createComposerName(Document doc) {
		Element composerName = doc.createElement("custom-attributes");
		composerName.setAttribute("composerName", "$c");
		return composerName;
	}

	/**
	 * A non-blank mapping takes precedence over the field id. For example, ("qty", null) gives
	 * "@{$c.datasource.qty, save-when='none'}", while ("qty", "item.qty") gives
	 * "@{$c.datasource.item.qty, save-when='none'}". With save-when='none', the binder does not
	 * save the component value back automatically.
	 */
	public static String getDataBinding(String fieldId, String mapping) {
		return "@{$c.datasource." + (StringUtils.isNotBlank(mapping) ? mapping : fieldId) + ", save-when='none'}";
	}

	/**
	 * A blank store id gives an empty string rather than a binding. Otherwise "colors" gives
	 * "@{$c.dropdownStores.colors }", including the space before the closing brace.
	 */
	public static String getStoreBinding(String storeId) {
		return StringUtils.isBlank(storeId) ? "" : "@{$c.dropdownStores." + storeId + " }";
	}

	/**
	 * Appends " mandatory-label" to the existing class only for mandatory fields that are not
	 * readonly; a null readonly counts as editable. A label with no class attribute ends up with "
	 * mandatory-label", because getAttribute returns an empty string for a missing attribute. Each
	 * call appends again.
	 */
	public static void setMandatory(Element labelEl, Boolean mandatory, Boolean readonly) {
		String classStr = labelEl.getAttribute("class");
		if (BooleanUtils.isTrue(mandatory) && (readonly == null || Boolean.FALSE.equals(readonly))) {
			labelEl.setAttribute("class", classStr + " mandatory-label");
		}
	}

	/**
	 * The five configuration custom-attribute children are added before id, value and disabled are
	 * set.
	 */
	public static Element createAttach(Document doc, FieldDef conf) {
		Element fileUploadEl = doc.createElement("cattach");
		// custom attributes
		handleAttachAttr(doc, fileUploadEl, conf.getFileNum(), conf.getFileSize(), conf.getFileAllow(),
				conf.getEnableVersion(), conf.getKeptVersion(), conf.getFormat());
		fileUploadEl.setAttribute("id", conf.getId());
		fileUploadEl.setAttribute("value", getDataBinding(conf.getId(), conf.getMapping()));
		if (BooleanUtils.isTrue(conf.isReadonly())) {
			fileUploadEl.setAttribute("disabled", "true");
		}
		return fileUploadEl;
	}

	/**
	 * Only a null or empty size falls back to "M"; a whitespace-only size is used as is. The size
	 * is lowercased into the key, so "L" reads "ui.popupwin.size.l.width". If that setting is
	 * blank, the width is 805px.
	 */
	public static String handlePopupWinWidth(String size) {
		String popupSize = StringUtils.isEmpty(size) ? "M" : size;
		String width = SystemConfigManager.getInstance().getConfigValue(
				"ui.popupwin.size." + popupSize.toLowerCase() + ".width",
				AuthenticationUtil.getUserWorkingDomainId());
		return StringUtils.defaultIfBlank(width, "805px");
	}

	/**
	 * Same key scheme as handlePopupWinWidth, with a ".height" suffix and a fallback of 475px.
	 */
	public static String handlePopupWinHeight(String size) {
		String popupSize = StringUtils.isEmpty(size) ? "M" : size;
		String height = SystemConfigManager.getInstance().getConfigValue(
				"ui.popupwin.size." + popupSize.toLowerCase() + ".height",
				AuthenticationUtil.getUserWorkingDomainId());
		return StringUtils.defaultIfBlank(height, "475px");
	}

	/**
	 * All five domain defaults are read on every call, even when the field supplies every value.
	 * For each setting, a non-null field value wins; the allowed-file list falls back only when
	 * the field's list is blank. Each setting goes into its own custom-attributes child of the
	 * attach element.
	 */
	public static void handleAttachAttr(Document doc, Element attach, Integer fileNum, Integer fileSize,
			String fileAllow, Boolean enableVersion, Integer keptVersion, String displayFomart) {

		String defFileNum = SystemConfigManager.getInstance().getConfigValue("ui.attach.file.num",
				AuthenticationUtil.getUserWorkingDomainId());
		String defFileSize = SystemConfigManager.getInstance().getConfigValue("ui.attach.file.size",
				AuthenticationUtil.getUserWorkingDomainId());
		String defFileAllow = SystemConfigManager.getInstance().getConfigValue("ui.attach.file.allowed",
				AuthenticationUtil.getUserWorkingDomainId());
		String defEV = SystemConfigManager.getInstance().getConfigValue("ui.attach.enable.version",
				AuthenticationUtil.getUserWorkingDomainId());
		String defKV = SystemConfigManager.getInstance().getConfigValue("ui.attach.kept.version",
				AuthenticationUtil.getUserWorkingDomainId());

		Element custAttrFN = doc.createElement("custom-attributes");
		custAttrFN.setAttribute("fileNum", fileNum == null ? defFileNum : String.valueOf(fileNum));
		attach.appendChild(custAttrFN);

		Element custAttrFS = doc.createElement("custom-attributes");
		custAttrFS.setAttribute("fileSize", fileSize == null ? defFileSize : String.valueOf(fileSize));
		attach.appendChild(custAttrFS);

		Element custAttrFA = doc.createElement("custom-attributes");
		custAttrFA.setAttribute("fileAllow", StringUtils.defaultIfBlank(fileAllow, defFileAllow));
		attach.appendChild(custAttrFA);

		Element custAttrEV = doc.createElement("custom-attributes");
		custAttrEV.setAttribute("enableVersion", enableVersion == null ? defEV : String.valueOf(enableVersion));
		attach.appendChild(custAttrEV);

		Element custAttrKV = doc.createElement("custom-attributes");
		custAttrKV.setAttribute("keptVersion", keptVersion == null ? defKV : String.valueOf(keptVersion));
		attach.appendChild(custAttrKV);

	}

	/**
	 * Every id is followed by a comma, including the last one. For example, fields "a" and "b"
	 * give "a,b,", and an empty list gives "".
	 */
	public static String getSectionChildFieldIds(List<FieldDef> fields) {
		String fieldIds = "";
		for (FieldDef fc : fields) {
			fieldIds = fieldIds.concat(fc.getId() + ",");
		}
		return fieldIds;
	}

	/**
	 * A blank size defaults to "L" before the width is computed. A null allowDateFilter defaults
	 * to "true". The cascade expression and its label key become the popup validation expression
	 * and message key.
	 */
	public static Element createSelection(Document doc, FieldDef conf) {
		Element selectionbox = doc.createElement("cselectionbox");
		selectionbox.setAttribute("id", conf.getId());
		selectionbox.setAttribute("values", getDataBinding(conf.getId(), conf.getMapping()));
		selectionbox.setAttribute("format", conf.getFormat());
		selectionbox.setAttribute("popupFormat", conf.getPopupFormat());
		selectionbox.setAttribute("viewName", conf.getViewName());
		selectionbox.setAttribute("viewParams", conf.getViewParams());
		if (conf.getAllowDateFilter() != null) {
			selectionbox.setAttribute("allowDateFilter", ObjectUtils.toString(conf.getAllowDateFilter()));
		} else {
			selectionbox.setAttribute("allowDateFilter", Boolean.TRUE.toString());
		}
		selectionbox.setAttribute("winTitle", conf.getWinTitle());
		setWidth(selectionbox, StringUtils.defaultIfBlank(conf.getSize(), "L"), conf.getType());
		Element composer = doc.createElement("custom-attributes");
		composer.setAttribute("composer", "@{$c}");
		selectionbox.appendChild(composer);
		if (BooleanUtils.isTrue(conf.getSingle())) {
			selectionbox.setAttribute("single", "true");
		}
		if (StringUtils.isNotBlank(conf.getLimit())) {
			selectionbox.setAttribute("limit", getIntegerString(conf.getLimit()));
		}
		if (BooleanUtils.isTrue(conf.isReadonly())) {
			selectionbox.setAttribute("disabled", "true");
		}
		if (StringUtils.isNotBlank(conf.getCascadeExpr())) {
			selectionbox.setAttribute("popupValidateExpr", conf.getCascadeExpr());
		}
		if (StringUtils.isNotBlank(conf.getCascadeLabelKey())) {
			selectionbox.setAttribute("messageLabelKey", conf.getCascadeLabelKey());
		}
		return selectionbox;
	}

	/**
	 * The field's data value names the component's hclName. Mandatory is a plain attribute here,
	 * not a style class.
	 */
	public static Element createHclGroup(Document doc, FieldDef conf) {
		Element hclgroup = doc.createElement("hclgroup");
		hclgroup.setAttribute("id", conf.getId());
		hclgroup.setAttribute("value", getDataBinding(conf.getId(), conf.getMapping()));
		hclgroup.setAttribute("hclName", conf.getData());
		if (BooleanUtils.isTrue(conf.getMandatory())) {
			hclgroup.setAttribute("mandatory", "true");
		}
		if (StringUtils.isNotBlank(conf.getFormat())) {
			hclgroup.setAttribute("format", conf.getFormat());
		}
		if (BooleanUtils.isTrue(conf.isReadonly())) {
			hclgroup.setAttribute("disabled", "true");
		}

		if (BooleanUtils.isTrue(conf.getDisableSSL())) {
			hclgroup.setAttribute("disableSSL", "true");
		}

		return hclgroup;
	}

	/**
	 * conf must be a CompositFieldDef, otherwise the cast throws ClassCastException. The container
	 * is a vlayout for multi-line composites and an hlayout otherwise. Children are appended in
	 * list order. Type names match ignoring case, and a type not listed below adds nothing.
	 */
	public static Element createCompositField(Document doc, FieldDef conf, Map<String, Object> context) {
		Element custom;
		if (BooleanUtils.isTrue(conf.getMultiLine())) {
			custom = doc.createElement("vlayout");
		} else {
			custom = doc.createElement("hlayout");
		}
		String entityName = (String) context.get("entityName");
		custom.setAttribute("id", conf.getId());
		List<FieldDef> fields = ((CompositFieldDef) conf).getFields();

		for (FieldDef field : fields) {

			if ("Text".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createTextbox(doc, field.getId(), field.isReadonly(),
						getDataBinding(field.getId(), field.getMapping()), field.getSize(), field.getMandatory(),
						field.getTabIndex()));
			} else if ("Label".equalsIgnoreCase(field.getType())) {

				// A field with a formatter class gets its renderer chosen by createFormatLabel.
				// Otherwise the renderer configured on the field itself is used.
				if (StringUtils.isNotBlank(field.getFormaterClass())) {// formatter
																		// label
					custom.appendChild(createFormatLabel(doc, field, context));
				} else {
					custom.appendChild(createCbxLabel(doc, field, context));
				}

			} else if ("Dropdown".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createCombobox(doc, field, (String) context.get("rootId")));
			} else if ("Date".equalsIgnoreCase(field.getType())
					|| "Datetime".equalsIgnoreCase(field.getType())) {
				// The "Datetime" type is what turns on showTime, and with it the wider box and the
				// date-time default format.
				custom.appendChild(createDateBox(doc, field.getId(), field.isReadonly(), field.getFormat(),
						getDataBinding(field.getId(), field.getMapping()), field.getSize(), field.getMandatory(),
						"Datetime".equalsIgnoreCase(field.getType()), field.getTabIndex()));
			} else if ("Number".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createLongBox(doc, field, context));
			} else if ("Decimal".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createDecimalBox(doc, field, context));
			} else if ("Button".equalsIgnoreCase(field.getType())) {
				log.debug("=============================== composit field label " + field.getLabel());
				// Buttons, hyperlinks and icons all forward onClick to the root composer's
				// onUIAction, using the field's action and parameters.
				Element btn = createButton(doc, field.getId(), field.getLabel(), field.getData(), field.isReadonly());
				btn.setAttribute("forward",
						createForwardAction("onClick", (String) context.get("rootId"),
								field.getAction(), field.getActionParams()));
				custom.appendChild(btn);
			} else if ("Checkbox".equalsIgnoreCase(field.getType())) {
				// With no data, a single checkbox is bound to the field. With data, one checkbox
				// is created for each comma-separated id, bound by that id; a non-blank mapping,
				// however, binds every one of those checkboxes to the same path.
				if (StringUtils.isEmpty(field.getData())) {
					custom.appendChild(createCheckbox(doc, field.getId(), field.isReadonly(),
							getDataBinding(field.getId(), field.getMapping())));
				} else {

					LabelManager labelManager = LabelManager.getInstance();
					// StringUtils.split drops empty tokens, so "a,,b" yields two checkboxes. A br
					// is inserted before each one whenever the container already has children,
					// including children added by earlier fields of the composite.
					for (String labelId : StringUtils.split(field.getData(), ",")) {
						if (custom.hasChildNodes()) {
							custom.appendChild(createBr(doc));
						}
						Element checkbox = createCheckbox(doc, labelId, field.isReadonly(),
								getDataBinding(labelId, field.getMapping()));
						checkbox.setAttribute("label",
								labelManager.getLabel(field.getLabelKey() + "." + labelId, CbxUiUtils.getCurrentLocale()));
						custom.appendChild(checkbox);
					}

				}
			} else if ("RadioGroup".equalsIgnoreCase(field.getType())) {
				// A RadioGroup with blank data adds nothing. The layout holding the radios is
				// nested inside the radiogroup, not placed directly in the composite.
				if (StringUtils.isNotBlank(field.getData())) {
					Element group = createRadiogroup(doc, field.getId(), field.isReadonly(),
							getDataBinding(field.getId(), field.getMapping()), field.getMandatory());
					custom.appendChild(group);
					Element container = null;
					if (BooleanUtils.isTrue(field.getMultiLine())) {
						container = doc.createElement("vlayout");
					} else {
						container = doc.createElement("hlayout");
					}

					group.appendChild(container);
					// String.split keeps interior empty tokens, so "a,,b" creates three radios,
					// one with an empty value.
					for (String radioItem : field.getData().split(",")) {
						container.appendChild(createRadio(doc, field, radioItem));
					}
				}
			} else if ("Hyperlink".equalsIgnoreCase(field.getType())) {
				Element hl = createHyperlink(doc, field.getId(), field.isReadonly(),
						getDataBinding(field.getId(), field.getMapping()));
				custom.appendChild(hl);
				hl.setAttribute("forward",
						createForwardAction("onClick", (String) context.get("rootId"),
								field.getAction(), field.getActionParams()));
			} else if ("Image".equalsIgnoreCase(field.getType())) {// simple
																	// image
				custom.setAttribute("width", context.get("w") + "%");
				// The context value "w" is treated as a percentage for the whole composite
				// container. When the map has no "w", the width becomes "null%".
				custom.appendChild(createCoreimg(doc, field.getId(), field.isReadonly(), field.getMapping()));
			} else if ("Textarea".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createTextarea(doc, field.getId(), field.isReadonly(),
						getDataBinding(field.getId(), field.getMapping()), field.getSize(), field.getMandatory(),
						field.getLabel(), field.getTabIndex()));
			} else if ("Popup".equalsIgnoreCase(field.getType())) {
				// popup label
				Element popupval = createCbxLabel(doc, field, context);
				// The popup's value is shown as a cbxlabel from the field's label renderer,
				// restyled with the popup value class.
				popupval.setAttribute("class", "cbx-popup-val");
				custom.appendChild(popupval);
				// popup button
				String winName = field.getActionParams();
				// The value taken here runs from the end of "winId=" to the end of the params
				// string.
				winName = winName.substring(winName.indexOf("winId=") + 6, winName.length());
				// actionParams must contain "winId=". For example, "winId=lookup&mode=1" first
				// becomes "lookup&mode=1" and is then cut at "&" to give "lookup".
				if (winName.contains("&")) {
					winName = winName.substring(0, winName.indexOf("&"));
				}
				// The button id becomes the window name plus "Btn", and the button forwards the
				// same UI action as the other clickable types.
				Element popupbtn = createPopup(doc, winName,
						createForwardAction("onClick", (String) context.get("rootId"), field.getAction(), field.getActionParams()),
						field.getDataFrom());
				popupbtn.setAttribute("class", "cbx-popup-btn");
				custom.appendChild(popupbtn);
			} else if ("Attach".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createAttach(doc, field));
			} else if ("Selection".equalsIgnoreCase(field.getType())) {
				custom.appendChild(createSelection(doc, field));
			} else if ("Icon".equalsIgnoreCase(field.getType())) {
				// Same result as createImage, built inline with the context's rootId.
				Element img = doc.createElement("image");
				img.setAttribute("id", field.getId());
				if (StringUtils.isNotBlank(field.getData())) {
					img.setAttribute("src", "/img/icon/" + field.getData());
				}
				img.setAttribute("forward",
						createForwardAction("onClick", (String) context.get("rootId"),
								field.getAction(), field.getActionParams()));
				custom.appendChild(img);
			}

		}
		return custom;
	}

	/**
	 * <p>
	 * <b>description:</b> create a forward expression of the form
	 * action=composerId.onUIAction(uiAction[params])
	 * </p>
	 *
	 * @param action
	 *            event type: onClick
	 * @param composerId
	 *            event execute compose
	 * @param uiAction
	 *            event handler method name
	 * @param params
	 *            event handler method parameters
	 * @return String
	 */
	public static String createForwardAction(String action, String composerId, String uiAction, String params) {
		// For example, ("onClick", "root", "save", "a=1") gives
		// "onClick=root.onUIAction(save[a=1])". String.format writes any null argument as the text
		// "null".
		return String.format(FORWARD_ACTION_PATTERN, action, composerId, uiAction, params);
	}

	@Deprecated
	public static Element createComboboxLabel(Document doc, String id, String formaterClass, String format, String data,
			Integer maxlength, String mapping) {

		// The element name is fixed to "comlabel". The options come from the store binding, and
		// the value from the field binding.
		Element cLabel = doc.createElement("comlabel");
		cLabel.setAttribute("model", getStoreBinding(data));
		cLabel.setAttribute("value", getDataBinding(id, mapping));
		cLabel.setAttribute("format", format);

		return cLabel;
	}

	@Deprecated
	public static Element createKeyValueLabel(Document doc, String id, String formaterClass, String format,
			Integer maxlength, String mapping) {
		// Here the formatter class string is used directly as the element's tag name.
		Element sLabel = doc.createElement(formaterClass);
		sLabel.setAttribute("value", getDataBinding(id, mapping));
		sLabel.setAttribute("format", format);
		return sLabel;
	}

	@Deprecated
	public static Element createDateLabel(Document doc, String id, String formaterClass, String format,
			Integer maxlength, String mapping) {
		Element sLabel = doc.createElement(formaterClass);
		sLabel.setAttribute("format", format);
		sLabel.setAttribute("value", getDataBinding(id, mapping));
		return sLabel;
	}

	@Deprecated
	public static Element createPatternLabel(Document doc, String id, String format, String formaterClass,
			Integer maxlength, String mapping) {
		// This variant also binds the whole datasource as "data", next to the field value.
		Element val = doc.createElement(formaterClass);
		val.setAttribute("data", "@{$c.datasource}");
		val.setAttribute("format", format);
		val.setAttribute("value", getDataBinding(id, mapping));
		return val;
	}

	@Deprecated
	public static Element createNumberLabel(Document doc, String id, String format, String formaterClass,
			Integer maxlength, String mapping) {
		Element val = doc.createElement(formaterClass);
		val.setAttribute("format", format);
		val.setAttribute("value", getDataBinding(id, mapping));
		return val;
	}

	/**
	 * The formatter class is matched ignoring case and mapped to a renderer class name for
	 * createCbxLabel. A "numberlabel" whose format is a number greater than zero goes to the
	 * decimal renderer. For example, format "2" picks the decimal renderer, while "0" or "#,##0"
	 * picks the number renderer. Any other class gets the default renderer.
	 */
	public static Element createFormatLabel(Document doc, FieldDef fc, Map<String, Object> context) {
		String format = fc.getFormat();
		String formaterClass = fc.getFormaterClass();
		Element fLabel = null;
		if ("comlabel".equalsIgnoreCase(formaterClass)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
		} else if ("kvlabel".equalsIgnoreCase(formaterClass)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer");
		} else if ("datelabel".equalsIgnoreCase(formaterClass)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
		} else if ("patternlabel".equalsIgnoreCase(formaterClass)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer");
		} else if ("decimallabel".equalsIgnoreCase(formaterClass)
				|| ("numberlabel".equalsIgnoreCase(formaterClass) && NumberUtils.isNumber(format)
						&& NumberUtils.toLong(format) > 0)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
		} else if ("numberlabel".equalsIgnoreCase(formaterClass)) {
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
		} else {
			// TODO: use custom formatter class
			fLabel = createCbxLabel(doc, fc, context, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
		}
		return fLabel;
	}

	// @formatter:off
	/**
	 *
	 * <p>
	 * <b>description:</b> create a cbxLabel element
	 * </p>
	 *
	 * @param doc
	 * @param fc
	 *            : Field
	 * @param context
	 * @param renderer
	 *            : label renderer class name
	 * @return
	 */
	// @formatter:on
	public static Element createCbxLabel(Document doc, FieldDef fc, Map<String, Object> context, String renderer) {
		// The store binding is added only when the field names a store, and maxlength only when it
		// is set.
		Element label = doc.createElement("cbxlabel");
		if (StringUtils.isNotBlank(fc.getData())) {
			label.setAttribute("store", getStoreBinding(fc.getData()));
		}
		label.setAttribute("composer", "@{$c}");
		label.setAttribute("data", getDataBinding(fc.getId(), fc.getMapping()));
		String format = fc.getFormat();
		label.setAttribute("id", fc.getId());
		if (fc.getMaxLength() != null) {
			label.setAttribute("maxlength", String.valueOf(fc.getMaxLength()));
		}
		// comboKey is added only for the combo renderer. The renderer name is compared ignoring
		// case.
		if (StringUtils.equalsIgnoreCase(renderer, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer")) {
			label.setAttribute("comboKey", fc.getComboKey());
		}
		// formatter system config field
		Boolean formatFail = (Boolean) context.get("notProcessFormat");
		// When the context flag is true, only the decimal and number renderers replace the field
		// format with the module-configured one, and only the decimal lookup also needs the entity
		// name. Every other renderer keeps the field definition's format.
		if (BooleanUtils.isTrue(formatFail)) {
			String module = (String) context.get("module");
			if (StringUtils.equalsIgnoreCase(renderer, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer")) {// decimal
				String entityName = (String) context.get("entityName");
				format = CbxUiUtils.getFieldDecimalFormat(module, fc.getId(), entityName);
			} else if (StringUtils.equalsIgnoreCase(renderer, "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer")) {// number
				format = CbxUiUtils.getFieldNumberFormat(module, fc.getId());
			}
		}
		label.setAttribute("format", format);
		label.setAttribute("labelRenderer", renderer);

		// Without a size, no width or zclass is set, so the label keeps its default sizing and
		// style.
		if (StringUtils.isNotBlank(fc.getSize())) {// set size
			setWidth(label, fc.getSize(), fc.getType());
			label.setAttribute("zclass", "cbx-label-field");
		}
		return label;
	}

	/**
	 * Uses the renderer configured on the field. createCompositField takes this path when the
	 * field has no formatter class.
	 */
	public static Element createCbxLabel(Document doc, FieldDef conf, Map<String, Object> context) {
		Element label = createCbxLabel(doc, conf, context, conf.getLabelRenderer());
		return label;
	}

	public static Element createCpm(Document doc) {
		// The widget is bound to the whole datasource rather than to a single field.
		Element val = doc.createElement("cpmwidget");
		val.setAttribute("data", "@{$c.datasource}");
		return val;
	}

	public static String getIntegerString(String integer) {
		// Drops everything from the first dot and does not round. For example, "12.7" gives "12",
		// "5" gives "5", and null gives "".
		return StringUtils.substringBefore(StringUtils.defaultString(integer), ".");
	}

	public static Element createLabel(Document doc, String content) {
		// The same trimmed label as createFieldLabel, without the wrapping div.
		Element label = doc.createElement("label");
		label.setAttribute("value", StringUtils.stripToEmpty(content));
		return label;
	}

	public static Element createAnchor(Document doc, FieldDef conf) {
		// The div only carries the field id, plus a mandatory flag when the field is mandatory.
		Element div = doc.createElement("div");
		div.setAttribute("id", conf.getId());
		if (BooleanUtils.isTrue(conf.getMandatory())) {// TODO: add more
														// attributes for field
														// validations ...
			div.setAttribute("mandatory", "true");
		}
		return div;
	}

	public static Element createImage(Document doc, FieldDef fc, String rootId) {
		// The icon file name from the field's data is resolved under "/img/icon/". Without data,
		// no src is set, but the click forward to rootId is always added.
		Element img = doc.createElement("image");
		img.setAttribute("id", fc.getId());
		if (StringUtils.isNotBlank(fc.getData())) {
			img.setAttribute("src", "/img/icon/" + fc.getData());
		}
		img.setAttribute("forward",
				createForwardAction("onClick", rootId, fc.getAction(), fc.getActionParams()));
		return img;
	}

	public static Element createPasswordMeter(Document doc, FieldDef conf) {
		// The width is computed with the fixed type "PasswordMeter", using the field's size.
		Element passwordMeter = doc.createElement("passwordmeter");
		passwordMeter.setAttribute("id", conf.getId());
		setWidth(passwordMeter, conf.getSize(), "PasswordMeter");
		return passwordMeter;
	}
}
