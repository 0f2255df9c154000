package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the documents the current user opened lately, the newest last. Result: "result", a List
 * of {@link com.core.cbx.doc.Recent}.
 */
public class GetRecentAccess extends BaseActionContext {
}
