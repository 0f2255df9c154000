/*
 * Opens the reporting server in a new browser tab, signed in as the current user, but only when a
 * report URL is configured for the user's current domain. It reads the URL from system
 * configuration and builds a map of login fields from the authenticated user. The browser then
 * submits those fields as a hidden form post. When no URL is configured it does nothing, and it
 * returns null in every case.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.security.AuthenticationUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.json.JSONValue;
import org.zkoss.zk.ui.util.Clients;

public class OpenReportsAction implements UIAction{

	private static final String JASPER_REPORT_SYSTEM_ID = "resource.report.URL";
	private static final String JASPER_USER_NAME_FIELD = "j_username";
	private static final String JASPER_PASSWORD_FIELD = "j_password";
	private static final String JASPER_ORG_ID = "orgId";

	@Override
	public Object execute(Map<String, Object> actContext) {		
		String jasperReportUrl = SystemConfigManager.getInstance().getConfigValue(JASPER_REPORT_SYSTEM_ID,AuthenticationUtil.getUserCurrentDomainId());	
		// A missing or blank config value skips the whole action.
		if(StringUtils.isNotBlank(jasperReportUrl)){
			Map<String, String> params = new HashMap<String, String> ();
			// remove domain information from JasperServer username
			params.put(JASPER_USER_NAME_FIELD, StringUtils.substringBeforeLast(AuthenticationUtil.getUser().getUsername(), "@"));
			params.put(JASPER_PASSWORD_FIELD, AuthenticationUtil.getUser().getPassword());
			params.put(JASPER_ORG_ID, AuthenticationUtil.getUser().getDomainId());
			// The parameters are posted to the new window, so that the credentials stay out of its URL.
			Clients.evalJavaScript("(function(u,p){var f=document.createElement('form');f.method='post';f.action=u;"
					+ "f.target='_blank';for(var k in p){var i=document.createElement('input');i.type='hidden';i.name=k;"
					+ "i.value=p[k];f.appendChild(i);}document.body.appendChild(f);f.submit();document.body.removeChild(f);})("
					+ JSONValue.toJSONString(jasperReportUrl) + "," + JSONValue.toJSONString(params) + ");");
		}
		return null;
	}
		
}
