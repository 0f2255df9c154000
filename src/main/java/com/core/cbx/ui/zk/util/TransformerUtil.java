/*
 * Builds CSS class strings that combine a generic class with a per-field class; for example,
 * fieldId "name" gives "cbx-field-label cbx-field-label-name".
 */
package com.core.cbx.ui.zk.util;

public class TransformerUtil {

  private TransformerUtil() {}

  public static String getFieldLabelCss(String fieldId) {
    return "cbx-field-label cbx-field-label-" + fieldId;
  }

  public static String getFieldLabelTopCss(String fieldId) {
    return "cbx-field-label-top cbx-field-label-" + fieldId;
  }

  public static String getFieldValueCss(String fieldId) {
    return "cbx-field-value cbx-field-value-" + fieldId;
  }
}
