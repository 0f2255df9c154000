/*
 * Carries the inputs of a form-schema load (module id, form version and document entity) and
 * describes itself as a reference made of the module id, the fixed type "form" and the version as
 * text.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.action.entity.ReferenceInfo;
import com.core.cbx.data.entity.DynamicEntity;

public class LoadFormSchema extends BaseActionContext {

	private String moduleId;
	private int formVersion;
	private DynamicEntity docEntity;

	public LoadFormSchema(String moduleId, int formVersion, DynamicEntity docEntity) {
		// The base context gets the same "form" type, module id and version that are stored
		// locally.
		super("form", moduleId, formVersion);
		this.moduleId = moduleId;
		this.formVersion = formVersion;
		this.docEntity = docEntity;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getFormVersion() {
		return formVersion;
	}
	public void setFormVerion(int formVersion) {
		this.formVersion = formVersion;
	}
	@Override
	public ReferenceInfo getReferenceInfo() {
		// A new reference is built on each call from the current fields, so changes made through
		// the setters show up here; version 2 gives the text "2".
		return new ReferenceInfo(moduleId, "form", formVersion+"");
	}

	public DynamicEntity getDocEntity() {
		return docEntity;
	}

	public void setDocEntity(DynamicEntity docEntity) {
		this.docEntity = docEntity;
	}
}
