/* A document found while typing in a selection box: one row of its dropdown; pressing it
   chooses the document. */
cbx.form.Selectionitem = zk.$extends(zul.LabelImageWidget, {
	$define: {
		disabled: function () {
			this.rerender();
		}
	},
	getZclass: function () {
		return this._zclass || 'c-selectionitem';
	},
	_box: function () {
		return this.parent ? this.parent.parent : null;
	},
	domClass_: function () {
		var cls = this.$supers('domClass_', arguments);
		return this._disabled ? cls + ' ' + this.getZclass() + '-disd' : cls;
	},
	redraw: function (out) {
		out.push('<div', this.domAttrs_(), '>', zUtl.encodeXML(this.getLabel() || ''), '</div>');
	},
	bind_: function () {
		this.$supers(cbx.form.Selectionitem, 'bind_', arguments);
		var box = this._box();
		if (box && box._syncPopup)
			box._syncPopup();
	},
	unbind_: function () {
		this.$supers(cbx.form.Selectionitem, 'unbind_', arguments);
		var box = this._box();
		if (box && box._syncPopup)
			setTimeout(function () {
				if (box.desktop)
					box._syncPopup();
			}, 0);
	},
	doMouseDown_: function (evt) {
		var box = this._box();
		if (box && box._select) {
			box._select(this);
			evt.stop();
			return;
		}
		this.$supers('doMouseDown_', arguments);
	}
});
