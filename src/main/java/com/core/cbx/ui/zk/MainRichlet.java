/*
 * Builds the main page for a logged-in user and keeps polling for messages to show. service
 * redirects a user who is not logged in to the Spring Security logout URL. Otherwise it creates
 * MainWin, routes bookmark changes to BookmarkHandler, attaches and initializes the window, and
 * starts a repeating timer. On each tick the timer shows, in order of preference, a one-time
 * message from the HTTP session, then a servlet-context global message rate-limited per session,
 * then the user's notification from NotificationBox.
 */
package com.core.cbx.ui.zk;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.notification.NotificationBox;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.GenericRichlet;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.RichletConfig;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.BookmarkEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.metainfo.LanguageDefinition;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Timer;

/**
 * MainRichlet for the main page. Creates the main window and registers the
 * admin message timer.
 */
public class MainRichlet extends GenericRichlet {
	
	/**
	 * Session attribute holding a one-time message. It is removed as soon as it is read, so it
	 * appears once.
	 */
	public static final String SESSION_MESSAGE_KEY = "clime.messadmin.message";

	//全局通知消息，按重复间隔定时推送给用户
	public static final String GLOBAL_MESSAGE_KEY = "clime.messadmin.message.global";
	public static final String GLOBAL_MESSAGE_TIMESTAMP_KEY = "clime.messadmin.message.global.timestamp";
	
	public static final String PAGE_TITLE = "CBX Enterprise";

	/**
	 * Both defaults are in milliseconds, while the configured values are read as seconds.
	 */
	private static final int DEFAULT_ADMIN_MESSAGE_FETCH_INTERVAL = 30000;//30 seconds
	
	private static final int DEFAULT_ADMIN_GLOBAL_MESSAGE_REPEAT_INTERVAL = 3 * 60 * 1000;

	private static final CNTLogger LOGGER = LogFactory.getLogger(MainRichlet.class);
	
	public MainRichlet() {
		super();
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public LanguageDefinition getLanguageDefinition() {
		return super.getLanguageDefinition();
	}

	@Override
	public void init(RichletConfig config) {
		super.init(config);
	}

	/**
	 * service.
	 */
	public void service(Page page) {
		// 先判断登录情况
		if (!AuthenticationUtil.checkLogin()) {
			LOGGER.warn("user logout error","The user haven't login system yet.");
			// 登出
			Executions.sendRedirect("/j_spring_security_logout");
			return;
		}
		page.setTitle(PAGE_TITLE);
		MainWin mainWin = new MainWin();
		// onBookmarkChange fires when the browser's URL fragment changes, for example on back or
		// forward, and the new bookmark is replayed through BookmarkHandler.
		mainWin.addEventListener("onBookmarkChange", new EventListener<BookmarkEvent>() {

			@Override
			public void onEvent(BookmarkEvent event) {
				BookmarkHandler.getInstance().resolveBookmark(event.getBookmark());
			}
		});
		mainWin.setPage(page);
		mainWin.init();
		registerAdminMessageListener(page, mainWin);
	}
	
	private void registerAdminMessageListener(Page page, final MainWin mainWin) {
		
		String cd = CbxUiUtils.getConfigValue("sys.admin.msg.fetch.interval");
		// For example, a setting of "60" gives 60000 ms. A non-numeric setting makes
		// Integer.valueOf throw, so service fails before any timer is created.
		final int delay = StringUtils.isNotBlank(cd) ? Integer.valueOf(cd) * 1000 : DEFAULT_ADMIN_MESSAGE_FETCH_INTERVAL;
		
		String ci = CbxUiUtils.getConfigValue("sys.admin.global.msg.repeat.interval");
		final int interval = StringUtils.isNotBlank(ci) ? Integer.valueOf(ci) * 1000 : DEFAULT_ADMIN_GLOBAL_MESSAGE_REPEAT_INTERVAL;
		
		Timer timmer = new Timer();
		
		
		// The fetch interval is both the timer period and the time each notification stays
		// visible.
		timmer.setDelay(delay);
		timmer.setRepeats(true); 
		timmer.addEventListener("onTimer", new EventListener<Event>() {
			public void onEvent(Event arg0) throws Exception {
				
				LOGGER.info("Timer fire" + new Date());
				
				String message = null;
				
				boolean fromSession = false;
				
				ServletContext servletContext = Sessions.getCurrent().getWebApp().getServletContext();
				
				LOGGER.info("Sessions.getCurrent().getAttribute(SESSION_MESSAGE_KEY)" + Sessions.getCurrent().getAttribute(SESSION_MESSAGE_KEY));
				
				HttpSession session = (HttpSession) Sessions.getCurrent().getNativeSession();
				
				// The native session may be null, and session calls may throw
				// IllegalStateException once the session is invalidated. In either case the
				// session-backed steps are skipped.
				if (session != null) {
					try {
						message = (String) session.getAttribute(SESSION_MESSAGE_KEY);
						LOGGER.info("Native session message: " + message);
						if (message != null) {
							LOGGER.info("Removing session message for session id " + session.getId());
							session.removeAttribute(SESSION_MESSAGE_KEY);
							fromSession = true;
						}
					} catch (IllegalStateException ise) {
						//Do nothing
					}
				}
				
				if (message == null) {
					message = (String) servletContext.getAttribute(GLOBAL_MESSAGE_KEY);
					if (message != null && session != null) {
						try {
							Long lastTimeStamp = (Long) session.getAttribute(GLOBAL_MESSAGE_TIMESTAMP_KEY);
							// A global message is suppressed while fewer than interval ms have
							// passed since this session last showed it. With the default of 180000
							// ms, a tick 60000 ms after the last display falls through to the
							// NotificationBox branch instead.
							if (lastTimeStamp != null && (System.currentTimeMillis() - lastTimeStamp) < interval) {
								message = null;
							}
						} catch (IllegalStateException ise) {
							//Do nothing
						}
					}
				}
				
				
				if (StringUtils.isNotBlank(message)) {
					Clients.showNotification(message, "info", mainWin, "bottom_right", delay, true);
					if (!fromSession) { //Only record the timestamp for global message, not for session message
						try {
							session.setAttribute(GLOBAL_MESSAGE_TIMESTAMP_KEY, new Long(System.currentTimeMillis()));
						} catch (IllegalStateException ise) {
							//Do nothing
						}
					}
				} else {
					// Reached when no session or global message is due. The notification is looked
					// up by the user's id.
					CntUser user = AuthenticationUtil.getUser();
					if (null != user) {
						String uid = user.getId();
						message = NotificationBox.getInstance().getNotification(uid);
						LOGGER.debug("Get Notificaiton message of user [" + uid + "] : " + message);
						
						if (StringUtils.isNotBlank(message)) {
							Clients.showNotification(message, "info", mainWin, "bottom_right", delay, true);
						}
					}
				}
			}
		});
		
		
		
		
		// The timer is attached to the same page as MainWin and then started, so it keeps
		// repeating on that page.
		timmer.setPage(page);
		timmer.start();
	}
}
