/*
 * Defines the shared vocabulary and contract for turning UI definition objects into ZK page
 * markup. Implementations receive a definition of type T, create elements through the given ZK
 * Document, fill them using the tag and attribute names held here, and append them under a parent
 * Element. The context map carries values for the current render. The constants cover element
 * tags, attribute names, fixed attribute values, class-name and URI templates for String.format,
 * namespace URIs and context-map keys. ViewGridTransformer is one implementation and builds a view
 * grid element this way.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.GenericDef;

import java.util.Map;

import org.w3c.dom.Element;
import org.zkoss.idom.Document;

/**
 * Each implementation is bound to one GenericDef subtype through T. Implementing classes can use
 * every constant below without qualification, as ViewGridTransformer does with ATTR_ID.
 */
public interface UITransformer<T extends GenericDef> {

	public static final String PI_COMPONENT = "component";
	public static final String TAG_ZK = "zk";
	public static final String TAG_VLAYOUT = "vlayout";
	public static final String TAG_HLAYOUT = "hlayout";
	public static final String TAG_DIV = "div";
	public static final String TAG_LABEL = "label";
	public static final String TAG_BUTTON = "cbutton";
	/**
	 * Tags with the n: prefix resolve only where an enclosing element declares that prefix. Under
	 * the ZK native namespace such elements are written to the page as plain HTML table markup,
	 * not as ZK components.
	 */
	public static final String TAG_TABLE = "n:table";
	public static final String TAG_TBODY = "n:tbody";
	public static final String TAG_TR = "n:tr";
	public static final String TAG_TD = "n:td";
	/**
	 * Native br, under the same n: prefix rule as the table tags above.
	 */
	public static final String TAG_BR = "n:br";

	public static final String TAG_TABBOX = "tabbox";
	public static final String TAG_TABS = "tabs";
	public static final String TAG_TAB = "tab";
	public static final String TAG_TABPANELS = "tabpanels";
	public static final String TAG_TABPANEL = "tabpanel";
	public static final String TAG_GROUPBOX = "groupbox";
	public static final String TAG_CAPTION = "caption";

	public static final String TAG_TEXTBOX = "textbox";
	public static final String TAG_DATEBOX = "cdatebox";
	public static final String TAG_CHECKBOX = "ccheckbox";
	public static final String TAG_LONGBOX = "longbox";
	public static final String TAG_DECIMALBOX = "decimalbox";
	public static final String TAG_RADIOGROUP = "radiogroup";
	public static final String TAG_RADIO = "radio";
	/**
	 * Same value as TAG_A, so both constants produce the same element.
	 */
	public static final String TAG_HYPERLINK = "a";
	public static final String TAG_CBXIMG = "cntimg";
	public static final String TAG_TEXTAREA = "ctextarea";
	public static final String TAG_SELECTIONBOX = "cselectionbox";
	
	public static final String TAG_GRID = "cfgrid";
	public static final String TAG_COLUMNS = "columns";
	public static final String TAG_COLUMN = "ccolumn";
	public static final String TAG_ROWS = "rows";
	public static final String TAG_ROW = "row";
	public static final String TAG_COMBOBOX = "ccombobox";
	public static final String TAG_COMBOITEM = "ccomboitem";
	/**
	 * Same string as TAG_CUSTOM_ATTRIBUTES. ViewGridTransformer uses the latter to emit its
	 * custom-attributes child.
	 */
	public static final String TAG_CUSTOM = "custom-attributes";
	public static final String TAG_WINDOW = "window";
	public static final String TAG_POPUP_CUSTOM_WINDOW = "cpopupwin";
	public static final String TAG_POPUP_LOOKUP_WINOW = "CPopupLookupWinow";
	
	public static final String TAG_MENUBAR = "menubar";
	public static final String TAG_MENUITEM = "cbxmenuitem";
	public static final String TAG_MENU = "cbxmenu";
	public static final String TAG_MENUPOPUP = "menupopup";
	public static final String TAG_SPAN="span";
	public static final String TAG_TOOLBAR = "toolbar";
	public static final String TAG_TOOLBARBUTTON = "toolbarbutton";
	public static final String TAG_CUSTOM_ATTRIBUTES = "custom-attributes";
	public static final String TAG_INCLUDE = "include";
	public static final String TAG_SEARCHBOX = "searchbox";
	
	public static final String TAG_SECTION = "csection";
	public static final String TAG_CNT_TABPANEL = "ctabpanel";
	public static final String TAG_DEFAULT_LABEL = "defaultLabel";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_ATTACH = "cattach";
	
	public static final String TAG_DYNAMIC_COLUMN = "dcolumn";
	
	public static final String TAG_HTMLEDITOR="htmleditor";
	public static final String TAG_PASSWORDMETER="passwordmeter";
	
	//Labels
	public static final String TAG_COM_LABEL = "comlabel";
	public static final String TAG_KEY_VALUE_LABEL = "kvlabel";
	public static final String TAG_DATE_LABEL = "datelabel";
	public static final String TAG_PATTERN_LABEL = "patternlabel";
	public static final String TAG_NUMBER_LABEL = "numberlabel";
	public static final String TAG_DECIMAL_LABEL = "decimallabel";
	
	public static final String TAG_VIEW_GRID = "viewgrid";
	
	public static final String TAG_CPM_WIDGET = "cpmwidget";
	
	public static final String TAG_MATRIX_GRID = "mgrid";
	public static final String TAG_HCL_GROUP = "hclgroup";
	
	public static final String TAG_A = "a";

	public static final String TAG_MENUSEPARATOR = "menuseparator";
	
	public static final String TAG_CBXLABEL = "cbxlabel";
		
	public static final String TAG_FOOTER = "cfooter";

	public static final String ATTR_ID = "id";
	/**
	 * Equal to the value of TAG_LABEL. Here it names an attribute, while TAG_LABEL names an
	 * element.
	 */
	public static final String ATTR_LABEL = "label";
	public static final String ATRR_BUTTON_LABEL = "buttonLabel";
	/**
	 * ATTR_ZCLASS, ATTR_CLASS and ATTR_SCLASS are distinct attributes. In ZK, zclass replaces a
	 * component's default style class, while sclass adds classes to it.
	 */
	public static final String ATTR_ZCLASS = "zclass";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_SCLASS = "sclass";
	public static final String ATTR_SPACING = "spacing";
	public static final String ATTR_HEIGHT = "height";
	public static final String ATTR_WIDTH = "width";
	public static final String ATTR_STYLE = "style";
	public static final String ATTR_VALIGN = "valign";
	/**
	 * Namespace declarations written as plain attributes. The n: and ca: prefixes used by
	 * TAG_TABLE and ATTR_CA_TITLE resolve only once such a declaration is present on an enclosing
	 * element.
	 */
	public static final String ATTR_XMLNS_N = "xmlns:n";
	public static final String ATTR_XMLNS_CA = "xmlns:ca";
	public static final String ATTR_APPLY = "apply";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_MOLD = "mold";
	/**
	 * ViewGridTransformer sets vflex to "1" when the context asks for it. In ZK this lets the
	 * component take a share of its parent's remaining height.
	 */
	public static final String ATTR_VFLEX="vflex";
	public static final String ATTR_HFLEX="hflex";
	public static final String ATTR_PAGESIZE = "pageSize";
	public static final String PAGE_INCREMENT = "pageIncrement";
	public static final String ATTR_IMAGE = "image";
	public static final String ATTR_FORWARD = "forward";
	public static final String ATTR_MODEL = "model";
	/**
	 * Same value as ATTR_AUTODROP.
	 */
	public static final String ATTR_AUTO_DROP = "autodrop";
	public static final String ATTR_FORMAT = "format";
	public static final String ATTR_FORMATER_CLASS = "formaterClass";
	public static final String ATTR_TABINDEX = "tabindex";
	public static final String ATTR_SELF = "self";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_ROWS = "rows";
	public static final String ATTR_COLS = "cols";
	public static final String ATTR_RADIOGROUP = "radiogroup";
	public static final String ATTR_RENDERDEFER = "renderdefer";
	public static final String ATTR_USE = "use";
	public static final String ATTR_COLUMNSIZE = "columnSize";
	public static final String ATTR_COMPOSITE = "composite";
		
	public static final String ATTR_SIZABLE = "sizable";
	public static final String ATTR_READONLY = "readonly";
	public static final String ATTR_READONLY_FORMAT = "readonlyFormat";
	public static final String ATTR_SELECTION = "selection";
	public static final String ATTR_BORDER = "border";
	public static final String ATTR_TITLE = "title";
	/**
	 * Carries the ca: prefix, so it resolves against the client-attribute namespace rather than a
	 * component's own title property.
	 */
	public static final String ATTR_CA_TITLE = "ca:title";
	public static final String ATTR_CLOSABLE = "closable";
	public static final String ATTR_VISIBLE = "visible";
	public static final String ATTR_DISABLED = "disabled";
	public static final String ATTR_FULFILL = "fulfill";
	public static final String ATTR_ONCLOSE = "onClose";
	public static final String ATTR_ONCLICK = "onClick";
	public static final String ATTR_ONUPLOAD = "onUpload";
	public static final String ATTR_UPLOAD = "upload";
	public static final String ATTR_ATTACHMENT = "attachment";
	public static final String ATTR_COLSPAN = "colSpan";

	public static final String ATTR_DATA = "data";
	public static final String ATTR_SPAN = "span";
	public static final String ATTR_AUTODROP = "autodrop";
	
	public static final String ATTR_MAXLENGTH = "maxlength";
	
	public static final String ATTR_SIZEDBYCONTENT = "sizedByContent";
	
	public static final String ATTR_SELECTEDITEM="selectedItem";
	

	public static final String ATTR_CHECKED = "checked";
	/**
	 * Same value as ATTR_POPUP_LABEL.
	 */
	public static final String ATTR_POPUPLABEL = "popupLabel";
	public static final String ATTR_DATAINDEX = "dataIndex";
	public static final String ATTR_RENDERER = "renderer";
	public static final String ATTR_LABEL_RENDERER = "labelRenderer";
	
	public static final String ATTR_SHOW_IN_DETAIL = "showInDetail";

	public static final String ATTR_DATAFROM = "dataFrom";
	
	public static final String ATTR_CASCADE = "cascade";
	public static final String ATTR_CASCADEBY = "cascadeBy";
	public static final String ATTR_FILTERBY = "filterBy";
	
	public static final String ATTR_MAPPING = "mapping";
	/**
	 * Same value as ATTR_ACTION_PARAMS.
	 */
	public static final String ATTR_ACTIONPARAMS = "actionParams";
	
	public static final String ATTR_MANDATORY = "mandatory";
	public static final String ATTR_DEFAULTVALUE = "defaultValue";
	public static final String ATTR_SORTING = "sorting";
	
	public static final String ATTR_COMBO_SORTING = "comboSorting" ;
    public static final String ATTR_COMBO_KEY = "comboKey" ;
    public static final String ATTR_SELECTIONMODEL = "selectionModel" ;
    public static final String ATTR_COMPOSER_NAME  = "composerName";
    public static final String ATTR_CELLWIDTH = "cellWidth";
    public static final String ATTR_FROZENCOLUMNS = "frozenColumns";
    public static final String ATTR_STORE = "store";
    public static final String ATTR_SRC = "src";
    
    public static final String ATTR_ROW_RENDERER="custRowRenderer";
    public static final String ATTR_SORTABLE="sortable";
    public static final String ATTR_ALWAYS_EDITABLE = "alwaysEditable";
    
    /**
     * Same string as CONTEXT_ENTITY_NAME, though that constant keys the context map rather than
     * naming a markup attribute.
     */
    public static final String ATTR_ENTITY_NAME="entityName";
    public static final String ATTR_ACTION="action";
    public static final String ATTR_ACTION_PARAMS="actionParams";
    public static final String ATTR_SEARCH_ACTION = "searchAction";
    public static final String ATTR_SEARCH_ACTION_PARAMS = "searchActionParams";
    public static final String ATTR_COL_HEADER_FORMAT = "colHeaderFormat";
    public static final String ATTR_ROW_MAPPING = "rowMapping";
    public static final String ATTR_COL_MAPPING = "colMapping";
    public static final String ATTR_MAX_COL_SIZE = "maxColSize";
    public static final String ATTR_COL_MODEL = "colModel";
    public static final String ATTR_DATA_MODEL = "dataModel";
    public static final String ATTR_ROW_HIDE_FLAG = "rowHideFlag";
    public static final String ATTR_COLUMN_HIDE_FLAG = "colHideFlag";
    
	
    public static final String ATTR_COL_MODEL_SORTING = "colModelSorting";
    /**
     * ViewGridTransformer compares a context selection model against this value, ignoring case,
     * and sets selectionMode to none when they match.
     */
    public static final String ATTR_SINGLE  = "single";
    public static final String ATTR_DISABLE_SSL  = "disableSSL";
    
    public static final String ATTR_CASCADE_EXPR = "cascadeExpr";
    
    public static final String ATTR_HCL_NAME = "hclName";
    public static final String ATTR_ALWAYS_SELECTABLE = "alwaysSelectable";
    public static final String ATTR_FIELD_ID = "fieldId";
    
    public static final String ATTR_CUSTOM_CONFIGURATION_PATH = "customConfigurationsPath";
	public static final String ATTR_PASSWORDMETER_ID = "passwordMeterId";
	
	public static final String ATTR_POPUP_VALIDATE_EXPR = "popupValidateExpr";
	public static final String ATTR_MESSAGE_LABEL_KEY = "messageLabelKey";
	
	public static final String ATTR_CELLPADDING = "cellpadding";
	public static final String ATTR_CELL_SPACING = "cellspacing";
	
	public static final String ATTR_SCALE = "scale";
	public static final String ATTR_ROUNDING_MODE = "roundingMode";

	/**
	 * Takes two positional arguments. String.format(APPLY_CLASS, "abc", "Abc") gives
	 * "com.core.cbx.abc.form.AbcComposer": the first argument fills the package segment and the
	 * second fills the class-name stem.
	 */
	public static final String APPLY_CLASS = "com.core.cbx.%1$s.form.%2$sComposer";
	/**
	 * Takes one positional argument. Formatting with "Lookup" gives
	 * "com.core.cbx.ui.popup.LookupComposer".
	 */
	public static final String POPUP_WIN_COMPOSER = "com.core.cbx.ui.popup.%1$sComposer";

	/**
	 * The W3C namespace bound to the reserved xml: prefix, which is separate from the two ZK
	 * namespaces below.
	 */
	public static final String XMLNS = "http://www.w3.org/XML/1998/namespace";
	/**
	 * These are ZK's native namespace, whose elements render as plain HTML, and its
	 * client-attribute namespace, whose attributes are passed to the browser-side element.
	 */
	public static final String XMLNS_NATIVE = "http://www.zkoss.org/2005/zk/native";
	public static final String XMLNS_CLIENT_ATTRIBUTE = "http://www.zkoss.org/2005/zk/client/attribute";

	/**
	 * Formatting with "save" gives "/img/toolbar/save.gif". The caller supplies only the name,
	 * without the extension.
	 */
	public static final String TOOLBAR_IMAGE_URI = "/img/toolbar/%1$s.gif";

	public static final int FOOTER_LIMIT = 5;
	public static final String CLASS_MANDATORY = "mandatory";

	/**
	 * Fully qualified class names kept as strings, so that markup can refer to these classes by
	 * name.
	 */
	public static final String PATH_CODELISTLABEL = "com.core.cbx.ui.zk.CbxCodelistLabel";
	public static final String PATH_POPUPWINBUTTON="com.core.cbx.ui.zk.PopupWinButton";
	public static final String PATH_FILEUPLOAD = "com.core.cbx.ui.zk.cul.CbxFileUpload";

	public static final String ATTR_VAL_TRUE = "true";
	public static final String ATTR_VAL_FALSE = "false";
	public static final String ATTR_VAL_C = "$c";

	public static final String ATTR_ROW_REANONLY = "rowReadonly";
	public static final String ATTR_ROW_REANONLY_EXPR = "rowReadonlyExpr";
	
	public static final String CHECKBOX_LABEL_EXPIRE = "Password never expires";
	public static final String CHECKBOX_LABEL_MUST_CHANGE = "User must change password on next login";
	
	/**
	 * These three begin with a dot, so they form a complete handler call only after an object
	 * reference is placed before them. FILEUPLOAD_A_ONCLICK is already complete. Each one passes
	 * ZK's self and event, so the handler receives the clicked component and its event.
	 */
	public static final String FILEUPLOAD_DOWNLOAD_ONCLICK = ".onDownloadClick(self, event);";
	public static final String FILEUPLOAD_DELETE_ONCLICK = ".onDeleteClick(self, event);";
	public static final String FILEUPLOAD_REPLACE_ONCLICK = ".onReplaceClick(self, event);";
	public static final String FILEUPLOAD_A_ONCLICK ="FileUpload.onClickA(self, event);";
	
	/**
	 * The letters follow java.text.SimpleDateFormat: MM is the month, dd the day of the month and
	 * yyyy a four-digit year, so the month comes first. Lowercase mm would mean minutes instead.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
	
	/**
	 * The trailing slash lets a file name be appended directly. Servlet containers do not serve
	 * paths under WEB-INF to browsers directly, only through server-side includes or forwards.
	 */
	public static final String INCLUDE_PREFIX ="/WEB-INF/include/";
	// key prefix of the popup window size settings
	public static final String POPUPWIND_SIZE_KEY = "ui.popupwin.size.";
	
	/**
	 * Keys into the context map passed to transform, unlike the ATTR_ names, which go into markup.
	 */
	public static final String CONTEXT_ROOT_ID = "rootId";
	public static final String CONTEXT_MODULE = "module";
	public static final String CONTEXT_ENTITY_NAME = "entityName";
	
	/**
	 * In DecimalFormat syntax this groups by thousands and shows no fraction digits, so 1234567
	 * formats as "1,234,567".
	 */
	public static final String DEFAULT_NUMBER_FORMAT = "#,##0";
	
	/**
	 * Both ids below start with this prefix: "header-" plus "status", and "header-" plus
	 * "docStatus".
	 */
	public static final String HEADER_STATUS_ID_PRFIX = "header-";
	public static final String HEADER_STATUS_ID = "header-status";
	public static final String HEADER_DOC_STATUS_ID = "header-docStatus";
	
	public static final String ATTR_POPUP_LABEL = "popupLabel";
	public static final String ATTR_LABEL_KEY = "labelKey";
    public static final String ATTR_POPUP_FORMAT = "popupFormat" ;
    public static final String ATTR_VIEW_NAME = "viewName";
    public static final String ATTR_VIEW_PARAMS = "viewParams";
    public static final String ATTR_ALLOW_DATE_FILTER = "allowDateFilter";
    public static final String ATTR_LIMIT = "limit";
    public static final String ATTR_WIN_TITLE = "winTitle";
    public static final String ATTR_TOOLTIP = "tooltip";
	
	/**
	 * Builds markup for conf and attaches it under el. Implementations create new nodes through
	 * doc so that they belong to the same document as el, since DOM rejects appending nodes from
	 * another document. They read per-render values from context; ViewGridTransformer reads it and
	 * never writes to it.
	 */
	void transform(Element el, T conf, Document doc, Map<String, Object> context);
}
