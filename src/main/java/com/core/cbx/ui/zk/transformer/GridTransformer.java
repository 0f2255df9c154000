/*
 * Converts a grid definition into ZUL-style DOM elements. It builds a holder div, an inner div, an
 * optional title bar, and a cfgrid element whose columns child holds one ccolumn per column
 * definition. Each transform call overwrites the gridId and entityName fields before anything is
 * built, and initGridAttribute and createColumn read those fields. The shared context map supplies
 * rootId, module and notProcessFormat. It is changed temporarily while the title's button bar is
 * built. Subclasses can change the grid and column elements by overriding the protected build and
 * create methods.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.EntityFieldHelper;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.zk.form.TransformHelper;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class GridTransformer implements UITransformer<GridDef> {

    /**
     * Context key that is set to Boolean true during the button bar build. LinkTransformer
     * compares the value with Boolean.TRUE, so an absent key counts as false.
     */
    public static final String PARAM_FROM_GRID = "fromGrid";

    /**
     * Suffixes appended to the grid id. For example, id "items" gives divs "itemsHold" and
     * "itemsGrid", and the show-more link forwards to "items.onSwitchPopup".
     */
    private static final String POST_FIX_HOLD = "Hold";
    private static final String POST_FIX_Grid = "Grid";
    private static final String POST_FIX_ONSWITCHPOPUP = ".onSwitchPopup";

    private static final String CSS_CLASS_SECTION_TITLE = "cbx-section-title";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_VAL_DESC = "desc";

    private static final String CSS_CLASS_GRID_HEADER_LINK = "cbx-grid-headerlink";
    private static final String ATTR_PAGING = "paging";
    private static final String ATTR_POPUP_LABEL = "popupLabel";
    private static final String ATTR_LABEL_KEY = "labelKey";
    private static final String LABEL_KEY_SHOW_MORE = "lbl.sys.grid.showMore";
    /**
     * Written to the grid element by initGridAttribute. createColumn also uses it to look up
     * decimal format, rounding mode and scale.
     */
    private String entityName;

    /**
     * Read only in createColumn, where it forms the module-qualified key for format lookups.
     */
    private String gridId;

    @Override
    public void transform(Element el, GridDef conf, Document doc, Map<String, Object> context) {
        // These fields are set first because the later build steps read them instead of reading
        // the definition.
        gridId = conf.getId();
        entityName = conf.getEntityName();

        Element gridHold = doc.createElement("div");
        gridHold.setAttribute("id", conf.getId() + POST_FIX_HOLD);
        el.appendChild(gridHold);

        Element gridDiv = doc.createElement("div");
        gridDiv.setAttribute("id", conf.getId() + POST_FIX_Grid);
        gridHold.appendChild(gridDiv);

        // Build Grid Title
        if (!StringUtils.equalsIgnoreCase(conf.getHideTitle(), Boolean.TRUE.toString())) {
            buildTitle(gridDiv, conf, doc, context);
        }

        // Build Grid
        buildGrid(gridDiv, conf, doc, context);
    }

    /**
     * Appends to the grid div a section-title div holding the label, an optional hint and a
     * show-more link. The button bar is transformed into el, so it is placed after that div rather
     * than inside it.
     */
    private void buildTitle(Element el, GridDef conf, Document doc, Map<String, Object> context) {

        Element titleDiv = doc.createElement("div");
        el.appendChild(titleDiv);

        titleDiv.setAttribute("class", CSS_CLASS_SECTION_TITLE);

        Element title = doc.createElement("label");
        titleDiv.appendChild(title);

        title.setAttribute("class", ATTR_TITLE);
        title.setAttribute("value", conf.getLabel());

        // A null showHint counts as false. The hint is looked up under the grid's label key plus
        // ".hint" for the current locale.
        if (BooleanUtils.isTrue(conf.getShowHint())) {
            LabelManager labelManager = LabelManager.getInstance();
            String hintL = labelManager.getLabel(conf.getLabelKey() + ".hint", CbxUiUtils.getCurrentLocale());
            Element desc = doc.createElement("label");
            desc.setAttribute("sclass", ATTR_VAL_DESC);
            desc.setAttribute("value", hintL);
            titleDiv.appendChild(desc);
        }

        // Build Expand Button
        Element expand = doc.createElement("a");
        // The link id is the grid id plus "ShowMore". The link forwards its click to the grid's
        // ".onSwitchPopup" event.
        expand.setAttribute("id", conf.getId() + "ShowMore");
        expand.setAttribute("class", CSS_CLASS_GRID_HEADER_LINK);
        expand.setAttribute("label", CbxUiUtils.getLabel(LABEL_KEY_SHOW_MORE));
        expand.setAttribute("forward", conf.getId() + POST_FIX_ONSWITCHPOPUP);
        titleDiv.appendChild(expand);

        // Build Grid Header Button Bar
        String originalRootId = (String)context.get("rootId");
        // rootId is switched to the grid id so that the button bar's actions target the grid. It
        // is put back afterwards, or removed when there was no previous value.
        context.put("rootId", conf.getId());
        // The bar is skipped when it is absent or when no button is editable. A bar with no fields
        // also counts as all read-only and is skipped.
        if (conf.getButtonbar() != null && !isAllButtonReadonly(conf.getButtonbar())) {
            // fromGrid holds only while the grid's own bar is built; LinkTransformer reads it.
            context.put(PARAM_FROM_GRID, true);
            // The cast relies on the factory returning a ButtonbarTransformer for a ButtonbarDef.
            ButtonbarTransformer toolbarTran = (ButtonbarTransformer) TransformerFactory.getInstance().getTransformer(
                conf.getButtonbar());
            toolbarTran.transform(el, conf.getButtonbar(), doc, context);
            context.remove(PARAM_FROM_GRID);
        }
        // This restore runs whether or not a bar was built, because rootId was overwritten
        // unconditionally above.
        if (originalRootId == null) {
            context.remove("rootId");
        } else {
        	context.put("rootId", originalRootId);        	
        }
    }

    /**
     * Returns false at the first button whose readonly flag is null or false. A null or empty
     * field list returns true. For example, flags [true, null] give false, and [true, true] give
     * true.
     */
    private boolean isAllButtonReadonly(ButtonbarDef buttonbar) {
        if (CollectionUtils.isNotEmpty(buttonbar.getFields())) {
            for (FieldDef button : buttonbar.getFields()) {
                if (BooleanUtils.isNotTrue(button.isReadonly())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The grid element is appended before its attributes are set. The columns element is filled
     * before being attached, and "sizable" lets users resize columns.
     */
    private void buildGrid(Element el, GridDef conf, Document doc, Map<String, Object> context) {
        Element grid = buildGridElement(doc);

        el.appendChild(grid);

        initGridAttribute(grid, conf, doc);

        Element columns = doc.createElement("columns");
        columns.setAttribute("sizable", "true");
        createColumns(columns, conf, doc, context);
        grid.appendChild(columns);

    }

    /**
     * Override this method if you want to change the rendering of grid columns.
     */
    protected void createColumns(Element columns, GridDef conf, Document doc, Map<String, Object> context) {
        // A null column list leaves the columns element empty. Otherwise columns are appended in
        // definition order.
        if (conf.getColumns() != null) {
            for (ColumnDef col : conf.getColumns()) {
                columns.appendChild(createColumn(doc, col, context));
            }
        }
    }

    /**
     * Override this method if you want to change the rendering of the grid.
     */
    protected void initGridAttribute(Element grid, GridDef conf, Document doc) {
        grid.setAttribute("id", conf.getId());
        grid.setAttribute("mold", ATTR_PAGING);
        grid.setAttribute("rowReadonly", conf.getRowReadonly());
        grid.setAttribute("rowReadonlyExpr", conf.getRowReadonlyExpr());
        grid.setAttribute("label", conf.getLabel());
        // Page size comes from "ui.grid.pageSize", falling back to "20" when blank. Page increment
        // comes from "ui.default.pageIncrement" for the user's working domain, falling back to
        // "9".
        grid.setAttribute("pageSize", StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue("ui.grid.pageSize"), "20"));
		String pageIncrement = StringUtils.defaultIfBlank(SystemConfigManager
				.getInstance().getConfigValue("ui.default.pageIncrement",
						AuthenticationUtil.getUserWorkingDomainId()), "9");
		grid.setAttribute("pageIncrement", pageIncrement);
        grid.setAttribute("sizedByContent", Boolean.TRUE.toString());
        if (conf.getFrozenColumns() != null) {
            grid.setAttribute("frozenColumns", conf.getFrozenColumns().toString());
        }
        // Only an explicit false makes the grid read-only. A null or true editable flag writes
        // "false".
        if (BooleanUtils.isFalse(conf.getEditable())) {
            grid.setAttribute("readonly", BooleanUtils.toStringTrueFalse(true));
        } else {
            grid.setAttribute("readonly", BooleanUtils.toStringTrueFalse(false));
        }

        // alwaysSelectable is written only when it is true. Otherwise the attribute is left off.
        if (BooleanUtils.isTrue(conf.getAlwaysSelectable())) {
            grid.setAttribute("alwaysSelectable", BooleanUtils.toStringTrueFalse(true));
        }

        if (StringUtils.isNotBlank(conf.getHeight())) {
            grid.setAttribute("height", conf.getHeight());
        }
        grid.setAttribute("selectionModel", conf.getSelectionMode());
        grid.setAttribute("entityName", entityName);
        grid.setAttribute("custRowRenderer", conf.getRowRenderer());
        // Binds the model to this grid's datasource entry. For example, id "items" gives
        // "@{$c.datasource.items}". The custom-attributes child exposes the composer to the grid.
        grid.setAttribute("model", "@{$c.datasource." + conf.getId() + "}");

        Element composer = doc.createElement("custom-attributes");
        composer.setAttribute("composer", "@{$c }");
        grid.appendChild(composer);
    }

    /**
     * Factory for the grid tag. Subclasses can return another element name.
     */
    protected Element buildGridElement(Document doc) {
        return doc.createElement("cfgrid");
    }

    /**
     * Builds a ccolumn with one shared custom-attributes child plus extra type-specific
     * custom-attributes children. It then sets common attributes, resolves the format and appends
     * the label text. All type checks ignore case.
     */
    protected Element createColumn(Document doc, ColumnDef col, Map<String, Object> context) {

        // create column.
        Element column = buildColumnElement(doc, col);

        // grid custom attributes
        Element customAttributes = doc.createElement("custom-attributes");
        column.appendChild(customAttributes);

        // Hidden columns are still emitted, only marked invisible, so their data stays in the
        // grid.
        if (StringUtils.equalsIgnoreCase(col.getType(), "Hidden")) {
            column.setAttribute("visible", Boolean.FALSE.toString());
        }

        if (StringUtils.equalsIgnoreCase(col.getType(), "Textarea")) {
            Element popupLabel = doc.createElement("custom-attributes");
            popupLabel.setAttribute(ATTR_POPUP_LABEL, col.getLabel());

            column.appendChild(popupLabel);
        }

        if (StringUtils.equalsIgnoreCase(col.getType(), "RadioGroup")) {
            Element label = doc.createElement("custom-attributes");
            label.setAttribute(ATTR_LABEL_KEY, col.getLabelKey());
            column.appendChild(label);
        }

        if (StringUtils.equalsIgnoreCase(col.getType(), "Button")) {
            Element label = doc.createElement("custom-attributes");
            label.setAttribute("label", col.getLabel());
            // The button caption is looked up under the label key plus ".button". A blank result,
            // or one still starting with "lbl.", is treated as having no translation and falls
            // back to the column label.
            String buttonLabel = CbxUiUtils.getLabel(col.getLabelKey() + ".button");
            if (StringUtils.isBlank(buttonLabel) || buttonLabel.startsWith("lbl.")) {
                buttonLabel = col.getLabel();
            }

            label.setAttribute("buttonLabel", buttonLabel);
            column.appendChild(label);
        }

        if (StringUtils.equalsIgnoreCase(col.getType(), "Dropdown")) {
            // The store is bound to the dropdown store named by the column data. For example, data
            // "country" gives "@{$c.dropdownStores.country}".
            column.setAttribute("store", "@{$c.dropdownStores." + col.getData() + "}");
            customAttributes.setAttribute("readonlyFormat", col.getReadonlyFormat());
            customAttributes.setAttribute("comboSorting", col.getComboSorting());
            customAttributes.setAttribute("autodrop", "true");
        }

        if (BooleanUtils.isTrue(col.getDisableSSL())) {
            customAttributes.setAttribute("disableSSL", "true");
        }

        // Label columns get a store only when they name data. The binding expression is built by
        // TransformHelper.
        if (StringUtils.equalsIgnoreCase(col.getType(), "Label") && StringUtils.isNotBlank(col.getData())) {
            column.setAttribute("store", TransformHelper.getStoreBinding(col.getData()));
        }

        // Pixel widths are computed from size and type. For Button columns with no size, both
        // widths are removed again further down.
        column.setAttribute("cellWidth", ZulUtil.getCellWidth(col.getSize(), col.getType()) + "px");
        column.setAttribute("width", ZulUtil.getColumnWidth(col.getSize(), col.getType()) + "px");
        column.setAttribute("type", col.getType());
        column.setAttribute("readonly", String.valueOf(col.isReadonly()));
        column.setAttribute("id", col.getId());
        column.setAttribute("renderer", col.getRendererClass());
        column.setAttribute("data", col.getData());
        column.setAttribute("dataFrom", col.getDataFrom());
        column.setAttribute("cascade", col.getCascade());
        column.setAttribute("cascadeExpr", col.getCascadeExpr());
        column.setAttribute("filterBy", col.getFilterBy());
        column.setAttribute("mapping", col.getMapping());
        column.setAttribute("uiAction", col.getAction());
        column.setAttribute("actionParams", col.getActionParams());
        column.setAttribute("mandatory", String.valueOf(col.getMandatory()));
        column.setAttribute("defaultValue", col.getDefaultValue());
        column.setAttribute("sorting", col.getSorting());
        column.setAttribute("labelRenderer", col.getLabelRenderer());
        column.setAttribute("showInDetail", ObjectUtils.toString(col.getShowInDetail()));
        // allowDateFilter defaults to "true" when the definition leaves it unset.
        if (col.getAllowDateFilter() != null) {
            column.setAttribute("allowDateFilter", ObjectUtils.toString(col.getAllowDateFilter()));
        } else {
            column.setAttribute("allowDateFilter", Boolean.TRUE.toString());
        }

        // Only the types listed here are marked sortable. Other types, such as Hidden or Button,
        // get no sortable attribute.
        if (StringUtils.equalsIgnoreCase(col.getType(), "Label") || StringUtils.equalsIgnoreCase(col.getType(), "Date")
            || StringUtils.equalsIgnoreCase(col.getType(), "Decimal")
            || StringUtils.equalsIgnoreCase(col.getType(), "Number")
            || StringUtils.equalsIgnoreCase(col.getType(), "Text")
            || StringUtils.equalsIgnoreCase(col.getType(), "Textarea")
            || StringUtils.equalsIgnoreCase(col.getType(), "Hyperlink")
            || StringUtils.equalsIgnoreCase(col.getType(), "Hybrid")
            || StringUtils.equalsIgnoreCase(col.getType(), "Dropdown")
            || StringUtils.equalsIgnoreCase(col.getType(), "Selection")
            || StringUtils.equalsIgnoreCase(col.getType(), "Attach")
            || StringUtils.equalsIgnoreCase(col.getType(), "Image")
            || StringUtils.equalsIgnoreCase(col.getType(), "Radio")
            || StringUtils.equalsIgnoreCase(col.getType(), "RadioGroup")
            || StringUtils.equalsIgnoreCase(col.getType(), "Checkbox")) {
            column.setAttribute("sortable", Boolean.TRUE.toString());
        }

        String format = col.getFormat();
        String formaterClass = col.getFormaterClass();

        // A numberlabel formatter with a positive numeric format is treated as decimallabel. For
        // example, format "2" switches it, while "0", "-1" or "#,##0" leave numberlabel.
        if ("numberlabel".equalsIgnoreCase(formaterClass) && NumberUtils.isNumber(format) && NumberUtils.toLong(format) > 0L) {
            // if is not number label but number label with number format
            // handle this type as decimal
            formaterClass = "decimallabel";
        }
        // When notProcessFormat is true, format, rounding mode and scale come from the field
        // definitions. Otherwise the column's own rounding mode and scale are used and its format
        // is kept.
        Boolean formatFail = (Boolean) context.get("notProcessFormat");
        // resolve formats from the field definitions
        if (BooleanUtils.isTrue(formatFail)) {
            String module = (String) context.get("module");

            // The decimal branch is checked first. A column that matches both decimal and number
            // conditions therefore gets the decimal format.
            if (StringUtils.equalsIgnoreCase(col.getLabelRenderer(), "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer")
                || "decimallabel".equalsIgnoreCase(formaterClass) || "Decimal".equalsIgnoreCase(col.getType())) {
                // The lookup key is module, a dot and the grid id. For example, module "po" and
                // grid "items" give "po.items".
                format = CbxUiUtils.getFieldDecimalFormat(module + "." + gridId, col.getId(), entityName);
                column.setAttribute("roundingMode", EntityFieldHelper.getRoundingMode(entityName, col.getId()).name());
                column.setAttribute("scale", String.valueOf(EntityFieldHelper.getScale(entityName, col.getId())));

            } else if ("numberlabel".equalsIgnoreCase(formaterClass)
                || StringUtils.equalsIgnoreCase(col.getLabelRenderer(), "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer")
                || "Number".equalsIgnoreCase(col.getType())) {
                // Number formats are looked up by the same module-and-grid key. No rounding mode
                // or scale is set in this case.
                format = CbxUiUtils.getFieldNumberFormat(module + "." + gridId, col.getId());

            }
        } else {
            column.setAttribute("roundingMode", col.getRoundingMode());
            // Scale is written only when the definition provides one.
            if (col.getScale() != null) {
                column.setAttribute("scale", col.getScale().toString());
            }
        }

        column.setAttribute("format", format);
        column.setAttribute("formaterClass", formaterClass);
        // The label is added as the column's text content unless hideLabel is true. A null
        // hideLabel shows it.
        if (!BooleanUtils.isTrue(col.getHideLabel())) {
            column.appendChild(doc.createTextNode(col.getLabel()));
        }
        column.setAttribute("comboKey", col.getComboKey());

        // A Button column without a size loses its fixed widths. hflex "min" then sizes it to its
        // content.
        if (StringUtils.equalsIgnoreCase(col.getType(), "Button") && StringUtils.isBlank(col.getSize())) {
            column.removeAttribute("cellWidth");
            column.removeAttribute("width");
            column.setAttribute("hflex", "min");
        }

        // Popup settings for Selection columns go into their own custom-attributes child. "single"
        // is written only when it is true.
        if (StringUtils.equalsIgnoreCase(col.getType(), "Selection")) {
            Element custom = doc.createElement("custom-attributes");
            custom.setAttribute("popupFormat", col.getPopupFormat());
            custom.setAttribute("viewName", col.getViewName());
            custom.setAttribute("viewParams", col.getViewParams());
            custom.setAttribute("limit", col.getLimit());
            custom.setAttribute("winTitle", col.getWinTitle());
            if (BooleanUtils.isTrue(col.getSingle())) {
                custom.setAttribute("single", "true");
            }

            column.appendChild(custom);
        }
        // maxlength is written only when the definition sets one.
        if (col.getMaxLength() != null) {
            column.setAttribute("maxlength", String.valueOf(col.getMaxLength()));
        }
        if (BooleanUtils.isTrue(col.getAlwaysEditable())) {
            column.setAttribute("alwaysEditable", Boolean.TRUE.toString());
        }
        return column;
    }

    /**
     * Factory for the column tag. Subclasses can return another element name.
     */
    protected Element buildColumnElement(Document doc, ColumnDef col) {
        return doc.createElement("ccolumn");
    }
}
