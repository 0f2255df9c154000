package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Drops the cached access rights, so that changed access rules apply.
 */
public class ClearSystemACLCache extends BaseActionContext {
}
