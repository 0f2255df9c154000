/*
 * Collects the string and integer constants the UI layer shares: configuration attribute keys,
 * default formats, locale and page sizes, message label keys, CSS class names, URL and icon paths,
 * action and component names, and keys for attributes and popup parameters. The class is final,
 * has a private constructor and declares only public static final fields, so it is never
 * instantiated and holds no state that changes at run time. Several values are templates for a
 * formatter, a number pattern or a regular expression rather than literal text. Some keys hold the
 * same string under different names, so they are interchangeable at run time.
 */
package com.core.cbx.ui;

/**
 * Every field is a compile-time constant, a static final primitive or String with a literal
 * initializer, so the compiler copies the value into each class that reads it; after changing a
 * value, those classes must be recompiled too or they keep the old one.
 */
public final class UiConstants {

    /**
     * Together with the final class, the private constructor leaves static access as the only way
     * to use these members.
     */
    private UiConstants() {
    }

     public static final String UI_MOLD_PRETTY               = "pretty";
    public static final String UI_MOLD_QUICK                = "quick";

    public static final String BUTTON_MOLD_TRENDY           = "trendy";

    public static final String DOMAIN_ATTRIBUTE_SYSTEM_MODE = "sys.mode";
    public static final String MODE_DEV                     = "dev";                      // Development_Mode
    /**
     * Uses the underscore form that Locale.toString() gives for Locale.US, not the hyphenated
     * language tag "en-US".
     */
    public static final String DEFAULT_LOCALE               = "en_US";
    public static final String POPUP_WIN_PREFIX             = "POPUP_WIN$";
    /**
     * Page sizes and the increment are Strings, not ints, so any code that needs a number must
     * parse them, while DEFAULT_VIEW_RECORDS_TOPLIMIT and DEFAULT_DROPDOWN_MAX_SIZE further down
     * are already ints.
     */
    public static final String DEFAULT_PAGE_SIZE            = "20";
    public static final String DEFAULT_PAGE_INC             = "9";
    /**
     * This default is a single token that TOKEN_PATTERN matches in full.
     */
    public static final String DEFAULT_FORMAT               = "{refNo}";
    /**
     * As a Java regex this matches one brace-delimited token made of letters, digits, spaces or
     * underscores, such as "{refNo}" or "{doc no}"; it does not match "{}" or "{ref.No}", because
     * an empty body or a dot falls outside the class.
     */
    public static final String TOKEN_PATTERN                = "\\{[0-9a-zA-Z _]+\\}";
    public static final String DEFAULT_LABEL_FIELD_KEY      = "label";
    /**
     * The four ui.format.* keys in this group reappear below as KEY_NUMBER_FORMAT,
     * KEY_DECIMAL_FORMAT, KEY_DATE_FORMAT and KEY_DATETIME_FORMAT with identical strings; editing
     * one name of a pair alone makes the two lookups diverge.
     */
    public static final String SYS_ATTR_NUMBER_FORMAT       = "ui.format.number";
    public static final String SYS_ATTR_DECIMAL_FORMAT      = "ui.format.decimal";
    public static final String SYS_ATTR_DATE_FORMAT         = "ui.format.date";
    public static final String SYS_ATTR_DATETIME_FORMAT     = "ui.format.datetime";
    public static final String SYS_ATTR_DEFAULT_PAGESIZE    = "ui.default.pageSize";
    public static final String SYS_ATTR_GRID_PAGESIZE       = "ui.grid.pageSize";
    public static final String SYS_ATTR_VIEW_PAGESIZE       = "ui.view.pageSize";
    public static final String SYS_ATTR_MOLD                = "ui.mold";
    public static final String DEFAULT_FOOTER_DATETIME_FORMATE       = "MM/DD/YYYY hh:mm:ss";

    /**
     * Read as a java.text.DecimalFormat pattern this groups thousands and keeps no fraction
     * digits, so 1234567.8 formats as "1,234,568".
     */
    public static final String DEFAULT_NUMBER_FORMAT        = "#,##0";
    /**
     * Read as a DecimalFormat pattern this always prints exactly five fraction digits, so 1234.5
     * formats as "1,234.50000".
     */
    public static final String DEFAULT_DECIMAL_FORMAT       = "#,##0.00000";
    /**
     * Uses a positional format specifier, so String.format(ZUL_TEMP_PATH, "abc") gives
     * "temp/abc.zul".
     */
    public static final String ZUL_TEMP_PATH                = "temp/%1$s.zul";
    /**
     * The message keys declared further down all start with this same prefix.
     */
    public static final String LABEL_KEY_PREFIX             = "lbl.";
    public static final String BUTTON_LABEL_KEY_POSTFIX     = ".button";

    public static final String ID_ATTR_LINK                 = "-";
    public static final String DEFAULT_PROMPT_WIN_TITLE     = "Information";

    public static final String CELL_ID_POSTFIX              = "_CELL";
    public static final String ACTION_OPEN_DOC              = "OpenDocAction";
    public static final String ACTION_REFRESH_DOC           = "RefreshDocAction";
    public static final String ACTION_SELECTIONBOX_SINGLE_SELECTION = "SelectionBoxPopupSingleSelAction";
    public static final String ACTION_GET_CODELIST_ACTION   = "GetCodelistDataSourceAction";

    public static final String ENTITY_ATTR_ENTITY_NAME         = "entityName";
    public static final String ENTITY_ATTR_MODULE_ID           = "moduleId";
    public static final String ENTITY_ATTR_DOC_ID              = "docId";
    public static final String ENTITY_ATTR_DOC_VERSION         = "docVersion";
    public static final String ENTITY_ATTR_ENTITY_VERSION      = "entityVersion";
    public static final String ENTITY_ATTR_ID                  = "id";
    public static final String ENTITY_ATTR_STATUS              = "status";
    public static final String ENTITY_ATTR_DOC_STATUS          = "docStatus";
    public static final String ENTITY_ATTR_EDITING_STATUS      = "editingStatus";
    public static final String ENTITY_ATTR_PO_STATUS           = "poStatus";

    public final static String FIELD_ATTR_POPUP_FORMAT         = "popupFormat";
    public final static String FIELD_ATTR_VIEW_NAME            = "viewName";
    public final static String FIELD_ATTR_VIEW_PARAMS          = "viewParams";
    public final static String FIELD_ATTR_LIMIT                = "limit";
    public final static String FIELD_ATTR_SINGLE               = "single";
    public final static String FIELD_ATTR_READONLY_FORMAT      = "readonlyFormat";
    public final static String FIELD_ATTR_COMBO_SORTING        = "comboSorting";
    public final static String FIELD_ATTR_AUTODROP             = "autodrop";

    /**
     * These three hold the same strings as SYS_ATTR_DECIMAL_FORMAT, SYS_ATTR_DATE_FORMAT and
     * SYS_ATTR_DATETIME_FORMAT above.
     */
    public static final String KEY_DECIMAL_FORMAT           = "ui.format.decimal";
    public static final String KEY_DATE_FORMAT              = "ui.format.date";
    public static final String KEY_DATETIME_FORMAT          = "ui.format.datetime";

    // popup window params
    public static final String ATTR_MAIN_WIN                = "mainWin";

    // for view layout
    public static final String ID_VALIDATION_ERROR_DIV      = "validationErrorDiv";
    /**
     * Holds the extension without a leading dot, unlike ZUL_TEMP_PATH, whose template already ends
     * in ".zul".
     */
    public static final String EXTENSION_ZUL                = "zul";
    public static final String KEY_NUMBER_FORMAT            = "ui.format.number";
    public static final String KEY_DEFAULT_VALUE            = "defaultValue";
    public static final String KEY_BUTTONS                  = "buttons";
    /**
     * Ends in a slash, so a file name can be appended directly: "/img/icon/" + "popup.gif" equals
     * POPUP_ICON_PATH; ICON_PATH below holds the same string.
     */
    public static final String PATH_ICON                    = "/img/icon/";
    public static final String ATTA_ICON_PATH               = "/css/i/attach.jpg";
    // css class name of grid icon column
    public static final String CSS_GRID_IMG                 = "coreimg-grid-img";

    public static final String CSS_VALIDATION_ERROR_DIV     = "cbx-vali-div";
    public static final String CSS_VALIDATION_ERROR_LABEL   = "cbx-vali-div-label";
    public static final String CSS_VALIDATION_ERROR_IMG     = "cbx-vali-div-img";
    public static final String CSS_VALIDATION_ERROR_VL      = "cbx-vali-div-vl";
    public static final String CSS_CBX_CLS_REGION           = "cbx-cls-region";
    public static final String CSS_CBX_SECT_TABLE           = "cbx-sect-table";
    public static final String CSS_CT                       = "ct";
    public static final String ATTR_DATA_CONTEXT            = "dataContext";
    public static final String ATTR_COMPOSER                = "composer";
    public static final String ATTR_HCL                     = "hcl";
    public static final String ATTR_HCL_TYPE                = "hclType";

    // personalization
    public static final String ACT_CONTEXT_MODULE_ID        = "moduleId";
    /**
     * With ACT_CONTEXT_MODULE_ID above, these repeat the strings of ENTITY_ATTR_MODULE_ID,
     * ENTITY_ATTR_DOC_ID and ENTITY_ATTR_DOC_VERSION, so a map filled under one set of names can
     * be read with the other.
     */
    public static final String ACT_CONTEXT_DOC_ID           = "docId";
    public static final String ACT_CONTEXT_DOC_VERSION      = "docVersion";

    // for action
    public static final String ATRR_LABEL                   = "label";

    public static final String ATRR_BUTTON_LABEL            = "buttonLabel";
    /**
     * Same value as PATH_ICON; changing only one of them leaves the two icon paths different.
     */
    public static final String ICON_PATH                    = "/img/icon/";
    public static final String LABEL_HINT_POSTFIX           = ".hint";
    // Popup window parameter keys.
    public static final String PARAM_FIELD_ID               = "fieldId";

    public static final String PARAM_MAIN_ENTITY            = "mainEntity";
    public static final String PARAM_CURRENT_ENTITY         = "currentEntity";

    // for component
    public static final String ATTR_COL_DROPDOWN_STORE      = "colDropdownStore";
    public static final String KEY_POPUP_WIN_BUTTON_ACTION  = "actionName";

    // label
    /* message common info */
    public static final String LABEL_KEY_COMMON_INFO        = "lbl.message.common.infomation";
    /**
     * These are complete message keys, not prefixes, so they are looked up as they stand.
     */
    public static final String LABEL_KEY_NO_SELECT_DOC      = "lbl.message.common.batch.noSelectDoc";
    public static final String SAVE_DOC_SUCCESS             = "lbl.message.common.saveDocSuccess";
    public static final String NO_DETAIL_INFO               = "lbl.message.common.noDetailInfo";
    public static final String NARROW_SEARCH                = "lbl.message.common.narrowSearch";
    public static final String NOT_IMAGE_TYPE               = "lbl.message.common.notImageType";
    public static final String NO_ROW_SELECTED              = "lbl.message.common.selectToDeleted";
    public static final String LABEL_KEY_MISS_MANDATORY_FIELD = "lbl.message.common.missMandatory";

    public static final String TITLE_INFORMATION            = "lbl.message.common.title.information";

    public static final String ADD_TO_FAVORITE_SUCCESS      = "lbl.message.addToFavorite.success";
    public static final String ADD_TO_FAVORITE_FAIL         = "lbl.message.addToFavorite.fail";
    public static final String ADD_TO_FAVORITE_EXIST        = "lbl.message.addToFavorite.exist";
    public static final String OVERWRITE_FAVORITE           = "lbl.message.addToFavorite.overwrite";
    public static final String ADD_TO_FAVORITE_TITLE_IS_EMPTY = "lbl.message.addToFavorite.titleIsEmpty";

    public static final String KEY_CPM_NOT_INITIALIZED      = "lbl.cpm.error.initialized";

    public static final String MODULE_ID_CPM_TASK           = "cpmTask";

    public static final String COMP_PERSONALIZE_SORTING     = "personalizeSorting";
    public static final String COMP_PERSONALIZE_ADVANCEDSEARCH = "personalizeAdvancedSearch";
    public static final String COMP_PERSONALIZE_ADD_DEL_COLUMNS = "personalizeAddDelColumns";
    public static final String KEY_NEW_ITEM                 = "newItem";
    public static final String OBJECT_VIEW_DEFINITION       = "viewDefinition";
    public static final String VIEW_ID                      = "viewId";
    public static final String ACTION_ON_CLICK              = "onClick";
    public static final String SORT_FLAG_ASC                = "asc";
    public static final String SORT_FLAG_DESC               = "desc";
    public static final String POST_FIX_EC                  = "ShowMore";
    public static final String CSS_FIELD_LABEL              = "cbx-field-label";
    public static final String CSS_FIELD_LABEL_TOP          = "cbx-field-label-top";
    public static final String CSS_FIELD_VALUE              = "cbx-field-value";
    public static final String CSS_HCL_DIV                  = "cbx-hcl-div";
    public static final String CSS_MANDATORY_LABEL          = "mandatory-label";

    public static final String IMAGE_VIEWER_MARKUP_BTN_ID   = "btnImgMarkUp";
    public static final String VIEW_ACTION_BUTTON_GROUP     = "buttonGroup";
    public static final String VIEW_ACTION_BUTTON_SEPARATOR = "buttonSeparator";

    public static final String SYSTEM_CUSTOM_SECTION_ID     = "custFields";

    public static final String STATUS_LABEL_KEY_FORMAT      = "lbl.status.%1s.%2s";
    public static final String DOC_STATUS_LABEL_KEY_FORMAT  = "lbl.docStatus.%1s";
    public static final String EDITING_STATUS_LABEL_KEY_FORMAT = "lbl.editingStatus.%1s";
    public static final String INTEGRATION_STATUS_LABEL_KEY_FORMAT = "lbl.integrationStatus.%1s";

    /**
     * Differs from URL_DEFAULT_PAGE only by the trailing slash, which matters wherever a path
     * segment is appended.
     */
    public static final String BASIC_PATH                   = "/entry/";
    public static final String DEFAULT_BOOKMARK             = "DEFAULT";
    public static final String AS_BUTTON                    = "asButton";
    public static final String EXTRA_PARAMS                 = "extraParams";
    public static final String CUR_NAVI_ID                  = "curNaviId";
    public static final String CUR_NAVI_NAME                = "curNaviName";
    public static final String SEL_DATE_RANGE               = "selDateRange";
    public static final String VALUE_ON                     = "ON";
    public static final String VALUE_OFF                    = "OFF";
    public static final String SYS_CONF_UI_PERFORMANCE_MONITOR = "ui.performance.monitor";
    public static final String WIN_SIZE_LARGE               = "L";
    /**
     * Carries its CSS unit, so it is a ready style value rather than a number to compute with.
     */
    public static final String DEFAULT_HEIGHT_POPUP_WIN     = "475px";

    // path
    public static final String THUMBNAIL_URL_PREFIX         = "/static/thumbnail/";                      // the prefix of thumbnail of images
    /**
     * THUMBNAIL_URL_PREFIX above lies inside this prefix, as its "thumbnail/" subfolder.
     */
    public static final String IMAGE_URL_PREFIX             = "/static/";

    public static final String SYS_ATTR_GRID_DATA_MAXLENGTH = "ui.grid.data.maxlength";
    /**
     * Held as a String like the page sizes, so it must be parsed before use as a length.
     */
    public static final String GRID_DATA_DEFAULT_MAXLENGTH  = "200";
    public static final int DEFAULT_DATE_RANGE_INDEX        = 5;
    public static final int DEFAULT_DROPDOWN_MAX_SIZE       = 10;
    public static final String USER_PREFERENCE_SCREEN_KEY   = "winId";
    public static final String USER_PREFERENCE_SCREEN_ID    = "popupUserPreference";
    public static final String SEPARATOR_DOT                = ".";
    public static final String ATTR_PARAM_DS                = "parameterDS";
    public static final String PREFIX_VIEW_PARAM            = "$ds.";
    /**
     * As a Java regex this matches a "{lbl." token up to the first closing brace, such as
     * "{lbl.title.main}"; dots are allowed here, so such tokens are not matched by TOKEN_PATTERN.
     */
    public static final String MULTI_LINGUAL_TOKEN          = "\\{lbl\\.[^\\}]+\\}";
    public static final String CUSTOM_FIELD_TYPE_CODELIST   = "Codelist";
    /**
     * Like DEFAULT_FORMAT, this is a single token that TOKEN_PATTERN matches.
     */
    public static final String DEFAULT_CODELIST_FORMAT      = "{name}";
    public static final String ACTION_OPEN_POPUP_WIN_ACTION = "OpenPopupWinAction";
    public static final String VALIDATION_ERROR_ID          = "999999";
    public static final String ATTR_NOT_PROCESS_FORMAT      = "notProcessFormat";
    public static final String POPUP_ICON_PATH              = "/img/icon/popup.gif";
    public static final String COST_SHEET                   = "costSheet";

    //resources
    public static final String ACL_RESOURCE_ID_PREFIX       = "ui";
    //separator
    public static final String DOMAIN_SEPARATOR             = "@";
    
    public static final String CSS_HCL_GROUP   = "hclgroup";
    /**
     * Both values are complete inline CSS declarations ending in a semicolon, so more declarations
     * can be appended after them.
     */
    public static final String STYLE_WIDTH_111 = "width: 111px;";
    public static final String STYLE_WIDTH_220 = "width: 220px;";
    public static final String CSS_CBX_LAYOUT_TABLE = "cbx-layout-table";

    public static final String COMMA_SEPARATOR    = ",";
    public static final String COLON_SEPARATOR    = ":";
    public static final String ROOT_DOMAIN_ID     = "/";
    public static final String ROOT_DOMAIN_PKG    = "cbx";
    /**
     * An int, unlike the String page-size defaults above, so it needs no parsing.
     */
    public static final int DEFAULT_VIEW_RECORDS_TOPLIMIT = 1000;
    public static final String NONE_REFERENCE = "NONE";
    
    public static final String URL_DEFAULT_PAGE = "/entry";
    public static final String DATE_RANGE = "dateRange";
    public static final String DATE_RANGE_FLAG = "dateRangeFlag";
    public static final String ADMIN_MODULE = "setup";
    public static final String POSITION_BOTTOM_RIGHT = "bottom_right";
    
    public static final String UPLOAD_MEDIAS = "UPLOAD_MEDIAS";
    public static final String UPLOAD_LISTENER = "listener";
    /**
     * Holds "moduleId", the same string as ENTITY_ATTR_MODULE_ID and ACT_CONTEXT_MODULE_ID.
     */
    public static final String UPLOAD_MODULE_ID = "moduleId";
    
    public static final String ADMIN_DATE_RANGE_TEMPLATE = "template";
    public static final String MASTER_MODULE              = "master";

    /** INBOX ID */
    public static final String INBOX_ID = "DASHBOARD_INBOX";
    public static final String MESSAGE = "message";

    /** password meter level */
    public static final String PASSWORD_METER_SHORT_LEVEL		= "shortLevel";
    public static final String PASSWORD_METER_WEAK_LEVEL 		= "weakLevel";
    public static final String PASSWORD_METER_NORMAL_LEVEL 		= "normalLevel";
    public static final String PASSWORD_METER_GOOD_LEVEL 		= "goodLevel";
    public static final String PASSWORD_METER_STRONG_LEVEL 		= "strongLevel";

}
