/*
 * Stand-in for the report server that the "Reports" link of the main page opens (configuration
 * resource.report.URL). The page /stubs/reports shows the parameters it received, posted or in
 * the URL, with the password masked, and whether the user id and password hash sent match a user
 * of the program, as the report server's sign-in would check them.
 */
package com.core.cbx.stubs;

import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

@WebServlet("/stubs/reports")
public class ReportServerServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        CntUser user = AuthenticationUtil.findUser(req.getParameter("j_username"));
        boolean signedIn = user != null && user.getPassword() != null
                && user.getPassword().equals(req.getParameter("j_password"))
                && StringUtils.equals(user.getDomainId(), req.getParameter("orgId"));
        resp.setContentType("text/html;charset=UTF-8");
        PrintWriter out = resp.getWriter();
        out.println("<!DOCTYPE html><html><head><title>Reports</title></head><body>");
        out.println("<h1>Reports</h1>");
        out.println("<p id=\"signIn\">" + (signedIn ? "Signed in as " + StringEscapeUtils.escapeHtml(user.getDisplayUsername())
                : "Sign-in refused") + "</p>");
        out.println("<table id=\"params\" border=\"1\"><tr><th>Parameter</th><th>Value</th></tr>");
        for (Map.Entry<String, String[]> e : new TreeMap<String, String[]>(req.getParameterMap()).entrySet()) {
            String value = StringUtils.join(e.getValue(), ", ");
            if ("j_password".equals(e.getKey())) {
                value = StringUtils.repeat("*", value.length());
            }
            out.println("<tr><td>" + StringEscapeUtils.escapeHtml(e.getKey()) + "</td><td>"
                    + StringEscapeUtils.escapeHtml(value) + "</td></tr>");
        }
        out.println("</table></body></html>");
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doGet(req, resp);
    }
}
