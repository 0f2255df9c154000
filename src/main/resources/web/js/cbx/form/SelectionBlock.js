/* One chosen value of a selection box: its label and an "x" that fires onDelete, left out
   while the box is disabled. */
cbx.form.SelectionBlock = zk.$extends(zul.LabelImageWidget, {
	getZclass: function () {
		return this._zclass || 'c-selectionblock';
	},
	_boxDisabled: function () {
		var box = this.parent ? this.parent.parent : null;
		return box && box.isDisabled && box.isDisabled();
	},
	redraw: function (out) {
		var zcls = this.getZclass();
		out.push('<span', this.domAttrs_(), '><span class="', zcls, '-lbl">',
			zUtl.encodeXML(this.getLabel() || ''), '</span>');
		if (!this._boxDisabled())
			out.push('<a id="', this.uuid, '-del" class="', zcls, '-del" href="javascript:;">x</a>');
		out.push('</span>');
	},
	doClick_: function (evt) {
		if (evt.domTarget == this.$n('del')) {
			this.fire('onDelete', null, {toServer: true});
			evt.stop();
			return;
		}
		this.$supers('doClick_', arguments);
	}
});
