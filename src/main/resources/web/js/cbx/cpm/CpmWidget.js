/* CpmWidget.js

	The CPM panel of a form (com.core.cbx.ui.zk.cul.cpm.CpmWidget): the summary chips of the
	document's tasks, floating at the bottom right. When the document has CPM (cpmInited "true")
	it appears autoAppearTime milliseconds after it is drawn; its minimise control folds it into
	a small tab that opens it again, and its "Expanded View" link asks the server for the task
	list (onExpandView).
*/
cbx.cpm.CpmWidget = zk.$extends(zul.Widget, {
	$define: {
		title: null,
		expandedView: null,
		cpmInited: null,
		autoAppearTime: null
	},
	getZclass: function () {
		return this._zclass || 'cpm-widget';
	},
	bind_: function () {
		this.$supers(cbx.cpm.CpmWidget, 'bind_', arguments);
		if (this._cpmInited == 'true') {
			var wgt = this;
			this._timer = setTimeout(function () {
				wgt._timer = null;
				wgt._open(true);
			}, zk.parseInt(this._autoAppearTime));
		}
	},
	unbind_: function () {
		if (this._timer) {
			clearTimeout(this._timer);
			this._timer = null;
		}
		this.$supers(cbx.cpm.CpmWidget, 'unbind_', arguments);
	},
	_open: function (open) {
		jq(this.$n('panel'))[open ? 'show' : 'hide']();
		jq(this.$n('tab'))[open ? 'hide' : 'show']();
	},
	redraw: function (out) {
		var uuid = this.uuid,
			title = zUtl.encodeXML(this._title || '');
		out.push('<div', this.domAttrs_(), '><div id="', uuid, '-panel" class="cpm-widget-panel" style="display:none">',
			'<div class="cpm-widget-head"><span class="cpm-widget-title">', title, '</span><a id="', uuid,
			'-min" class="cpm-widget-min" href="javascript:;">&#8211;</a></div><div id="', uuid,
			'-cave" class="cpm-widget-body">');
		for (var w = this.firstChild; w; w = w.nextSibling)
			w.redraw(out);
		out.push('</div><div class="cpm-widget-foot"><a id="', uuid, '-exp" class="cpm-widget-exp" href="javascript:;">',
			zUtl.encodeXML(this._expandedView || ''), '</a></div></div><a id="', uuid,
			'-tab" class="cpm-minimized-button" href="javascript:;" style="display:none">', title, '</a></div>');
	},
	doClick_: function (evt) {
		var n = evt.domTarget;
		if (n == this.$n('min'))
			this._open(false);
		else if (n == this.$n('tab'))
			this._open(true);
		else if (n == this.$n('exp'))
			this.fire('onExpandView', null, {toServer: true});
		this.$supers('doClick_', arguments);
	}
});
