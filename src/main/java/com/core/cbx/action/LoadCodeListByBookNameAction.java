package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadCodeListByBookName;
import com.core.cbx.data.search.Restriction;

/**
 * Lists the entries of the book in seqNo and name order.
 */
public class LoadCodeListByBookNameAction extends BaseAction<LoadCodeListByBookName> {

    @Override
    protected void process(LoadCodeListByBookName ctx) {
        ctx.setResult("result", LoadCodeListAction.entries(Restriction.eq("bookName", ctx.getBookName())));
    }
}
