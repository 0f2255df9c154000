/*
 * Builds and saves one tracking record per UI action. The record holds the action id, execution
 * time and current timestamp, plus user and domain when a user is found, and session id and client
 * address when session info exists. Exceptions raised while building or saving are logged instead
 * of thrown.
 */
package com.core.cbx.tracking;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.session.CntSessionInfo;
import com.core.cbx.security.session.SessionUtil;
import com.core.cbx.security.user.CntUser;

public class UITrackingManager {

	private static final CNTLogger log = LogFactory.getLogger(UITrackingManager.class);

	public static void trackUIAction(String actionId, long executeTime) {
		try {
			DynamicEntity uiTracking = DynamicEntityModel.createDynamicEntity(TrackingConstants.ENTITY_UITRACKING_LOG);
			CntUser cntUser = AuthenticationUtil.getUser();
			// Without a current user, the user and domain fields stay unset and the record is
			// still saved.
			if (cntUser != null) {
				uiTracking.put(TrackingConstants.VAR_USER_ID, cntUser.getUsername());
				uiTracking.put(TrackingConstants.VAR_DOMAIN_ID, AuthenticationUtil.getUserCurrentDomainId());
			}

			CntSessionInfo cntSessionInfo = SessionUtil.getCurrentUserSessionInfo();
			// Without session info, the session id and client address stay unset.
			if (cntSessionInfo != null) {
				uiTracking.put(TrackingConstants.VAR_SESSION_ID, cntSessionInfo.getSessionId());
				uiTracking.put(TrackingConstants.VAR_CLIENT_ADDRESS, cntSessionInfo.getIpAddress());
			}

			uiTracking.put(TrackingConstants.VAR_ACTION_ID, actionId);
			uiTracking.put(TrackingConstants.VAR_EXECUTE_TIME, executeTime);
			uiTracking.put(TrackingConstants.VAR_TRACKED_ON, DateTime.now());

			DynamicEntityModel.saveEntity(uiTracking);
		} catch (Exception e) { // don't throw any exception out.
			log.error("Tracking UIAction In DB Error", "UITrackingManager.trackUIAction", e);
		}
	}

}
