/*
 * The request's session must hold a signed-in user. The path after /static is then mapped to a
 * file through AttachmentFiles, and the file is kept only if it lies inside the upload folder. It
 * is streamed with a content type taken from the servlet context.
 */
package com.core.cbx.ui.zk;

import com.core.cbx.data.AttachmentFiles;
import com.core.cbx.security.AuthenticationUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * Serves the uploaded files to a signed-in user: /static/&lt;filePath&gt; is the file of an
 * attachment, /static/thumbnail/&lt;filePath&gt; the thumbnail of a picture (see
 * {@link AttachmentFiles}).
 */
@WebServlet("/static/*")
public class StaticFileServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * The slashes on both sides make the prefix match only a whole first path segment. The rest of
     * the path is then the file path within the thumbnails.
     */
    private static final String THUMBNAIL_PREFIX = "/" + AttachmentFiles.THUMBNAIL_FOLDER + "/";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Passing false does not create a session, so a request without one gets 403 rather than a
        // new empty session.
        HttpSession session = req.getSession(false);
        if (session == null || session.getAttribute(AuthenticationUtil.SESSION_USER) == null) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // A request for /static alone has a null path info. The empty-string default keeps
        // startsWith from throwing.
        String path = StringUtils.defaultString(req.getPathInfo());
        File file = path.startsWith(THUMBNAIL_PREFIX)
                ? AttachmentFiles.getThumbnailFile(path.substring(THUMBNAIL_PREFIX.length()))
                : AttachmentFiles.getFile(StringUtils.removeStart(path, "/"));
        // only files under the folder of the uploads, never another one named with ".."
        if (!file.isFile() || !file.getCanonicalPath().startsWith(AttachmentFiles.getFolder().getCanonicalPath()
                + File.separator)) {
            // A path that does not exist, a directory, and a file outside the upload folder all
            // get the same 404.
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // A file name with no known mime type falls back to the generic binary type.
        resp.setContentType(StringUtils.defaultIfEmpty(getServletContext().getMimeType(file.getName()),
                "application/octet-stream"));
        resp.setContentLength((int) file.length());
        Files.copy(file.toPath(), resp.getOutputStream());
    }
}
