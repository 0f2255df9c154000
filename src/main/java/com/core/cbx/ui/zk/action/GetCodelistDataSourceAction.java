/*
 * Loads code list entries for one field, narrowed by filters taken from the context. Every context
 * key starting with an underscore becomes an equality restriction, and all such restrictions are
 * joined with AND. The result is passed to a LoadCodeList dispatch, whose "result" list is
 * returned.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadCodeList;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GetCodelistDataSourceAction implements UIAction {

	private final CNTLogger log = LogFactory.getLogger(GetCodelistDataSourceAction.class);
	private static final String UNDERSCORE_SEPERATOR = "_";

	@Override
	public Object execute(final Map<String, Object> actContext) {

		String fieldId = (String) actContext.get("fieldId");
		DynamicEntity mainEntity = (DynamicEntity) actContext.get("mainEntity");
		DynamicEntity currentEntity = (DynamicEntity) actContext.get("currentEntity");

		List<Restriction> restrictions = new ArrayList<Restriction>();

		for (Map.Entry<String, Object> entry : actContext.entrySet()) {
			// The field name is the text after the first underscore. For example, "_status"
			// filters on "status" and "_a_b" filters on "a_b".
			if (entry.getKey().startsWith("_")) {
				restrictions.add(Restriction.eq(StringUtils.substringAfter(entry.getKey(), UNDERSCORE_SEPERATOR),
						entry.getValue()));
			}

		}

		// Stays null when no underscore keys exist, so LoadCodeList then gets no filter.
		Restriction restriction = null;
		if (restrictions.size() > 0) {
			try {
				restriction = Restriction.and(restrictions);
			} catch (DataException e) {
				throw new UIException("000007", "Fail construct the restriction.", e);
			}
		}
		LoadCodeList loadCodeList = new LoadCodeList(fieldId, mainEntity, currentEntity, restriction);
		try {
			ActionDispatcher.execute(loadCodeList);
		} catch (ActionException e) {
			// Dispatch failures are converted by the shared handler and rethrown as unchecked
			// exceptions.
			throw UIExceptionHandler.getInstance().handle(e);
		}

		List<DynamicEntity> codelists = (List<DynamicEntity>) loadCodeList.getResultValue("result");

		return codelists;
	}
}
