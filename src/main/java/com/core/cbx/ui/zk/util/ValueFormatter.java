/*
 * Fills a template by replacing each {field} token with that field's value from data, read through
 * FieldValueGetter. Values of editingStatus and docStatus are mapped to display labels. Empty
 * bracket pairs left behind by blank values are then removed, and a null format or data yields
 * null.
 */
package com.core.cbx.ui.zk.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 格式化字符串工具类
 */
public final class ValueFormatter {

  /**
   * A token may hold letters, digits, spaces, underscores and dots, so "{a.b}" matches but "{a-b}"
   * does not.
   */
  private static final String TOKEN_PATTERN = "\\{[0-9a-zA-Z _\\.]+\\}";

  private static final Pattern pattern = Pattern.compile(TOKEN_PATTERN);

  private static final String EXCLUDE_BRACKET = "\\(\\s*\\)";

  private ValueFormatter() {}

  /**
   * 按指定格式来格式化数据
   * 
   * @param format
   * @param data
   * @return
   */
  public static String format(String format, Map<String, Object> data) {
    if (format == null || data == null) {
      return null;
    }

    StringBuffer sb = new StringBuffer();
    Matcher matcher = pattern.matcher(format);
    boolean existDollarChar = false;
    while (matcher.find()) {
      String field = StringUtils.substringBetween(matcher.group(), "{", "}");
      String label = ObjectUtils.toString(FieldValueGetter.getEntityFieldValue(data, field));
      if (StringUtils.equalsIgnoreCase(field, "editingStatus")) {
        label = CbxUiUtils.getEditingStatusLabel(label);
      } else if (StringUtils.equalsIgnoreCase(field, "docStatus")) {
        label = CbxUiUtils.getDocStatusLabel(label);
      }
      // A null value field reads as an empty string, so label is null only if a status mapping
      // returns null. In that case appendReplacement is skipped and the token text stays in the
      // output.
      if (label != null) {
        if (StringUtils.contains(label, '$')) {
          // Example: "$5" becomes "\$5", which quoteReplacement keeps literal. At the end, "\$" is
          // turned back into "$", giving "$5".
          label = StringUtils.replace(label, "$", "\\$");
          existDollarChar = true;
        }
        matcher.appendReplacement(sb, Matcher.quoteReplacement(label));
      }
    }

    matcher.appendTail(sb);
    String value = existDollarChar ? StringUtils.replace(sb.toString(), "\\$", "$") : sb.toString();
    // Example: "{name} ({code})" with name "Shirt" and code null gives "Shirt ()", which becomes
    // "Shirt ".
    value = value.replaceAll(EXCLUDE_BRACKET, "");
    return value;
  }
}
