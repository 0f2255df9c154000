/*
 * Names the UI tracking entity type and the field keys that UITrackingManager fills in on each
 * tracking record.
 */
package com.core.cbx.tracking;

public interface TrackingConstants {

	String ENTITY_UITRACKING_LOG = "UITracking";
	String VAR_USER_ID = "userId";
	String VAR_DOMAIN_ID = "domainId";
	String VAR_SESSION_ID = "sessionId";
	String VAR_CLIENT_ADDRESS = "clientAddress";
	String VAR_ACTION_ID = "actionId";
	String VAR_EXECUTE_TIME = "executeTime";
	String VAR_TRACKED_ON = "trackedOn";

}
