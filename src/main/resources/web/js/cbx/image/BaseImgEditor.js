/* The image editor: the applet "imgeditor" in a frame of the given width and height (pixels).
   The applet gets the picture (/static/<picUrl>, or that of the image whose uuid is imgId) and
   the annotations drawn on it before (/static/<formatUrl>); its code comes from the image editor
   service (/ImageEditor). The page saves or downloads what was drawn through
   document.applets['imgeditor'].submit(url[, options]). */
(function () {
	function _rerender() {
		this.rerender();
	}

cbx.image.BaseImgEditor = zk.$extends(zul.Widget, {
	$define: {
		imgId: _rerender,
		width: _rerender,
		height: _rerender,
		formatUrl: _rerender,
		picUrl: _rerender
	},
	redraw: function (out) {
		var enc = zUtl.encodeXML, ctx = this.desktop ? this.desktop.contextURI || '' : '',
			source = this._imgId ? zk.Widget.$(this._imgId) : null,
			picture = this._picUrl ? ctx + '/static/' + this._picUrl : source && source.$n() ? source.$n().src : '';
		out.push('<div', this.domAttrs_({width: true, height: true}), '><applet name="imgeditor" code="ImageEditor"',
			' archive="', enc(ctx + '/ImageEditor?action=applet'), '" width="', enc(this._width || ''),
			'" height="', enc(this._height || ''), '"><param name="picture" value="', enc(picture), '"/>');
		if (this._formatUrl)
			out.push('<param name="annotation" value="', enc(ctx + '/static/' + this._formatUrl), '"/>');
		out.push('</applet></div>');
	},
	bind_: function () {
		this.$supers(cbx.image.BaseImgEditor, 'bind_', arguments);
		// no browser runs applets any more: the archive is the script that runs this one
		var script = document.createElement('script');
		script.src = this.$n().firstChild.getAttribute('archive');
		document.head.appendChild(script);
		this._script = script;
	},
	unbind_: function () {
		jq(this._script).remove();
		this._script = null;
		this.$supers(cbx.image.BaseImgEditor, 'unbind_', arguments);
	}
});
})();
