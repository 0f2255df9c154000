/*
 * Stand-in for the image editor applet "imgeditor" and its service /ImageEditor. No browser runs
 * applets any more: GET /ImageEditor?action=applet serves the script that the editor frame
 * (BaseImgEditor) loads as the applet's archive. It shows the picture with the annotations drawn
 * on it before, lets the user draw on it in red with the mouse, and its submit(url[, options])
 * posts the layers named in options ("picture:yes; annotation:yes; picture_and_annotation:yes;",
 * by default picture_and_annotation alone) as PNG files to the url. For action=saveImage the
 * service hands the posted pictures to the component uuid of the desktop dtid as the event
 * onSavingValue, with a Map<String, Media> of them by name (server push); for action=download it
 * returns the posted picture as a file to save, and the applet saves it.
 */
package com.core.cbx.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.zkoss.image.AImage;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.http.WebManager;
import org.zkoss.zk.ui.sys.WebAppCtrl;

@WebServlet("/ImageEditor")
@MultipartConfig
public class ImageEditorServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The applet: started on every applet named imgeditor of the page that has not started yet. */
    private static final String APPLET = String.join("\n",
            "(function () {",
            "  function start(applet) {",
            "    if (applet.submit) return;",
            "    var w = +applet.getAttribute('width') || 600, h = +applet.getAttribute('height') || 400;",
            "    var param = function (name) {",
            "      var p = applet.querySelector('param[name=\"' + name + '\"]');",
            "      return p && p.getAttribute('value');",
            "    };",
            "    applet.style.cssText = 'display:block;width:' + w + 'px;height:' + h + 'px;background:#eee';",
            "    var view = document.createElement('canvas'), marks = document.createElement('canvas'),",
            "        picture = new Image(), scale = 1, ox = 0, oy = 0, last = null;",
            "    view.width = w; view.height = h; view.style.cursor = 'crosshair';",
            "    applet.appendChild(view);",
            "    function paint() {",
            "      var g = view.getContext('2d');",
            "      g.clearRect(0, 0, w, h);",
            "      if (!marks.width) return;",
            "      g.drawImage(picture, ox, oy, marks.width * scale, marks.height * scale);",
            "      g.drawImage(marks, ox, oy, marks.width * scale, marks.height * scale);",
            "    }",
            "    picture.onload = function () {",
            "      marks.width = picture.naturalWidth; marks.height = picture.naturalHeight;",
            "      scale = Math.min(1, w / marks.width, h / marks.height);",
            "      ox = (w - marks.width * scale) / 2; oy = (h - marks.height * scale) / 2;",
            "      paint();",
            "      var before = param('annotation');",
            "      if (before) {",
            "        var a = new Image();",
            "        a.onload = function () { marks.getContext('2d').drawImage(a, 0, 0, marks.width, marks.height); paint(); };",
            "        a.src = before;",
            "      }",
            "    };",
            "    picture.src = param('picture');",
            "    function at(evt) {",
            "      var r = view.getBoundingClientRect();",
            "      return [(evt.clientX - r.left - ox) / scale, (evt.clientY - r.top - oy) / scale];",
            "    }",
            "    view.addEventListener('pointerdown', function (evt) {",
            "      last = at(evt); view.setPointerCapture(evt.pointerId); evt.preventDefault();",
            "    });",
            "    view.addEventListener('pointermove', function (evt) {",
            "      if (!last) return;",
            "      var p = at(evt), g = marks.getContext('2d');",
            "      g.strokeStyle = 'red'; g.lineWidth = Math.max(3, 3 / scale); g.lineCap = 'round';",
            "      g.beginPath(); g.moveTo(last[0], last[1]); g.lineTo(p[0], p[1]); g.stroke();",
            "      last = p; paint();",
            "    });",
            "    view.addEventListener('pointerup', function () { last = null; });",
            "    applet.submit = function (url, options) {",
            "      var layers = {picture: [picture], annotation: [marks], picture_and_annotation: [picture, marks]},",
            "          names = [], form = new FormData();",
            "      (options || 'picture_and_annotation:yes').split(';').forEach(function (option) {",
            "        var kv = option.split(':');",
            "        if (kv.length == 2 && kv[1].trim() == 'yes' && layers[kv[0].trim()]) names.push(kv[0].trim());",
            "      });",
            "      var left = names.length;",
            "      names.forEach(function (name) {",
            "        var c = document.createElement('canvas');",
            "        c.width = marks.width; c.height = marks.height;",
            "        layers[name].forEach(function (layer) { c.getContext('2d').drawImage(layer, 0, 0); });",
            "        c.toBlob(function (blob) {",
            "          form.append(name, blob, name + '.png');",
            "          if (--left == 0) send();",
            "        }, 'image/png');",
            "      });",
            "      function send() {",
            "        var xhr = new XMLHttpRequest();",
            "        xhr.open('POST', url);",
            "        xhr.responseType = 'blob';",
            "        xhr.onload = function () {",
            "          var saveAs = /attachment; *filename=\"([^\"]*)\"/.exec(xhr.getResponseHeader('Content-Disposition') || '');",
            "          if (xhr.status == 200 && saveAs) {",
            "            var link = document.createElement('a');",
            "            link.href = URL.createObjectURL(xhr.response); link.download = saveAs[1];",
            "            document.body.appendChild(link); link.click(); link.remove();",
            "          }",
            "        };",
            "        xhr.send(form);",
            "      }",
            "    };",
            "  }",
            "  Object.defineProperty(document, 'applets', {configurable: true, get: function () {",
            "    var all = {};",
            "    [].forEach.call(document.querySelectorAll('applet[name]'), function (applet) {",
            "      start(applet);",
            "      all[applet.getAttribute('name')] = applet;",
            "    });",
            "    return all;",
            "  }});",
            "  [].forEach.call(document.querySelectorAll('applet[name=\"imgeditor\"]'), start);",
            "})();");

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (!"applet".equals(req.getParameter("action"))) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        resp.setContentType("application/javascript;charset=UTF-8");
        resp.getWriter().write(APPLET);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        String action = req.getParameter("action");
        if ("download".equals(action)) {
            Part part = req.getPart("picture_and_annotation");
            if (part == null) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            resp.setContentType("image/png");
            resp.setHeader("Content-Disposition", "attachment; filename=\"" + part.getSubmittedFileName() + "\"");
            try (InputStream in = part.getInputStream()) {
                IOUtils.copy(in, resp.getOutputStream());
            }
        } else if ("saveImage".equals(action)) {
            Session session = WebManager.getSession(getServletContext(), req, false);
            Desktop desktop = session == null ? null
                    : ((WebAppCtrl) session.getWebApp()).getDesktopCache(session).getDesktopIfAny(req.getParameter("dtid"));
            Component target = desktop == null ? null : desktop.getComponentByUuidIfAny(req.getParameter("uuid"));
            if (target == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            Map<String, Media> pictures = new HashMap<String, Media>();
            for (Part part : req.getParts()) {
                if (part.getSubmittedFileName() != null) {
                    try (InputStream in = part.getInputStream()) {
                        pictures.put(part.getName(), new AImage(part.getSubmittedFileName(), IOUtils.toByteArray(in)));
                    }
                }
            }
            Executions.schedule(desktop, new EventListener<Event>() {
                @Override
                public void onEvent(Event event) {
                    Events.sendEvent(event);
                }
            }, new Event("onSavingValue", target, pictures));
            resp.setContentType("text/plain;charset=UTF-8");
            resp.getWriter().write("saved " + pictures.keySet());
        } else {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }
    }
}
