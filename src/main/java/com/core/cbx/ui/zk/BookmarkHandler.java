/*
 * Records the current UI action and its context in the ZK desktop bookmark, and replays such a
 * bookmark to restore that state. setBookmark builds "act=<action>&key=value…", hex-encodes its
 * bytes and stores the result as the bookmark. resolveBookmark reverses this: it checks for hex
 * digits, decodes, splits the pairs and runs the action through MainWin.doUiAction. A blank,
 * "DEFAULT" or undecodable bookmark opens the current navigation module instead.
 */
package com.core.cbx.ui.zk;

import com.core.cbx.common.util.ByteArrayHexUtil;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;

/**
 * BookmarkHandler. All functions related to bookmark is done by this handler
 * instance
 */
public final class BookmarkHandler {

	public static final String PARAM_ACTION = "act";
	public static final String SEPERATOR = ":";
	public static final String BOOKMARK_PARAMS = "bookmarkParams";
	public static final String NO_BOOKMARK = "noBookmark";// 特殊标识，不想让此次动作被记录到bookmark
	/**
	 * A bookmark is accepted only if it consists entirely of hex digits, which is the form
	 * setBookmark writes.
	 */
	private final Pattern bookmarkPattern = Pattern.compile("^\\p{XDigit}+$");
	private static final CNTLogger log = LogFactory.getLogger(BookmarkHandler.class);

	private BookmarkHandler() {
	}

	private static class SingletonHolder {
		private static BookmarkHandler instance = new BookmarkHandler();
	};

	public static BookmarkHandler getInstance() {
		return SingletonHolder.instance;
	}

	public void setBookmark(String action, Map<String, Object> actionContext) {
		// Actions whose context maps NO_BOOKMARK to Boolean.TRUE are not recorded. resolveBookmark
		// sets this flag so that replaying a bookmark does not write a new one.
		Object noBookmark = actionContext.get(NO_BOOKMARK);
		if (Boolean.TRUE.equals(noBookmark)) {
			return;
		}
		if (StringUtils.isBlank(action)) {
			return;
		}
		String params = constructParams(actionContext);
		setBookmark(action, params, MainWin.getCurrent().getNaviModuleId());
	}

	/**
	 * Each entry becomes "&key=value" using the value's string form. For example, {id=7} yields
	 * "&id=7", which is appended after "act=open" to give "act=open&id=7".
	 */
	private String constructParams(Map<String, Object> paramsMap) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			sb.append('&');
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * set bookmark. The action and its params are hex encoded into the
	 * desktop bookmark.
	 * 
	 * @param action
	 * @param params
	 * @param naviModuleId
	 */
	public void setBookmark(String action, String params, String naviModuleId) {
		String bookmarkName = Executions.getCurrent().getDesktop().getBookmark();
		boolean replace = false;
		StringBuilder bookmark = new StringBuilder();
		bookmark.append(PARAM_ACTION).append('=').append(action).append(params);
		// When the current bookmark is "DEFAULT", the new one replaces it in browser history
		// instead of adding an entry.
		if ("DEFAULT".equalsIgnoreCase(bookmarkName)) {
			replace = true;
		}
		// Uses the platform default charset, the same one the decoding in resolveBookmark uses.
		Executions.getCurrent().getDesktop()
				.setBookmark(ByteArrayHexUtil.byte2hex(bookmark.toString().getBytes()), replace);
	}

	private Map<String, Object> resolveParams(String params) {
		Map<String, Object> actionContext = new HashMap<String, Object>();
		StringBuilder paramkey = new StringBuilder();
		// Each piece is split at its first '='. For example, "act=open&id=7" becomes {act=open,
		// id=7}. All values come back as Strings, whatever type they had when recorded.
		String[] paramsArray = params.split("&");
		if (paramsArray != null && paramsArray.length > 0) {
			for (String param : paramsArray) {
				actionContext.put(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
			}
		}
		return actionContext;
	}

	/**
	 * resolve Bookmark for perform service and select menu item
	 */
	public void resolveBookmark(String bookmark) {
		log.debug("resolve Bookmark: " + bookmark);
		if (StringUtils.isBlank(bookmark) || "DEFAULT".equalsIgnoreCase(bookmark)) {
			openDefault();
			return;

		} else {
			Matcher matcher = bookmarkPattern.matcher(bookmark);
			if (matcher.matches()) {
				Map<String, Object> paramsMap = resolveParams(new String(ByteArrayHexUtil.hex2byte(bookmark)));
				String action = (String) paramsMap.get(PARAM_ACTION);
				// 无法处理则打开默认模块
				if (StringUtils.isBlank(action)) {
					openDefault();
					return;
				} else {
					MainWin.getCurrent().getSelDateRange().setSelectedIndex(5);
					// The navigation entries, the date-range entry and the act key are removed so
					// they are not passed on as action parameters. NO_BOOKMARK is added so the
					// replayed action does not record itself again.
					paramsMap.remove("curNaviId");
					paramsMap.remove("curNaviName");
					paramsMap.remove("selDateRange");
					paramsMap.remove(PARAM_ACTION);
					paramsMap.put(NO_BOOKMARK, true);
					MainWin.getCurrent().doUiAction(action, null, paramsMap);
				}
			} else {
				openDefault();
				return;
			}
		}
	}

	/**
	 * Reopens whichever navigation module MainWin currently reports.
	 */
	private void openDefault() {
		MainWin.getCurrent().getSelDateRange().setSelectedIndex(5);
		MainWin.getCurrent().openNaviModule(MainWin.getCurrent().getNaviModuleId());
	}
}
