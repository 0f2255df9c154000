package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the unread messages of a user, the newest first. Result: "result", a List of "Message"
 * entities.
 */
public class GetMessageDoc extends BaseActionContext {

    private final String userId;

    /**
     * @param userId
     *            the id of the user's "User" entity.
     */
    public GetMessageDoc(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
