/*
 * Releases the lock on the document with the given id through DocLocks.unlock.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.UnlockDocByCurrUser;

public class UnlockDocByCurrUserAction extends BaseAction<UnlockDocByCurrUser> {

    @Override
    protected void process(UnlockDocByCurrUser ctx) {
        DocLocks.unlock(ctx.getDocId());
    }
}
