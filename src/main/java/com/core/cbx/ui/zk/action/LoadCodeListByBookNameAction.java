/*
 * Loads code list items for the book name under "bookName" through a LoadCodeListByBookName
 * dispatch and sets its "result" as the result.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadCodeListByBookName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * LoadCodeListByBookNameAction to load Code List By Book Name
 * @see com.core.cbx.action.actionContext.LoadCodeListByBookName
 *
 */
public class LoadCodeListByBookNameAction extends AbstractUIAction {

	private static final String PARAM_BOOK_NAME = "bookName";

	@Override
	protected void process(final Map<String, Object> actionContext) throws ActionException {
		List<DynamicEntity> codelistItems = null;
		String bookName = (String) actionContext.get(PARAM_BOOK_NAME);
		// A null or empty book name sets a null result and skips the dispatch.
		if (StringUtils.isEmpty(bookName)) {
			setResult(codelistItems);
			return;
		}
		LoadCodeListByBookName loadAction = new LoadCodeListByBookName(bookName);
		ActionDispatcher.execute(loadAction);

		setResult(loadAction.getResultValue("result"));
	}
}
