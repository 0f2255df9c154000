package com.core.cbx.ui.zk.cul;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Div;

public class CbxFooter extends Div {

	/**
	 * Shared by both date properties, so created and updated times render with the same pattern.
	 */
	private static final String FORM_FOOTER_DATETIME_FORMAT = "YYYY-MM-DD |at| hh:mm:ss";
	private static final long serialVersionUID = 1L;
	private String updateUser;
	private DateTime updatedOn;
	private String createUser;
	private DateTime createdOn;
	private String refNo;

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public DateTime getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(DateTime updatedOn) {
		this.updatedOn = updatedOn;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public DateTime getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(DateTime createdOn) {
		this.createdOn = createdOn;
	}

	/**
	 * Bean introspection reads this getter as property refNO, which is distinct from the refNo
	 * property that setRefNo writes.
	 */
	public String getRefNO() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		// Superclass properties render first; each later call adds one named property for the
		// client widget.
		super.renderProperties(renderer);

		render(renderer, "createInfo", CbxUiUtils.getLabel("lbl.footer.create"));
		render(renderer, "createUser", createUser);
		// A null date renders as an empty string rather than being skipped.
		render(renderer, "createdOn", createdOn!=null?createdOn.format(FORM_FOOTER_DATETIME_FORMAT, new Locale(CbxUiUtils.getCurrentLocale())):"");

		render(renderer, "updateInfo", CbxUiUtils.getLabel("lbl.footer.update"));
		render(renderer, "updateUser", updateUser);
		render(renderer, "updatedOn", updatedOn!=null?updatedOn.format(FORM_FOOTER_DATETIME_FORMAT, new Locale(CbxUiUtils.getCurrentLocale())):"");

		render(renderer, "copyright", CbxUiUtils.getLabel("lbl.footer.copyright"));
		
		render(renderer, "systemref", CbxUiUtils.getLabel("lbl.footer.systemref"));
		// A missing sys.ref config value becomes an empty string through defaultString.
		render(renderer, "systemrefVal", StringUtils.defaultString(CbxUiUtils.getConfigValue("sys.ref")));

		render(renderer, "documentref", CbxUiUtils.getLabel("lbl.footer.documentref"));
		render(renderer, "documentrefVal", refNo);
	}

}
