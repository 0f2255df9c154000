/*
 * Base of the UI definitions that XStream reads from XML. It fills these fields from the element's
 * attributes, and subclasses add their own attributes and child lists. The id, label, labelKey and
 * readonly fields are protected, so subclasses can read them directly.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * A definition with an id, a label, a readonly flag and layout attributes, all read from XML
 * attributes of the same names.
 */
public abstract class ComponentDef implements GenericDef, Serializable {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	protected String id;

	@XStreamAsAttribute
	protected String label;

	@XStreamAsAttribute
	protected String labelKey;

	@XStreamAsAttribute
	protected Boolean readonly;

	@XStreamAsAttribute
	private String align;

	@XStreamAsAttribute
	private String cssClass;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	/**
	 * Returns the Boolean as read, which is null when the element has no readonly attribute.
	 * Callers therefore see three states, not two.
	 */
	public Boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(Boolean readonly) {
		this.readonly = readonly;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	@Override
	public String toString() {
		// The result starts with the concrete subclass name, as in "LinkDef [labelKey=...,
		// label=..., readonly=..., id=...]". The align and cssClass fields are left out.
		return getClass().getSimpleName() + " [labelKey=" + labelKey + ", label=" + label + ", readonly="
				+ readonly + ", id=" + id + "]";
	}
}
