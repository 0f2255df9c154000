package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Loads the entries of a code list book. Result: "result", a list of "Codelist" entities.
 */
public class LoadCodeListByBookName extends BaseActionContext {

    private final String bookName;

    public LoadCodeListByBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }
}
