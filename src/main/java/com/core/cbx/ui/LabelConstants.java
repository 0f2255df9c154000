/*
 * Collects label keys that are resolved to displayed text: footer labels, popup and message
 * titles, left-navigation favorites, upload limits, forum messages, the system notice,
 * cache-clearing prompts, password meter levels and change-password errors. The class only holds
 * constants.
 */
package com.core.cbx.ui;

public final class LabelConstants {

	/**
	 * Throwing here means even reflective instantiation fails, and the class is final, so it can
	 * only be used for its constants.
	 */
	private LabelConstants() {
		throw new UnsupportedOperationException();
	}

	public static final String FOOTER_CREATE = "lbl.footer.create";

	public static final String FOOTER_UPDATE = "lbl.footer.update";

	public static final String FOOTER_COPYRIGHT = "lbl.footer.copyright";

	public static final String FOOTER_SYSTEMREF = "lbl.footer.systemref";

	public static final String FOOTER_DOCUMENTREF = "lbl.footer.documentref";

	/**
	 * This key sits under the message labels, unlike WARNING_TITLE below, which sits under the
	 * popup labels, so the two can show different text.
	 */
	public static final String MSG_TITLE_WARNING = "lbl.msg.title.warning";

	public static final String INFORMATION_TITLE = "lbl.popup.title.information";

	public static final String WARNING_TITLE = "lbl.popup.title.warning";

	public static final String ERROR_TITLE = "lbl.popup.title.error";

	/**
	 * The key's text, not the constant's name, decides which label is looked up.
	 */
	public static final String CONFIRM_MESSAGE_LABEL = "lbl.msg.warning.awayFromDoc";

	public static final String PLEASE_CHOOSE_RECORDS = "lbl.message.common.plsChooseRecords";

	public static final String KEY_VQ_CANNOT_FIND_MACTH_COSTTEMPL = "lbl.vq.error.nomatchcostTempl";

	/**
	 * These four keys share the left-navigation prefix.
	 */
	public static final String MY_FAVORITE_SEARCHES = "lbl.leftnavi.favoriteSearches";

	public static final String MY_FAVORITE_DOCUMENTS = "lbl.leftnavi.favoriteDocuments";

	public static final String MY_FAVORITE_REPORTS = "lbl.leftnavi.favoriteReports";

	public static final String MY_RECENT_ITEMS = "lbl.leftnavi.recentItems";
	/**
	 * Uploading a total of [x] file(s) will exceed the [y] per session upload limit.
	 */
	public static final String UPLOAD_OVER_LIMIT = "lbl.message.common.uploadOverLimit";

	public static final String INTEGRATION_STATUS = "lbl.common.integration";

	/**
	 * Label Key, this message pattern is:</br> {@code
	 * configure your [object_type_labe]'s [reference_attribute_label] display. }
	 * 
	 */
	public static final String FORUM_MESSAGE_MISSING_REFERENCE = "lbl.forum.message.missReference";

	/**
	 * Label key, this message pattern is: {@code configure your [object_type_labe] display. }
	 */
	public static final String FORUM_MESSAGE_MISSING_CURRENT_OBJECT = "lbl.forum.message.missCurrentObject";

	/**
	 * Label for System Notice Page Title, this notice pattern: {@code System Notice(3)}
	 */
	public static final String SYSTEM_NOTICE = "lbl.popup.title.systemnotice";

	/**
	 * Label for System Notice Page show important content only.
	 */
	public static final String SHOW_IMPORTANT_ONLY = "lbl.message.common.showImportantOnly";

	/**
	 * The key strings refer to the ACL cache, and they are what gets looked up, whatever the
	 * constant names say.
	 */
	public static final String CONFIRM_CLEAR_SYSTEM_CACHE_TITLE = "lbl.title.confirm.clearSystemACLCache";

	public static final String CONFIRM_CLEAR_SYSTEM_CACHE_MESSAGE = "lbl.message.confirm.clearSystemACLCache";

	public static final String PROMPT_CLEAR_SYSTEM_CACHE_TITLE = "lbl.title.prompt.clearSystemACLCache";

	public static final String PROMPT_CLEAR_SYSTEM_CACHE_MESSAGE = "lbl.message.prompt.clearSystemACLCache";
	public static final String READ_IMAGE_ERROR = "lbl.message.common.readImageError";
	
	/**
	 * Password Strong Meter Label
	 */
	public static final String PASSWORD_METER_SHORT_LEVEL_LABEL = "lbl.password.meter.short.level";
	/**
	 * The levels run from short through weak, normal and good to strong, with one key each.
	 */
	public static final String PASSWORD_METER_WEAK_LEVEL_LABEL = "lbl.password.meter.weak.level";
	public static final String PASSWORD_METER_NORMAL_LEVEL_LABEL = "lbl.password.meter.normal.level";
	public static final String PASSWORD_METER_GOOD_LEVEL_LABEL = "lbl.password.meter.good.level";
	public static final String PASSWORD_METER_STRONG_LEVEL_LABEL = "lbl.password.meter.strong.level";
	
	/**
	 * Change Password error msg
	 */
	public static final String PASSWORD_CAPTCHA_WRONG = "lbl.password.message.captchaWrong";
	/**
	 * The extra spaces before the equals sign only align the code and do not change the value.
	 */
	public static final String PASSWORD_USER_EMPTY    = "lbl.password.message.userEmpty";
	
}
