/*
 * Root of a form schema read from a Form element. version and module are attributes, while header,
 * footer, toolbar and tabGroup are read from child elements named Header, Footer, Toolbar and
 * TabGroup through their aliases. The dropdownStores and popupWins lists carry no implicit or
 * alias annotation. Getters return the held references, so a caller that changes a returned list
 * changes the form.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * Form Component
 */
@XStreamAlias("Form")
public class FormDef extends ComponentDef {

  /**
   * version is kept as text; nothing here compares or parses it.
   */
  @XStreamAsAttribute
  private String version;

  @XStreamAsAttribute
  private String module;

  private List<DropdownStoreDef> dropdownStores;

  @XStreamAlias("Header")
  private HeaderDef header;

  @XStreamAlias("Footer")
  private FooterDef footer;

  @XStreamAlias("Toolbar")
  private ToolbarDef toolbar;

  @XStreamAlias("TabGroup")
  private TabGroupDef tabGroup;

  private List<AbstractPopupWinDef> popupWins;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public List<DropdownStoreDef> getDropdownStores() {
    return dropdownStores;
  }

  public void setDropdownStores(List<DropdownStoreDef> dropdownStores) {
    this.dropdownStores = dropdownStores;
  }

  public HeaderDef getHeader() {
    return header;
  }

  public void setHeader(HeaderDef header) {
    this.header = header;
  }

  public FooterDef getFooter() {
    return footer;
  }

  public void setFooter(FooterDef footer) {
    this.footer = footer;
  }

  public ToolbarDef getToolbar() {
    return toolbar;
  }

  public void setToolbar(ToolbarDef toolbar) {
    this.toolbar = toolbar;
  }

  public TabGroupDef getTabGroup() {
    return tabGroup;
  }

  public void setTabGroup(TabGroupDef tabGroup) {
    this.tabGroup = tabGroup;
  }

  public void setPopupWins(List<AbstractPopupWinDef> popupWins) {
    this.popupWins = popupWins;

  }

  public List<AbstractPopupWinDef> getPopupWins() {
    return this.popupWins;
  }

}
