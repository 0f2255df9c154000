/* A box for choosing documents: the chosen ones as chips (the SelectionBlockArea child), a text
   input whose typing fires onChanging so that the server lists matching documents as
   Selectionitem children of the second child, shown in a dropdown where a click fires onSelect,
   and a button that fires onPopupWin for the lookup window. The input and the button are hidden
   while the box is disabled or holds as many values as it may (overLimit). */
cbx.form.Selectionbox = zk.$extends(zul.Widget, {
	_value: '',
	$define: {
		disabled: function () {
			this.rerender();
		},
		overLimit: function () {
			this._syncInput();
		},
		value: function (v) {
			var inp = this.$n('real');
			if (inp)
				inp.value = v || '';
		}
	},
	set_value: function (v) {
		this.setValue(v);
	},
	getZclass: function () {
		return this._zclass || 'c-selectionbox';
	},
	domClass_: function () {
		var cls = this.$supers('domClass_', arguments);
		return this._disabled ? cls + ' ' + this.getZclass() + '-disd' : cls;
	},
	redraw: function (out) {
		var uuid = this.uuid, zcls = this.getZclass(), blocks = this.firstChild,
			items = blocks ? blocks.nextSibling : null;
		out.push('<div', this.domAttrs_(), '>');
		if (blocks)
			blocks.redraw(out);
		out.push('<span id="', uuid, '-inp" class="', zcls, '-inp"><input id="', uuid,
			'-real" type="text" autocomplete="off" class="', zcls, '-txt" value="',
			zUtl.encodeXML(this._value || ''), '"/><a id="', uuid, '-btn" class="', zcls,
			'-btn" href="javascript:;">...</a></span><div id="', uuid, '-pp" class="', zcls,
			'-pp" style="display:none">');
		if (items)
			items.redraw(out);
		out.push('</div></div>');
	},
	bind_: function () {
		this.$supers(cbx.form.Selectionbox, 'bind_', arguments);
		var inp = this.$n('real');
		this.domListen_(inp, 'onKeyUp', '_doTyping');
		this.domListen_(inp, 'onKeyDown', '_doKey');
		this.domListen_(inp, 'onBlur', '_doInpBlur');
		this.domListen_(this.$n('btn'), 'onClick', '_doPopupWin');
		this._syncInput();
	},
	unbind_: function () {
		clearTimeout(this._timer);
		var inp = this.$n('real');
		this.domUnlisten_(inp, 'onKeyUp', '_doTyping');
		this.domUnlisten_(inp, 'onKeyDown', '_doKey');
		this.domUnlisten_(inp, 'onBlur', '_doInpBlur');
		this.domUnlisten_(this.$n('btn'), 'onClick', '_doPopupWin');
		this.$supers(cbx.form.Selectionbox, 'unbind_', arguments);
	},
	_syncInput: function () {
		var n = this.$n('inp');
		if (n)
			n.style.display = this._disabled || this._overLimit ? 'none' : '';
	},
	_doTyping: function (evt) {
		var key = evt.keyCode;
		if (key == 13 || key == 27 || key == 38 || key == 40)
			return;
		var wgt = this;
		clearTimeout(this._timer);
		this._timer = setTimeout(function () {
			var v = wgt.$n('real').value;
			if (v == wgt._lastSent)
				return;
			wgt._lastSent = v;
			wgt._value = v;
			wgt._open = true;
			wgt.fire('onChanging', {value: v, start: v.length}, {toServer: true});
		}, 300);
	},
	_doKey: function (evt) {
		var key = evt.keyCode, items = this._items(), cur = this._active;
		if (key == 40 || key == 38) {
			if (!items.length)
				return;
			var idx = cur ? items.indexOf(cur) : -1;
			idx = key == 40 ? Math.min(idx + 1, items.length - 1) : Math.max(idx - 1, 0);
			this._activate(items[idx]);
			evt.stop();
		} else if (key == 13) {
			if (cur && this._isOpen())
				this._select(cur);
			evt.stop();
		} else if (key == 27) {
			this._close();
			evt.stop();
		}
	},
	_doInpBlur: function () {
		var wgt = this;
		setTimeout(function () {
			wgt._close();
		}, 200);
	},
	_doPopupWin: function (evt) {
		this._close();
		this.fire('onPopupWin', null, {toServer: true});
		evt.stop();
	},
	_items: function () {
		var list = [], div = this.firstChild ? this.firstChild.nextSibling : null;
		for (var w = div ? div.firstChild : null; w; w = w.nextSibling)
			list.push(w);
		return list;
	},
	_isOpen: function () {
		var pp = this.$n('pp');
		return pp && pp.style.display != 'none';
	},
	/** Called by the items as they come and go: shows the dropdown while the user is typing and
	    there are items to choose from. */
	_syncPopup: function () {
		var pp = this.$n('pp');
		if (pp)
			pp.style.display = this._open && this._items().length ? '' : 'none';
		this._active = null;
	},
	_close: function () {
		this._open = false;
		this._syncPopup();
	},
	_activate: function (item) {
		if (this._active && this._active.$n())
			jq(this._active.$n()).removeClass('c-selectionitem-over');
		this._active = item;
		if (item && item.$n())
			jq(item.$n()).addClass('c-selectionitem-over');
	},
	_select: function (item) {
		if (item.isDisabled && item.isDisabled())
			return;
		this._close();
		this._value = this._lastSent = '';
		this.$n('real').value = '';
		this.fire('onSelect', {items: [item.uuid], reference: item.uuid}, {toServer: true});
	}
});
