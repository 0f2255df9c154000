/*
 * Collects the string names of field kinds as public constants, so code can compare against a
 * named constant instead of repeating the literal. Each value is an exact, case-sensitive string
 * such as "Date" or "Hyperlink".
 */
package com.core.cbx.ui.schema;

/**
 * Field Type Definition
 */
public final class FieldType {
  /**
   * The private constructor plus the final class make this a holder of constants only; nothing can
   * create an instance or extend it.
   */
  private FieldType() {

  }

  public static final String MESSAGE = "Message";
  public static final String LABEL = "Label";
  public static final String DROPDOWN = "Dropdown";
  public static final String BUTTON = "Button";
  public static final String RADIO = "Radio";
  public static final String RADIO_GROUP = "RadioGroup";
  public static final String CHECKBOX = "Checkbox";;
  public static final String PASSWORD = "Password";;
  public static final String TEXTAREA = "Textarea";;
  public static final String DATE = "Date";
  public static final String NUMBER = "Number";
  public static final String DECIMAL = "Decimal";
  public static final String BLANK = "Blank";
  public static final String HYPERLINK = "Hyperlink";
  public static final String POPUP = "Popup";
  public static final String IMAGE = "Image";
  public static final String HIDDEN = "Hidden";
  public static final String ICON = "Icon";
  public static final String ATTACH = "Attach";
  public static final String TEXT = "Text";
  /**
   * DATE and DATETIME are separate names, so an exact match on "Date" does not match "Datetime".
   */
  public static final String DATETIME = "Datetime";
  public static final String SELECTION = "Selection";
  public static final String THUMBNAIL = "Thumbnail";
  public static final String DEFAULTLABEL = "Defaultlabel";
  public static final String COMPOSIT_FIELD = "CompositField";
  public static final String COMPOSIT_COLUMN = "CompositColumn";
  public static final String HCL_GROUP = "HclGroup";
  public static final String REF_NO = "RefNo";
  public static final String ANCHOR = "Anchor";
  public static final String CPM_SUM = "CpmSum";
  public static final String CPM_TASK = "CpmTask";
  public static final String HYBRID = "Hybrid";
  public static final String POPUPLINK = "Popuplink";
  public static final String HTMLEDITOR = "Htmleditor";
  public static final String BOOLEAN = "Boolean";
  public static final String PASSWORDMETER = "PasswordMeter";

}
