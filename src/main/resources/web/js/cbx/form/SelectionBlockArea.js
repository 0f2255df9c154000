/* The chips of a selection box: one SelectionBlock child per chosen value. */
cbx.form.SelectionBlockArea = zk.$extends(zul.Widget, {
	getZclass: function () {
		return this._zclass || 'c-selectionblockarea';
	},
	redraw: function (out) {
		out.push('<div', this.domAttrs_(), '>');
		for (var w = this.firstChild; w; w = w.nextSibling)
			w.redraw(out);
		out.push('</div>');
	}
});
