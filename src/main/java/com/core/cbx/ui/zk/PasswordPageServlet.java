package com.core.cbx.ui.zk;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Serves the password pages /password/...: forwards them to the ZK loader under /entry, where the
 * path after /entry (/password/...) selects {@link PasswordHandlerRichlet} (zk.xml) and is the
 * request path the richlet reads.
 */
public class PasswordPageServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        req.getRequestDispatcher("/entry" + req.getServletPath() + StringUtils.defaultString(req.getPathInfo()))
                .forward(req, resp);
    }
}
