/*
 * Reads a Footer element whose child Field elements become items directly, since @XStreamImplicit
 * drops any wrapper element around the list; toString prints only items.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Footer Component
 */
@XStreamAlias("Footer")
public class FooterDef extends ComponentDef {
  private static final long serialVersionUID = 5935119463830068296L;

  @XStreamImplicit
  private List<FieldDef> items;

  public List<FieldDef> getItems() {
    return items;
  }

  public void setItems(List<FieldDef> items) {
    this.items = items;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append("FooterDef [items=" + items + "]").toString();
  }
}
