/* CpmTaskWidget.js

	The cell of one CPM task (com.core.cbx.ui.zk.cul.cpm.CpmTaskWidget) in a strip: its name (a
	link to its details), its status (an icon when approved or rejected) and its actual end, or
	the label of its colour while it is not done, then its plan dates. A waived task shows one
	block instead. While the strip is edited the cell holds the inputs of the status and the
	actual end (its children) in their place.
*/
cbx.cpm.CpmTaskWidget = zk.$extends(zul.Widget, {
	$define: {
		applyAsBlock: null,
		colorName: null,
		colorClass: null,
		name: null,
		status: null,
		actual: null,
		planned: null,
		plannedStart: null
	},
	getZclass: function () {
		return this._zclass || 'cpm-task-cell';
	},
	redraw: function (out) {
		var enc = zUtl.encodeXML, color = enc(this._colorClass || ''),
			tracker = !this.parent || !this.parent.$instanceof(cbx.cpm.CpmItemWidget);
		out.push('<td', this.domAttrs_(), '><div class="cpm-line cpm-task-name"><a class="cpm-task-link"',
			' href="javascript:;">', enc(this._name || ''), '</a></div>');
		if (this.firstChild) {
			for (var w = this.firstChild; w; w = w.nextSibling) {
				out.push('<div class="cpm-line cpm-task-input">');
				w.redraw(out);
				out.push('</div>');
			}
		} else if (this._applyAsBlock) {
			out.push('<div class="cpm-task-block ', color, tracker ? ' cpm-task-block4' : '', '">', enc(this._colorName || ''),
				'</div>');
		} else {
			out.push('<div class="cpm-line cpm-task-status">');
			var icon = {approved: 'right.png', rejected: 'cross.png'}[this._status];
			if (icon)
				out.push('<img src="', zk.ajaxURI('/img/icon/' + icon, {desktop: this.desktop}), '" title="',
					enc(this._status), '"/>');
			out.push('</div><div class="cpm-line cpm-task-actual', this._actual == this._colorName ? ' ' + color : '',
				'">', enc(this._actual || ''), '</div>');
		}
		if (!this._applyAsBlock || this.firstChild) {
			if (tracker)
				out.push('<div class="cpm-line cpm-task-plan">', enc(this._plannedStart || ''), '</div>');
			out.push('<div class="cpm-line cpm-task-plan">', enc(this._planned || ''), '</div>');
		}
		out.push('</td>');
	}
});
