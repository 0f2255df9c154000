/*
 * Reads the domain id under "domainId", dispatches GetWorkingDomain, logs the returned entity list
 * at debug level and sets it as the result.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetWorkingDomain;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;
import java.util.Map;

/**
 * GetWorkingDomainAction to get the Working Domain list for a domain id
 * @see com.core.cbx.action.actionContext.GetWorkingDomain
 *
 */
public class GetWorkingDomainAction extends AbstractUIAction {

	public static final String PARAMS_DOMAIN_ID = "domainId";

	@Override
	protected void process(final Map<String, Object> context) throws ActionException {
		String domainId = (String) context.get(PARAMS_DOMAIN_ID);
		GetWorkingDomain getWokingDomain = new GetWorkingDomain(domainId);
		ActionDispatcher.execute(getWokingDomain);
		List<DynamicEntity> result = (List<DynamicEntity>) getWokingDomain
				.getResultValue("result");
		logger.debug("GetWorkingDomainAction UI action: " + result.toString());

		setResult(result);
	}
}
