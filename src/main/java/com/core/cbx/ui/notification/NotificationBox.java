/*
 * Collects instant notification messages into one queue per user and hands them out one at a time.
 * getNotification first calls receiveNotification, which drains every pending instantNotification
 * command from the non-transacted consumer. Each command gives the recipient in payload 0 and the
 * title and content in payloads 1 and 2; these are formatted into an HTML fragment and appended to
 * that user's queue. The per-user map lives in the single instance returned by getInstance, so all
 * callers share it.
 */
package com.core.cbx.ui.notification;

import com.core.cbx.command.consumer.NonTransactedCommandConsumer;
import com.core.cbx.command.entity.Command;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.exception.DataException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Singleton object to retrieve and store notification message for each user
 */
public final class NotificationBox {
	private static final String COMMAND_TYPE_INSTANT_NOTIFICATION = "instantNotification";
	private static final String NOTIFICATION_MESSAGE_FORMAT = "<h3 class=\"cbx-notif-title\">%1$s</h3><p class=\"cbx-notif-content\">%2$s</p>";
	private static final CNTLogger LOGGER = LogFactory
			.getLogger(NotificationBox.class);

	private final NonTransactedCommandConsumer consumer = NonTransactedCommandConsumer
			.getInstance();
	private final Map<String, Queue<String>> userNotifications = Collections
			.synchronizedMap(new HashMap<String, Queue<String>>());

	/**
	 * Re-entry guard: a call that sees it true returns without retrieving anything. It is cleared
	 * in finally, so a DataException does not leave it set.
	 */
	private boolean receiving;

	private NotificationBox() {
	}

	static class SingletonHolder {
		static NotificationBox instance = new NotificationBox();
	}

	public static NotificationBox getInstance() {
		return SingletonHolder.instance;
	}

	public String getNotification(String userId) {

		receiveNotification();
		Queue<String> mq = userNotifications.get(userId);
		if (mq == null) {
			LOGGER.warn("WARN", "Notification message queue of " + userId
					+ " is null");
			// Null here means no message was ever queued for this user; a queue that exists but is
			// empty also yields null, through poll.
			return null;
		}
		return mq.poll();
	}

	public void receiveNotification() {
		if (receiving) {
			return;
		}
		receiving = true;
		try {
			List<Command> commands = consumer
					.retrieveAll(COMMAND_TYPE_INSTANT_NOTIFICATION);
			if (CollectionUtils.isNotEmpty(commands)) {
				for (Command cmd : commands) {
					String uid = resolveRecipient(cmd);
					if (StringUtils.isBlank(uid)) {
						continue;
					}
					Queue<String> mq = userNotifications.computeIfAbsent(uid,
							id -> new ConcurrentLinkedQueue<String>());
					String message = resolveNotificationMessage(cmd);
					mq.add(message);
					LOGGER.debug("receive notificaiton message " + uid + " : "
							+ message);
				}
			}
		} catch (DataException e) {
			LOGGER.error("ERROR", "Fail to receive instant notification", e);
		} finally {
			receiving = false;
		}

	}

	private String resolveNotificationMessage(Command cmd) {
		String title = cmd.getPayload(1);
		String content = cmd.getPayload(2);
		return String.format(NOTIFICATION_MESSAGE_FORMAT, title, content);
	}

	private String resolveRecipient(Command cmd) {
		return cmd.getPayload(0);
	}

}
