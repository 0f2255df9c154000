/*
 * Static helpers for ZK screen code: they find field and grid column labels in form and popup
 * definitions, build label keys for status values and resolve labels and system messages in the
 * current user's locale, read system configuration (number and decimal formats, dropdown size,
 * mode), and run dispatcher actions for view definitions, navigation lookup, basket and message
 * lists and data views. Every label and message lookup goes through getCurrentLocale, which falls
 * back to en_US. Each action-backed helper builds an action context, passes it to
 * ActionDispatcher.execute and then reads a named result value from that same context, so the
 * result can only be read after execute. Navigation, basket, popup and URI helpers work on the
 * current MainWin or ZK execution, so they must run inside a ZK request.
 */
package com.core.cbx.ui.zk.util;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindModuleNavi;
import com.core.cbx.action.actionContext.GetBasketDoc;
import com.core.cbx.action.actionContext.GetMessageDoc;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.LoadViewDefinitionById;
import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.EntityFieldHelper;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.resource.service.SystemMessageManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.TabGroupDef;
import com.core.cbx.ui.view.LoadViewInterceptor;
import com.core.cbx.ui.view.MultiLingualInterceptor;
import com.core.cbx.ui.view.SecurityInterceptor;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.view.entity.ViewDefinition;

import java.math.BigDecimal;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * フロントエンドユーティリティークラス。
 *
 */
public final class CbxUiUtils {

    private static final CNTLogger logger = LogFactory.getLogger(CbxUiUtils.class);
    /**
     * Matches a whole name that has at least one character before a .jpg, .png, .gif or .bmp
     * extension, with the extension matched case-insensitively: "photo.JPG" and "a.png" match,
     * while ".png" alone does not because .+ needs a character before the dot.
     */
    private static Pattern imagePattern = Pattern.compile("(.+(\\.(?i)(jpg|png|gif|bmp))$)");
    private static final Pattern labelPattern = Pattern.compile("\\{lbl\\.[^\\}]+\\}");

    /**
     * コンストラクター。
     *
     */
    private CbxUiUtils() {
    }

    /**
     * フィールドIDよりフィールドのLABELを取得。
     *
     * @param fieldId
     *            the field id
     * @param def
     *            the def
     * @return the field label
     */
    public static String getFieldLabel(final String fieldId, final FormDef def) {
        // Starts empty so that an empty string comes back when no group holds the field.
        String label = "";
        // The form must have a tab group; tabs and their top-level groups are searched in order
        // and the first non-blank label wins.
        TabGroupDef tabGroup = def.getTabGroup();
        List<TabDef> tabs = tabGroup.getTabs();
        for (TabDef tab : tabs) {
            List<GroupDef> groups = tab.getItems();
            for (GroupDef group : groups) {
                label = recursiveGroupDef(fieldId, group);
                if (StringUtils.isNotBlank(label)) {
                    return label;
                }
            }
        }
        return label;
    }

    /**
     * フィールドIDよりフィールドのLABELを取得。
     *
     * @param fieldId
     *            the field id
     * @param def
     *            the def
     * @return the field label
     */
    public static String getFieldLabel(final String fieldId, final PopupCustomWinDef def) {
        String label = "";
        List<GroupDef> groups = def.getItems();
        for (GroupDef group : groups) {
            label = recursiveGroupDef(fieldId, group);
            if (StringUtils.isNotBlank(label)) {
                return label;
            }
        }
        return label;
    }

    /**
     * 画面定義より、フィールドの定義を再帰的に検索。
     *
     * @param fieldId
     *            the field id
     * @param group
     *            the group
     * @return the string
     */
    private static String recursiveGroupDef(final String fieldId, final GroupDef group) {
        String label = "";
        // Only three group kinds can yield a label: a SectionDef through its fields, a GridDef
        // through its own id, and an HlayoutDef by recursing into its nested items; any other
        // group gives an empty string.
        if (group instanceof SectionDef) {
            List<FieldDef> fields = ((SectionDef) group).getFields();
            // A section without a field list yields an empty string, so the caller moves on to the
            // next group.
            if (fields == null) {
                return label;
            }
            for (FieldDef field : fields) {
                if (StringUtils.equals(fieldId, field.getId())) {
                    label = field.getLabel();
                    return label;
                }
            }
        } else if (group instanceof GridDef && StringUtils.equals(fieldId, ((GridDef) group).getId())) {
            // A grid whose own id equals fieldId gives the grid's label, not a column label;
            // columns are looked up through retrieveGridFieldLabel instead.
            label = ((GridDef) group).getLabel();
        } else if (group instanceof HlayoutDef) {
            // Nested layouts are walked depth-first to any depth, and the first non-blank label
            // found stops the walk.
            List<GroupDef> items = ((HlayoutDef) group).getItems();
            if (items != null) {
                for (GroupDef item : items) {
                    label = recursiveGroupDef(fieldId, item);
                    if (StringUtils.isNotBlank(label)) {
                        return label;
                    }
                }
            }
        }
        return label;
    }

    /**
     * グリッドID及びプロパティIDよりグリッドの列のLABELを取得。
     *
     * @param fieldId
     *            the field id
     * @param gridId
     *            the grid id
     * @param def
     *            the def
     * @return the field label
     */
    public static String getFieldLabel(final String fieldId, final String gridId, final FormDef def) {
        // Only groups placed directly under a tab are checked, since retrieveGridFieldLabel does
        // not descend into HlayoutDef items.
        String label = "";
        TabGroupDef tabGroup = def.getTabGroup();
        List<TabDef> tabs = tabGroup.getTabs();
        for (TabDef tab : tabs) {
            List<GroupDef> groups = tab.getItems();
            for (GroupDef group : groups) {
                label = retrieveGridFieldLabel(fieldId, gridId, group);
                // Uses isNotEmpty, not isNotBlank as the single-id lookup does, so a
                // whitespace-only column label also stops the search.
                if (StringUtils.isNotEmpty(label)) {
                    return label;
                }
            }
        }
        return label;
    }

    /**
     * グリッドID及びプロパティIDよりグリッドの列のLABELを取得。
     *
     * @param fieldId
     *            the field id
     * @param gridId
     *            the grid id
     * @param def
     *            the def
     * @return the field label
     */
    public static String getFieldLabel(final String fieldId, final String gridId, final PopupCustomWinDef def) {
        String label = "";
        List<GroupDef> groups = def.getItems();
        for (GroupDef group : groups) {
            label = retrieveGridFieldLabel(fieldId, gridId, group);
            if (StringUtils.isNotEmpty(label)) {
                break;
            }
        }
        return label;
    }

    /**
     * グループの再帰検索にて、グリッドIDが一致した場合、
     * プロパティIDが一致した列のLABELを返す。
     *
     * @param fieldId
     *            the field id
     * @param gridId
     *            the grid id
     * @param group
     *            the group
     * @return the string
     */
    private static String retrieveGridFieldLabel(final String fieldId, final String gridId, final GroupDef group) {
        String label = "";
        if (group instanceof GridDef) {
            // gridId and fieldId are dereferenced with equals, so both must be non-null once a
            // GridDef is reached, and the grid's column list must be non-null.
            if (gridId.equals(((GridDef) group).getId())) {
                List<ColumnDef> cols = ((GridDef) group).getColumns();
                for (ColumnDef col : cols) {
                    if (fieldId.equals(col.getId())) {
                        label = col.getLabel();
                        // The first column with a matching id wins.
                        break;
                    }
                }
            }
        }
        return label;
    }

    /**
     * モジュール及びステータスキーより画面用ステータスのLABELを取得。
     *
     * @param module
     *            the module
     * @param status
     *            the status
     * @return the string
     */
    public static String getStatusLabel(final String module, final String status) {
        // The %1s and %2s widths are minimum widths, so normal values pass through unchanged:
        // module "item" and status "draft" give "lbl.status.item.draft"; a null argument becomes
        // "null" and an empty one is padded to spaces.
        return LabelManager.getInstance().getLabel(String.format("lbl.status.%1s.%2s", module, status), getCurrentLocale());
    }

    /**
     * ドキュメントのステータスキーより画面用ドキュメントのステータスのLABELを取得。
     *
     * @param docStatus
     *            the doc status
     * @return the string
     */
    public static String getDocStatusLabel(final String docStatus) {
        // Builds a key such as "lbl.docStatus.<docStatus>"; the same width and null rules as
        // getStatusLabel apply.
        return LabelManager.getInstance().getLabel(String.format("lbl.docStatus.%1s", docStatus),
                getCurrentLocale());
    }

    /**
     * 編集ステータスキーより画面用編集ステータスのLABELを取得。
     *
     * @param editingStatus
     *            the editing status
     * @return the string
     */
    public static String getEditingStatusLabel(final String editingStatus) {
        return LabelManager.getInstance().getLabel(String.format("lbl.editingStatus.%1s", editingStatus),
                getCurrentLocale());
    }

    /**
     * 連携ステータスキーより画面用連携ステータスのLABELを取得。
     *
     * @param integrationStatus
     *            the integration status
     * @return the string
     */
    public static String getIntegrationStatusLabel(final String integrationStatus) {
        // Goes through getLabel, so it resolves in the same locale as the other status labels.
        return getLabel(String.format("lbl.integrationStatus.%1s", integrationStatus));
    }

    /**
     * 画面用Label取得。
     *
     * @param labelKey
     *            the label key
     * @return the label
     */
    public static String getLabel(final String labelKey) {
        return LabelManager.getInstance().getLabel(labelKey, getCurrentLocale());
    }

    /**
     * 画面用システムメッセージ取得。
     *
     * @param msgId
     *            the msg id
     * @return the label
     */
    public static String getSysMsg(final String msgId) {
        return SystemMessageManager.getInstance().getMessage(msgId, getCurrentLocale());
    }

    /**
     * システム設定キーよりシステム設定値を取得。
     *
     * @param configKey
     *            システム設定キー
     * @return システム設定値
     */
    public static String getConfigValue(final String configKey) {
        // Returns the raw setting; the callers in this class treat a blank value as unset and
        // supply their own defaults.
        return SystemConfigManager.getInstance().getConfigValue(configKey);
    }

    /**
     * ログイン中のユーザーのロケールを取得。
     *
     * @return ロケール
     */
    public static String getCurrentLocale() {
        // Used when no user is logged in or the user's locale is blank.
        String locale = "en_US";
        if (AuthenticationUtil.getUser() != null && StringUtils.isNotBlank(AuthenticationUtil.getUser().
                getCurrentLocale())) {
            locale = AuthenticationUtil.getUser().getCurrentLocale();
        }
        return locale;
    }

    /**
     * Resolve navi module by uri.
     *
     * @return the string
     */
    public static String resolveNaviModuleByURI() {
        String curModuleId = "";
        // Needs a current ZK execution whose native request is an HttpServletRequest.
        Execution exec = Executions.getCurrent();
        HttpServletRequest request = (HttpServletRequest) exec.getNativeRequest();
        // Any text from a "#" onward is dropped before the path is checked.
        String uri = StringUtils.substringBefore(request.getRequestURI(), "#");
        // A URI such as "/app/entry/item" gives "item", "/app/entry/item/123" gives "item/123"
        // because everything after the last "/entry/" is kept, and a URI ending in "/" gives an
        // empty string.
        if (uri.contains("/entry/") && !uri.endsWith("/")) {
            curModuleId = StringUtils.substringAfterLast(uri, "/entry/");
        }
        return curModuleId;
    }

    /**
     * Creates the copy right.
     *
     * @return the div
     */
    public static Div createCopyRight() {
        Div copyRightDiv = new Div();
        copyRightDiv.setSclass("cbx-footer");
        Div rt = new Div();
        rt.setSclass("cbx-footer-right");
        copyRightDiv.appendChild(rt);
        Label cr = new Label(CbxUiUtils.getLabel("lbl.footer.copyright"));
        cr.setSclass("info");
        rt.appendChild(cr);
        // A missing "sys.ref" setting becomes an empty string, so the label still shows its
        // caption followed by ": ".
        Label ref = new Label(CbxUiUtils.getLabel("lbl.footer.systemref") + ": " + StringUtils.defaultString(CbxUiUtils
                .getConfigValue("sys.ref")));
        ref.setSclass("info");
        rt.appendChild(ref);
        return copyRightDiv;
    }

    /**
     * Gets the view definition by name.
     *
     * @param viewName
     *            the view name
     * @return the view definition by name
     */
    public static ViewDefinition getViewDefinitionByName(final String viewName) {
        LoadViewDefinitionByName loadView = new LoadViewDefinitionByName(viewName);
        try {
            // A failed action is passed to UIExceptionHandler and not rethrown, so the method goes
            // on to read whatever result the context holds.
            ActionDispatcher.execute(loadView);
        } catch (ActionException e) {
            UIExceptionHandler.getInstance().handle(e);
        }
        ViewDefinition searchView = (ViewDefinition) loadView.getResultValue("viewDefinition");
        // Interceptors run on the loaded definition before it is returned.
        viewInterceptor(searchView);
        return searchView;
    }

    /**
     * Gets the view definition by id.
     *
     * @param viewId
     *            the view id
     * @return the view definition by id
     */
    public static ViewDefinition getViewDefinitionById(final String viewId) {
        LoadViewDefinitionById loadView = new LoadViewDefinitionById(viewId);
        try {
            ActionDispatcher.execute(loadView);
        } catch (ActionException e) {
            UIExceptionHandler.getInstance().handle(e);
        }
        ViewDefinition searchView = (ViewDefinition) loadView.getResultValue("viewDefinition");
        viewInterceptor(searchView);
        return searchView;
    }

    /**
     * View interceptor.
     *
     * @param viewDef
     *            the view def
     */
    public static void viewInterceptor(final ViewDefinition viewDef) {
        // New interceptor instances are made on each call, and MultiLingualInterceptor always runs
        // before SecurityInterceptor.
        LoadViewInterceptor[] interceptors = new LoadViewInterceptor[] {new MultiLingualInterceptor(),
            new SecurityInterceptor()
        };
        for (LoadViewInterceptor i : interceptors) {
            i.afterLoad(viewDef);
        }
    }

    /**
     * バリデート対象画像か否か判定。
     *
     * @param fileName
     *            ファイル名
     * @return true バリデートOK
     */
    public static boolean validateImage(final String fileName) {
        return validateFile(imagePattern, fileName);
    }

    /**
     * ファイル名よりバリデート。
     *
     * @param pattern
     *            バリデートパターン
     * @param fileName
     *            ファイル名
     * @return true バリデートOK
     */
    public static boolean validateFile(final Pattern pattern, final String fileName) {
        // matches() requires the pattern to cover the whole file name; fileName must be non-null.
        return pattern.matcher(fileName).matches();
    }



    /**
     * ContentTypeを返す。
     */
    public static String getContentType(String fileName) {
        String contentType = "";
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // FileNameMap guesses the type from the file extension and returns null for an unknown
        // one, which replaces the initial empty string.
        contentType = fileNameMap.getContentTypeFor(fileName);
        return contentType;
    }

    /**
     * フィールドに対応する数値フォーマットを取得。
     *
     * @param prefix
     *            設定キーのプレフィックス.
     * @param fieldId
     *            フィールドID.
     * @return フィールドの数値フォーマット
     */

    public static String getFieldNumberFormat(String prefix, String fieldId) {
        // The key is extended by each non-blank part: prefix "po" and fieldId "amount" give
        // "ui.format.number.po.amount", and a blank prefix gives "ui.format.number.amount".
        String confKey = "ui.format.number";

        if (StringUtils.isNotBlank(prefix)) {
            confKey += "." + prefix;
        }

        if (StringUtils.isNotBlank(fieldId)) {
            confKey += "." + fieldId;
        }

        String numberFormat = getConfigValue(confKey);
        // Falls back from the specific key to the general "ui.format.number" setting and then to
        // "#,##0".
        numberFormat = StringUtils.defaultIfBlank(numberFormat, getConfigValue("ui.format.number"));
        numberFormat = StringUtils.defaultIfBlank(numberFormat, "#,##0");

        logger.info("++++++++++++++++++ get field number format of " + confKey + ":" + numberFormat);
        return numberFormat;
    }

    /**
     * フィールド小数点に対応するデフォルトフォーマットを取得。
     *
     * @param prefix
     *            設定キーのプレフィックス.
     * @param fieldId
     *            フィールドID.
     * @param entityName
     *            エンティティ名.
     * @return フィールドの小数点フォーマット
     */

    public static String getFieldDecimalFormat(String prefix, String fieldId, final String entityName) {
        String confKey = "ui.format.decimal";

        if (StringUtils.isNotBlank(prefix)) {
            confKey += "." + prefix;
        }

        if (StringUtils.isNotBlank(fieldId)) {
            confKey += "." + fieldId;
        }

        // Uses the same key building and fallback chain as getFieldNumberFormat, ending with
        // "#,##0.00000".
        String decimalFormat = getConfigValue(confKey);
        decimalFormat = StringUtils.defaultIfBlank(decimalFormat, getConfigValue("ui.format.decimal"));
        decimalFormat = StringUtils.defaultIfBlank(decimalFormat, "#,##0.00000");

        logger.info("++++++++++++++++++ get field decimal format of " + confKey + ":" + decimalFormat);

        // When an entity is given and the field has a positive scale, the fraction part is rebuilt
        // to exactly that many digits; with a scale of zero or less the configured format is kept.
        if (StringUtils.isNotBlank(entityName)) {
            int scale = EntityFieldHelper.getScale(entityName, fieldId);
            if (scale > 0) {
                String df = StringUtils.substringAfterLast(decimalFormat, ".");
                // The pad character is the first character after the last "." in the format, so
                // "#" patterns stay "#"-padded; a format without a fraction part pads with "0".
                df = StringUtils.isNotBlank(df) ? df.substring(0, 1) : "0";
                decimalFormat = StringUtils.substringBeforeLast(decimalFormat, ".");
                // Worked example for "#,##0.00000" with scale 2: the pad character is "0", the
                // integer part "#,##0" has length 5, and padding "#,##0." to 5 + 1 + 2 = 8
                // characters gives "#,##0.00"; "#,##0" with scale 3 gives "#,##0.000".
                decimalFormat = StringUtils.rightPad(decimalFormat + ".", decimalFormat.length() + 1 + scale, df);
            }
            logger.info(
                    "++++++++++++++++++ decimal format apply to " + entityName + "." +
                    fieldId + " scale  " + scale + ":" + decimalFormat);

        }

        return decimalFormat;
    }

    /**
     * Checks if is value equals.
     *
     * @param compValue
     *            the comp value
     * @param baseValue
     *            the base value
     * @return true, if is value equals
     */
    public static boolean isValueEquals(final Object compValue, final Object baseValue) {
        if (compValue != null && baseValue != null) {
            // The comparison depends on argument order: a String compValue is compared with
            // baseValue.toString(), so "5" equals Integer 5, but Integer 5 against "5" uses
            // Integer.equals and is false.
            if (compValue instanceof String) {
                return compValue.equals(baseValue.toString());
            } else {
                return compValue.equals(baseValue);
            }
        } else {
            // Two nulls count as equal, while exactly one null never does.
            if (compValue == null && baseValue == null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Compare field.
     *
     * @param o1v
     *            the o 1 v
     * @param o2v
     *            the o 2 v
     * @return 比較結果
     */
    public static int compareField(final Object o1v, final Object o2v) {
        // Nulls sort before every non-null value.
        if (o1v == null && o2v == null) {
            return 0;
        }
        if (o1v == null) {
            return -1;
        }
        if (o2v == null) {
            return 1;
        }
        // Only two Longs or two BigDecimals are compared numerically.
        if (o1v instanceof Long && o2v instanceof Long) {
            return ((Long) o1v).compareTo((Long) o2v);
        }
        if (o1v instanceof BigDecimal && o2v instanceof BigDecimal) {
            return ((BigDecimal) o1v).compareTo((BigDecimal) o2v);
        }
        // Any other mix is compared as strings, so Long 10 against Integer 9 compares "10" with
        // "9" and sorts 10 first.
        return ObjectUtils.toString(o1v).compareTo(ObjectUtils.toString(o2v));
    }

    /**
     * モジュールが属するナビゲーションモジュールへ移動する。
     *
     * @param moduleId
     *            the module id
     */
    public static void updateNavi(final String moduleId) {
        // The current main window is taken before the lookup and is only used when a navigation
        // module is found.
        MainWin win = MainWin.getCurrent();
        try {
            String[] navi = findNaviByModule(moduleId);

            logger.debug("Update navi of module " + moduleId + " in navi " + Arrays.toString(navi));

            // A null result or a blank first element leaves the navigation unchanged; element 0 is
            // the navigation module id.
            if (navi != null) {
                String naviModule = navi[0];
                if (StringUtils.isNotBlank(naviModule)) {
                    win.gotoNaviModule(naviModule);
                }
            }
        } catch (ActionException e) {
            // The handler's result is thrown here, so action failures reach the caller as
            // unchecked exceptions, unlike getViewDefinitionByName which only handles them.
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    /**
     * モジュールが属するナビゲーションモジュールへ移動する("all"の場合は何もしない)。
     *
     * @param moduleId
     *            the module id
     */
    public static void updateNaviModule(final String moduleId) {
        // The "all" module returns before the main window or the action is touched; otherwise the
        // behaviour matches updateNavi.
        if (StringUtils.equals(moduleId, "all")) {
            return;
        }
        MainWin win = MainWin.getCurrent();
        try {
            String[] navi = findNaviByModule(moduleId);

            logger.debug("Update navi module of module " + moduleId + " in navi " + Arrays.toString(navi));

            if (navi != null) {
                String naviModule = navi[0];
                if (StringUtils.isNotBlank(naviModule)) {
                    win.gotoNaviModule(naviModule);
                }
            }
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    /**
     * Find navi by module.
     *
     * @param moduleId
     *            the module id
     * @return the string[]
     * @throws ActionException
     *             the action exception
     */
    public static String[] findNaviByModule(final String moduleId) throws ActionException {
        FindModuleNavi findModuleNavi = new FindModuleNavi(moduleId);
        ActionDispatcher.execute(findModuleNavi);
        // Callers read element 0 of the returned array as the navigation module; an
        // ActionException propagates to the caller.
        return (String[]) findModuleNavi.getResultValue("result");
    }

    /**
     * Resolve multi lingual token.
     *
     * @param value
     *            the value
     * @return the string
     */
    public static String resolveMultiLingualToken(final String value) {
        // StringBuffer is the buffer type that Matcher.appendReplacement accepts.
        StringBuffer sb = new StringBuffer();
        // Blank or null input gives an empty string, not null.
        if (StringUtils.isBlank(value)) {
            return sb.toString();
        }
        Matcher matcher = labelPattern.matcher(value);
        while (matcher.find()) {
            // For "Total {lbl.sum.total}" the braces are stripped, giving the key "lbl.sum.total",
            // which is trimmed and resolved in the current locale.
            String labelKey = StringUtils.substringBetween(matcher.group(), "{", "}");
            String label = getLabel(labelKey.trim());
            if (StringUtils.isBlank(label)) {
                // A blank label is only logged, and the token is still replaced by it.
                logger.warn("CbxUiUtils warning", "Can not get label with label key -- " + labelKey);
            }
            // quoteReplacement keeps "$" and "\" in the label text literal instead of reading them
            // as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(label));
        }
        // Copies the text after the last token.
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * 廃止。常にnullを返す。
     *
     * @param user
     *            はログインUser.
     * @return null
     */
    @Deprecated
    public static String getUserFullName(final String user) {
        return null;
    }

    /**
     * Checks if is dev mode.
     *
     * @return devモードか
     */
    public static boolean isDevMode() {
        // A blank mode setting counts as "dev", and the comparison ignores case, so "DEV" also
        // means dev mode.
        String mode = StringUtils.defaultIfBlank(SystemConfigManager.getInstance().getConfigValue("sys.mode", "/"),
                "dev");
        boolean devMode = "dev".equalsIgnoreCase(mode);
        return devMode;
    }

    /**
     * Get basket data.
     *
     * @return the basket documents
     * @throws Exception
     *             the exception
     */
    public static List<DynamicEntity> getBasketData() throws Exception {
        // Assumes a logged-in user; the basket is looked up by the user entity's login id and
        // domain id.
        String loginId = AuthenticationUtil.getUser().getUserEntity().getString("loginId");
        String domainId = AuthenticationUtil.getUser().getUserEntity().getString("domainId");
        GetBasketDoc basketDoc = new GetBasketDoc(loginId, domainId);
        try {
            ActionDispatcher.execute(basketDoc);
        } catch (ActionException e) {
            // Action failures are rethrown as the handler's unchecked exception.
            throw UIExceptionHandler.getInstance().handle(e);
        }

        List<DynamicEntity> basketDocList = (List<DynamicEntity>) basketDoc.getResultValue("result");

        return basketDocList;
    }

    /**
     * リフレッシュバスケット数。
     *
     * @param comp
     *            the comp
     * @throws Exception
     *             the exception
     */
    public static void refreshBasketCount(final Component comp) throws Exception {
        // The component's ID space must contain an A with id "basket", otherwise getFellow throws;
        // the basket list from getBasketData is assumed non-null.
        A basket = (A) comp.getFellow("basket");
        List<DynamicEntity> docList = getBasketData();
        int itemsCount = docList.size();
        if (itemsCount != 0) {
            basket.setLabel(String.valueOf(itemsCount));
        } else {
            basket.setLabel("0");
        }
    }

    /**
     * リフレッシュバスケット数。
     */
    public static void refreshBasketCount() throws Exception {
        MainWin win = MainWin.getCurrent();
        // The main layout of the current window is the ID-space anchor in which the "basket" link
        // is looked up.
        Component comp = win.getMainLayout();

        refreshBasketCount(comp);
    }

    /**
     * Refresh message count.
     *
     * @param comp
     *            the comp
     * @throws Exception
     *             the exception
     */
    public static void refreshMessageCount(final Component comp) throws Exception {
        CntUser user = AuthenticationUtil.getUser();
        // With no logged-in user the message lookup still runs, with a null user id.
        String userId = null;
        if (user != null) {
            userId = user.getId();
        }
        A message = (A) comp.getFellow("message");
        GetMessageDoc messageDoc = new GetMessageDoc(userId);
        try {
            ActionDispatcher.execute(messageDoc);
        } catch (ActionException e) {
            // A failure is handled but not rethrown, so the count then depends on what the context
            // holds; a null result shows "0".
            UIExceptionHandler.getInstance().handle(e);
        }
        List<DynamicEntity> entities = (List<DynamicEntity>) messageDoc.getResultValue("result");
        if (entities != null) {
            message.setLabel(String.valueOf(entities.size()));
        } else {
            message.setLabel("0");
        }
    }

    /**
     * Gets the dropdown max size.
     *
     * @return the dropdown max size
     */
    public static int getDropdownMaxSize() {
        String size = SystemConfigManager.getInstance().getConfigValue("ui.dropdown.maxSize");
        // A blank setting gives 10; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return StringUtils.isBlank(size) ? 10 : Integer.parseInt(size);
    }

    /**
     * Close all popups.
     */
    public static void closeAllPopups() {
        MainWin win = MainWin.getCurrent();
        // Children are copied into a separate list before any window is closed, so closing a
        // window does not change the lists being iterated.
        List<Component> compList = new ArrayList<Component>();
        Component mainPanel = win.getMainPanel();
        if (mainPanel != null) {
            compList.addAll(mainPanel.getChildren());
        }
        compList.addAll(win.getChildren());
        for (Component comp : compList) {
            // Only modal windows that are direct children of the main panel or of the main window
            // are closed; nested ones are not searched.
            if (comp instanceof Window && ((Window) comp).inModal()) {
                ((Window) comp).onClose();
            }
        }
    }

    /**
     * Attach comp with existing-checking.
     *
     * @param comp
     *            the comp
     * @param parent
     *            the parent
     */
    public static void attachCompWithCheckExist(final Component comp, final Component parent) {
        // Nothing happens when either component is null.
        if (comp != null && parent != null) {
            String compId = comp.getId();
            if (StringUtils.isNotBlank(compId)) {
                // An existing component with the same id in the parent's ID space is detached
                // first, so attaching does not clash with a duplicate id; components with a blank
                // id are attached without this check.
                Component exist = parent.getFellowIfAny(compId);
                if (exist != null) {
                    logger.info("detach existing component " + compId);
                    exist.detach();
                }
            }
            comp.setParent(parent);
        }
    }

    /**
     * ビュー定義より、データ一覧を取得。
     *
     * @param view
     *            the view
     * @return the list
     */
    public static List<DynamicEntity> listViewData(final ViewDefinition view) {
        ListDataView actionContext = new ListDataView(view);
        try {
            // Action failures are rethrown as the handler's unchecked exception, so a result is
            // returned only after a successful execute.
            ActionDispatcher.execute(actionContext);
            List<DynamicEntity> result = (List<DynamicEntity>) actionContext.getResultValue("result");
            return result;
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

}
