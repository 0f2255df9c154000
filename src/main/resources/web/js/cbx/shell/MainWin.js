/* The main window of com.core.cbx.ui.zk.component.MainWin. It keeps the status of the main panel
 * (EMPTY, FORM, VIEW or REPORT) and the URL of the sign-in page for a timed-out session: when the
 * server no longer knows the page (the session has ended), the browser goes to that URL instead
 * of showing ZK's reload prompt. */
cbx.shell.MainWin = zk.$extends(zul.wnd.Window, {
    $define: {
        status: null,
        timeoutUrl: null
    },

    bind_: function () {
        this.$supers(cbx.shell.MainWin, 'bind_', arguments);
        cbx.shell.MainWin.current = this;
    },

    unbind_: function () {
        if (cbx.shell.MainWin.current == this) {
            cbx.shell.MainWin.current = null;
        }
        this.$supers(cbx.shell.MainWin, 'unbind_', arguments);
    }
}, {
    current: null
});

(function () {
    var obsolete = zAu.cmd0.obsolete;
    zAu.cmd0.obsolete = function (dtid, msg) {
        var win = cbx.shell.MainWin.current, url = win && win.getTimeoutUrl();
        if (url) {
            zUtl.go(url);
        } else {
            obsolete.apply(this, arguments);
        }
    };
})();
