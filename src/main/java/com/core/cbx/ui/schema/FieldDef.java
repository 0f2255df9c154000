/*
 * Holds every XML attribute of a Field element as an uninterpreted value: XStream fills each
 * annotated field from the attribute of the same name, and the getters and setters copy values in
 * and out with no checks, defaults or conversion. Boolean and Integer fields are boxed, so an
 * absent attribute stays null and callers must handle null apart from false or zero. Subclasses
 * such as ColumnDef inherit all of these attributes. As toString shows, labelKey, label, readonly
 * and id come from the parent type.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Field component
 */
@XStreamAlias("Field")
public class FieldDef extends ComponentDef {
  /**
   * An explicit serialVersionUID keeps the stream identifier the same when fields are added,
   * instead of one the JVM would compute from the class shape.
   */
  private static final long serialVersionUID = 7181829543815326456L;

  /**
   * Integer attributes such as this one, colspan, rowspan, fileNum, fileSize, keptVersion and
   * scale have their text converted to a number by XStream while reading, unlike the String ones.
   */
  @XStreamAsAttribute
  private Integer maxLength;

  /**
   * Raw type attribute: getType returns it unchanged, nothing here compares it with the names in
   * FieldType, and it stays null when the attribute is missing.
   */
  @XStreamAsAttribute
  private String type;

  @XStreamAsAttribute
  private String data;

  @XStreamAsAttribute
  private String dataFrom;

  /**
   * cascade, cascadeExpr and cascadeLabelKey are stored independently; nothing here requires one
   * of them when another is set.
   */
  @XStreamAsAttribute
  private String cascade;

  @XStreamAsAttribute
  private String cascadeExpr;

  @XStreamAsAttribute
  private String cascadeLabelKey;

  @XStreamAsAttribute
  private String filterBy;

  /**
   * colspan and rowspan stay null when absent; this class does not substitute a default span such
   * as 1.
   */
  @XStreamAsAttribute
  private Integer colspan;

  @XStreamAsAttribute
  private Integer rowspan;

  @XStreamAsAttribute
  private String mapping;

  /**
   * Has a getter and a setter like the rest, but is not part of the toString output.
   */
  @XStreamAsAttribute
  private String mapField;

  @XStreamAsAttribute
  private String action;

  @XStreamAsAttribute
  private String actionParams;

  /**
   * Stored as a String, so a value like 10 is kept as text rather than converted to a number.
   */
  @XStreamAsAttribute
  private String size;

  /**
   * Boolean attributes like this one are tri-state: true, false, or null when the XML leaves them
   * out.
   */
  @XStreamAsAttribute
  private Boolean mandatory;

  @XStreamAsAttribute
  private String prefix;

  @XStreamAsAttribute
  private String readonlyFormat;

  @XStreamAsAttribute
  private String comboSorting;

  @XStreamAsAttribute
  private String comboKey;

  @XStreamAsAttribute
  private String format;

  /**
   * Like size and limit, kept as a String, so numeric-looking text such as 3 is neither converted
   * nor validated on read.
   */
  @XStreamAsAttribute
  private String tabIndex;

  @XStreamAsAttribute
  private Boolean hideLabel;

  /**
   * fileNum and fileSize have no range check here; zero or negative values are stored as read.
   */
  @XStreamAsAttribute
  private Integer fileNum;

  @XStreamAsAttribute
  private Integer fileSize;

  @XStreamAsAttribute
  private String fileAllow;

  @XStreamAsAttribute
  private Boolean enableVersion;

  /**
   * keptVersion is stored even when enableVersion is false or null; this class does not tie the
   * two together.
   */
  @XStreamAsAttribute
  private Integer keptVersion;

  @XStreamAsAttribute
  private Boolean showHint;

  @XStreamAsAttribute
  private String popupFormat;

  @XStreamAsAttribute
  private String popupWinId;

  @XStreamAsAttribute
  private String limit;

  /**
   * Class name kept as plain text; nothing here loads or checks it.
   */
  @XStreamAsAttribute
  private String formaterClass;

  /**
   * Always a String whatever the type attribute says; no conversion to the field's kind happens
   * here.
   */
  @XStreamAsAttribute
  private String defaultValue;

  @XStreamAsAttribute
  private Boolean multiLine;

  @XStreamAsAttribute
  private String viewName;

  @XStreamAsAttribute
  private String viewParams;

  @XStreamAsAttribute
  private Boolean single;

  @XStreamAsAttribute
  private String labelRenderer;

  @XStreamAsAttribute
  private String winTitle;

  @XStreamAsAttribute
  private Boolean disableSSL;

  @XStreamAsAttribute
  private Integer scale;

  /**
   * Kept as text and independent of scale; it is not turned into a rounding enum here.
   */
  @XStreamAsAttribute
  private String roundingMode;

  @XStreamAsAttribute
  private Boolean allowDateFilter;

  @XStreamAsAttribute
  private Boolean alwaysEditable;

  @XStreamAsAttribute
  private String passwordMeterId;

  @XStreamAsAttribute
  private Boolean tooltip;

  @XStreamAsAttribute
  private String tooltipAction;

  public Boolean getAllowDateFilter() {
    return allowDateFilter;
  }

  public void setAllowDateFilter(Boolean allowDateFilter) {
    this.allowDateFilter = allowDateFilter;
  }

  public Integer getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getDataFrom() {
    return dataFrom;
  }

  public void setDataFrom(String dataFrom) {
    this.dataFrom = dataFrom;
  }

  public String getCascade() {
    return cascade;
  }

  public void setCascade(String cascade) {
    this.cascade = cascade;
  }

  public String getFilterBy() {
    return filterBy;
  }

  public void setFilterBy(String filterBy) {
    this.filterBy = filterBy;
  }

  public Integer getColspan() {
    return colspan;
  }

  public void setColspan(Integer colspan) {
    this.colspan = colspan;
  }

  public Integer getRowspan() {
    return rowspan;
  }

  public void setRowspan(Integer rowspan) {
    this.rowspan = rowspan;
  }

  public String getMapping() {
    return mapping;
  }

  public void setMapping(String mapping) {
    this.mapping = mapping;
  }

  public String getMapField() {
    return mapField;
  }

  public void setMapField(String mapField) {
    this.mapField = mapField;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getActionParams() {
    return actionParams;
  }

  public void setActionParams(String actionParams) {
    this.actionParams = actionParams;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public Boolean getMandatory() {
    return mandatory;
  }

  public void setMandatory(Boolean mandatory) {
    this.mandatory = mandatory;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getReadonlyFormat() {
    return readonlyFormat;
  }

  public void setReadonlyFormat(String readonlyFormat) {
    this.readonlyFormat = readonlyFormat;
  }

  public String getComboSorting() {
    return comboSorting;
  }

  public void setComboSorting(String comboSorting) {
    this.comboSorting = comboSorting;
  }

  public String getComboKey() {
    return comboKey;
  }

  public void setComboKey(String comboKey) {
    this.comboKey = comboKey;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getTabIndex() {
    return tabIndex;
  }

  public void setTabIndex(String tabIndex) {
    this.tabIndex = tabIndex;
  }

  public Boolean getHideLabel() {
    return hideLabel;
  }

  public void setHideLabel(Boolean hideLabel) {
    this.hideLabel = hideLabel;
  }

  public Integer getFileNum() {
    return fileNum;
  }

  public void setFileNum(Integer fileNum) {
    this.fileNum = fileNum;
  }

  public Integer getFileSize() {
    return fileSize;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public String getFileAllow() {
    return fileAllow;
  }

  public void setFileAllow(String fileAllow) {
    this.fileAllow = fileAllow;
  }

  public Boolean getEnableVersion() {
    return enableVersion;
  }

  public void setEnableVersion(Boolean enableVersion) {
    this.enableVersion = enableVersion;
  }

  public Integer getKeptVersion() {
    return keptVersion;
  }

  public void setKeptVersion(Integer keptVersion) {
    this.keptVersion = keptVersion;
  }

  public Boolean getShowHint() {
    return showHint;
  }

  public void setShowHint(Boolean showHint) {
    this.showHint = showHint;
  }

  public String getPopupFormat() {
    return popupFormat;
  }

  public void setPopupFormat(String popupFormat) {
    this.popupFormat = popupFormat;
  }

  public String getPopupWinId() {
    return popupWinId;
  }

  public void setPopupWinId(String popupWinId) {
    this.popupWinId = popupWinId;
  }

  public String getLimit() {
    return limit;
  }

  public void setLimit(String limit) {
    this.limit = limit;
  }

  public String getFormaterClass() {
    return formaterClass;
  }

  public void setFormaterClass(String formaterClass) {
    this.formaterClass = formaterClass;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public Boolean getMultiLine() {
    return multiLine;
  }

  public void setMultiLine(Boolean multiLine) {
    this.multiLine = multiLine;
  }

  public String getViewName() {
    return viewName;
  }

  public void setViewName(String viewName) {
    this.viewName = viewName;
  }

  public Boolean getSingle() {
    return single;
  }

  public void setSingle(Boolean single) {
    this.single = single;
  }

  public String getViewParams() {
    return viewParams;
  }

  public void setViewParams(String viewParams) {
    this.viewParams = viewParams;
  }

  public String getCascadeExpr() {
    return cascadeExpr;
  }

  public void setCascadeExpr(String cascadeExpr) {
    this.cascadeExpr = cascadeExpr;
  }

  @Override
  public String toString() {
    // Built by hand, so a field added to this class appears only if appended here.
    // cascadeLabelKey, mapField, labelRenderer, disableSSL, allowDateFilter, alwaysEditable and
    // passwordMeterId are not printed, and tooltipAction and tooltip are printed under the labels
    // toolTipAction and toolTip.
    return "FieldDef [toolTipAction=" + tooltipAction + ", toolTip=" + tooltip + ", scale=" + scale + ", roundingMode=" + roundingMode
        + ", winTitle=" + winTitle + ", maxLength=" + maxLength + ", type=" + type + ", data="
          + data + ", dataFrom=" + dataFrom + ", cascade=" + cascade + ", cascadeExpr=" + cascadeExpr
          + ", filterBy=" + filterBy + ", colspan=" + colspan + ", rowspan=" + rowspan
          + ", mapping=" + mapping + ", action=" + action + ", actionParams=" + actionParams
          + ", size=" + size + ", mandatory=" + mandatory + ", prefix=" + prefix
          + ", readonlyFormat=" + readonlyFormat + ", comboSorting=" + comboSorting
          + ", comboKey=" + comboKey + ", format=" + format + ", tabIndex=" + tabIndex
          + ", hideLabel=" + hideLabel + ", fileNum=" + fileNum + ", fileSize=" + fileSize
          + ", fileAllow=" + fileAllow + ", enableVersion=" + enableVersion + ", keptVersion="
          + keptVersion + ", showHint=" + showHint + ", popupFormat=" + popupFormat
          + ", popupWinId=" + popupWinId + ", limit=" + limit + ", formaterClass=" + formaterClass
          + ", defaultValue=" + defaultValue + ", multiLine=" + multiLine + ", viewName="
          + viewName + ", viewParams=" + viewParams + ", single=" + single + ", labelKey="
          + labelKey + ", label=" + label + ", readonly=" + readonly
          + ", id=" + id + "]";
  }

  public String getLabelRenderer() {
    return labelRenderer;
  }

  public void setLabelRenderer(String labelRenderer) {
    this.labelRenderer = labelRenderer;
  }

  public void setWinTitle(String winTitle) {

    this.winTitle = winTitle;
  }

  public String getWinTitle() {
    return winTitle;
  }

  public Boolean getDisableSSL() {
    return disableSSL;
  }

  public void setDisableSSL(Boolean disableSSL) {
    this.disableSSL = disableSSL;
  }

  public void setScale(Integer scale) {
    this.scale = scale;
  }

  public Integer getScale() {
    return scale;
  }

  public void setRoundingMode(String roundingMode) {
    this.roundingMode = roundingMode;
  }

  public String getRoundingMode() {
    return roundingMode;
  }

  public Boolean getAlwaysEditable() {
    return alwaysEditable;
  }

  public void setAlwaysEditable(Boolean alwaysEditable) {
    this.alwaysEditable = alwaysEditable;
  }

  public String getPasswordMeterId() {
    return passwordMeterId;
  }

  public void setPasswordMeterId(String passwordMeterId) {
    this.passwordMeterId = passwordMeterId;
  }

  public void setTooltip(Boolean toolTip) {

    this.tooltip = toolTip;
  }

  public Boolean getTooltip() {
    return tooltip;
  }

  public void setTooltipAction(String toolTipAction) {
    this.tooltipAction = toolTipAction;
  }

  public String getTooltipAction() {
    return tooltipAction;
  }

  public String getCascadeLabelKey() {
    return cascadeLabelKey;
  }

  public void setCascadeLabelKey(String cascadeLabelKey) {
    this.cascadeLabelKey = cascadeLabelKey;
  }

}
