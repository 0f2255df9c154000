/*
 * Stand-in for the session administration tool that sends messages to the users of the running
 * program. The page /stubs/messadmin lists the open sessions with their signed-in user; it sets
 * the session attribute "clime.messadmin.message" of one session, or the application attribute
 * "clime.messadmin.message.global" for all sessions (an empty text removes it). The main page's
 * timer (MainRichlet) reads both and shows the message bottom right.
 */
package com.core.cbx.stubs;

import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.zk.MainRichlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.annotation.WebListener;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

@WebServlet("/stubs/messadmin")
@WebListener
public class AdminMessageServlet extends HttpServlet implements HttpSessionListener {

    private static final long serialVersionUID = 1L;

    /** The open sessions by id. */
    private static final Map<String, HttpSession> SESSIONS = new ConcurrentHashMap<String, HttpSession>();

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        SESSIONS.put(se.getSession().getId(), se.getSession());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        SESSIONS.remove(se.getSession().getId());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        showPage(req, resp, null);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String message = StringUtils.trimToNull(req.getParameter("message"));
        String sessionId = req.getParameter("sessionId");
        String done;
        if (StringUtils.isBlank(sessionId)) {
            if (message == null) {
                getServletContext().removeAttribute(MainRichlet.GLOBAL_MESSAGE_KEY);
                done = "The message to all sessions is removed.";
            } else {
                getServletContext().setAttribute(MainRichlet.GLOBAL_MESSAGE_KEY, message);
                done = "The message is set for all sessions.";
            }
        } else {
            HttpSession session = SESSIONS.get(sessionId);
            if (session == null) {
                done = "No open session " + sessionId + ".";
            } else if (message == null) {
                session.removeAttribute(MainRichlet.SESSION_MESSAGE_KEY);
                done = "The message to session " + sessionId + " is removed.";
            } else {
                session.setAttribute(MainRichlet.SESSION_MESSAGE_KEY, message);
                done = "The message is set for session " + sessionId + ".";
            }
        }
        showPage(req, resp, done);
    }

    private void showPage(HttpServletRequest req, HttpServletResponse resp, String done) throws IOException {
        HttpSession own = req.getSession(false);
        resp.setContentType("text/html;charset=UTF-8");
        PrintWriter out = resp.getWriter();
        String action = req.getContextPath() + "/stubs/messadmin";
        out.println("<!DOCTYPE html><html><head><title>Session messages</title></head><body>");
        out.println("<h1>Session messages</h1>");
        if (done != null) {
            out.println("<p id=\"done\">" + StringEscapeUtils.escapeHtml(done) + "</p>");
        }
        out.println("<table border=\"1\"><tr><th>Session</th><th>User</th><th>Message</th></tr>");
        for (HttpSession session : SESSIONS.values()) {
            String user;
            try {
                CntUser cntUser = (CntUser) session.getAttribute(AuthenticationUtil.SESSION_USER);
                user = cntUser == null ? "" : cntUser.getUsername();
            } catch (IllegalStateException e) {
                continue; // ended meanwhile
            }
            boolean mine = own != null && own.getId().equals(session.getId());
            out.println("<tr" + (mine ? " id=\"ownSession\"" : "") + "><td>" + session.getId() + (mine ? " (this browser)" : "")
                    + "</td><td>" + StringEscapeUtils.escapeHtml(user) + "</td><td>" + form(action, session.getId())
                    + "</td></tr>");
        }
        out.println("</table>");
        Object global = getServletContext().getAttribute(MainRichlet.GLOBAL_MESSAGE_KEY);
        out.println("<h2>All sessions</h2>");
        out.println("<p>Now: <span id=\"global\">" + (global == null ? "" : StringEscapeUtils.escapeHtml(global.toString()))
                + "</span></p>");
        out.println("<div id=\"allSessions\">" + form(action, "") + "</div>");
        out.println("</body></html>");
    }

    private static String form(String action, String sessionId) {
        return "<form method=\"post\" action=\"" + action + "\"><input type=\"hidden\" name=\"sessionId\" value=\""
                + sessionId + "\"/><input type=\"text\" name=\"message\" size=\"40\"/><button type=\"submit\">Send</button>"
                + "</form>";
    }
}
