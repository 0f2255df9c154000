/*
 * Clears the authorization cache kept by AuthorizationUtil; the action reads no input and sets no
 * result.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ClearSystemACLCache;
import com.core.cbx.security.acl.AuthorizationUtil;

public class ClearSystemACLCacheAction extends BaseAction<ClearSystemACLCache> {

    @Override
    protected void process(ClearSystemACLCache ctx) {
        AuthorizationUtil.clearCache();
    }
}
