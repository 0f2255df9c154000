/*
 * Holds string keys naming the UI tracking entity and its fields, split into metadata and base
 * groups, plus nested status interfaces that reuse the entity-wide status constants.
 */
package com.core.data.constants;

import com.core.cbx.data.entity.EntityConstants;

public interface UITracking {

    /**
     * Interface fields are implicitly public, static and final, so each key is a compile-time
     * constant.
     */
    static final String ENTITY_NAME_UI_TRACKING = "UITracking";

    //metadata
    static final String REVISION = "revision";
    static final String ENTITY_VERSION = "entityVersion";
    static final String HUB_DOMAIN_ID = "hubDomainId";
    static final String IS_FOR_REFERENCE = "isForReference";
    static final String INTERNAL_SEQ_NO = "internalSeqNo";

    //base
    static final String USER_ID = "userId";
    static final String DOMAIN_ID = "domainId";
    static final String TRACKED_ON = "trackedOn";
    static final String SESSION_ID = "sessionId";
    static final String CLIENT_ADDRESS = "clientAddress";

    static final String ACTION_ID = "actionId";
    static final String EXECUTE_TIME = "executeTime";

    public static interface DocStatus extends EntityConstants.DocStatus {
    }

    public interface EditingStatus extends EntityConstants.EditingStatus {}

    /**
     * Unlike the two status interfaces above, this one extends nothing and declares no constants.
     */
    public static interface WorkflowStatus {}
}
