/*
 * Stand-in for the sign-in service (a single sign-on / security filter in production). It serves
 * the sign-in page /login.jsp, checks the login id and password posted to
 * /j_spring_security_check against the users in the program's own data, puts the signed-in user
 * into the HTTP session where AuthenticationUtil reads it, and signs out at
 * /j_spring_security_logout. Its filter sends a signed-out request for the main page to the
 * sign-in page.
 */
package com.core.cbx.stubs;

import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

@WebServlet(urlPatterns = { "", "/login.jsp", "/j_spring_security_check", "/j_spring_security_logout" })
public class SignInServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The main page; the bookmark DEFAULT opens the home module's default entry, the dashboard. */
    private static final String HOME = "/entry/home#";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getServletPath();
        if ("/j_spring_security_logout".equals(path)) {
            HttpSession session = req.getSession(false);
            if (session != null) {
                session.invalidate();
            }
            resp.sendRedirect(req.getContextPath() + "/login.jsp");
        } else if ("/j_spring_security_check".equals(path)) {
            resp.sendRedirect(req.getContextPath() + "/login.jsp");
        } else {
            showPage(req, resp);
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (!"/j_spring_security_check".equals(req.getServletPath())) {
            doGet(req, resp);
            return;
        }
        CntUser user = AuthenticationUtil.authenticate(req.getParameter("j_username"), req.getParameter("j_password"));
        if (user == null) {
            resp.sendRedirect(req.getContextPath() + "/login.jsp?error=1");
            return;
        }
        HttpSession old = req.getSession(false);
        if (old != null) {
            old.invalidate();
        }
        req.getSession(true).setAttribute(AuthenticationUtil.SESSION_USER, user);
        // The bookmark in the hash of the sign-in page (/login.jsp#DEFAULT, where the password
        // pages send the user) is opened on the main page after sign-in.
        String bookmark = req.getParameter("bookmark");
        resp.sendRedirect(req.getContextPath() + HOME + StringUtils.defaultIfBlank(bookmark, "DEFAULT"));
    }

    private void showPage(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String error = req.getParameter("error");
        String message = null;
        if ("1".equals(error)) {
            message = "The user id or password is not correct.";
        } else if ("5".equals(error)) {
            message = "Your session has timed out after " + StringEscapeUtils.escapeHtml(req.getParameter("timeout"))
                    + " minutes of inactivity. Please sign in again.";
        }
        resp.setContentType("text/html;charset=UTF-8");
        PrintWriter out = resp.getWriter();
        String ctx = req.getContextPath();
        out.println("<!DOCTYPE html><html><head><title>CBX Enterprise - Sign in</title>");
        out.println("<link rel=\"stylesheet\" href=\"" + ctx + "/css/cbx.css\"/></head><body class=\"cbx-login\">");
        out.println("<form class=\"cbx-login-form\" method=\"post\" action=\"" + ctx + "/j_spring_security_check\">");
        out.println("<h1>CBX Enterprise</h1>");
        if (message != null) {
            out.println("<p class=\"cbx-login-error\" id=\"loginError\">" + message + "</p>");
        }
        out.println("<label>User ID<input type=\"text\" name=\"j_username\" id=\"j_username\" autofocus/></label>");
        out.println("<label>Password<input type=\"password\" name=\"j_password\" id=\"j_password\"/></label>");
        out.println("<input type=\"hidden\" name=\"bookmark\" id=\"bookmark\"/>");
        out.println("<button type=\"submit\" id=\"signIn\">Sign in</button>");
        out.println("<a href=\"" + ctx + "/password/forgetPassword\" id=\"forgetPassword\">Forgot your password?</a>");
        out.println("</form><script>document.getElementById('bookmark').value = location.hash.substring(1);</script>");
        out.println("</body></html>");
    }

    /**
     * Answers a request for the main page without a signed-in user with a redirect to the sign-in
     * page, which the browser follows keeping the bookmark in the hash.
     */
    @WebFilter("/entry/*")
    public static class SignInFilter implements Filter {

        @Override
        public void init(FilterConfig config) {
        }

        @Override
        public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
                throws IOException, ServletException {
            HttpSession session = ((HttpServletRequest) req).getSession(false);
            if (session == null || session.getAttribute(AuthenticationUtil.SESSION_USER) == null) {
                ((HttpServletResponse) resp).sendRedirect(((HttpServletRequest) req).getContextPath() + "/login.jsp");
            } else {
                chain.doFilter(req, resp);
            }
        }

        @Override
        public void destroy() {
        }
    }
}
