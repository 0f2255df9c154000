package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the navigation modules in their order. Result: "result", a List of "NaviModule"
 * entities.
 */
public class LoadNaviModules extends BaseActionContext {
}
