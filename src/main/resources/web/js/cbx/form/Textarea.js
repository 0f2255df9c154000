/* A multi-line text box with a "Detail" link under it that opens a larger editor; OK writes the
   text back and sends the change, as typing in the box does. A disabled box shows the text only. */
cbx.form.Textarea = zk.$extends(zul.inp.Textbox, {
	$define: {
		popupLabel: null
	},
	bind_: function () {
		this.$supers(cbx.form.Textarea, 'bind_', arguments);
		var uuid = this.uuid;
		jq(this.$n()).after('<a id="' + uuid + '-detail" class="cbx-textarea-detail" href="javascript:;">'
			+ zUtl.encodeXML(this._popupLabel || '') + '</a>');
		this.domListen_(this.$n('detail'), 'onClick', '_openDetail');
	},
	unbind_: function () {
		var link = this.$n('detail');
		if (link) {
			this.domUnlisten_(link, 'onClick', '_openDetail');
			jq(link).remove();
		}
		this._closeDetail();
		this.$supers(cbx.form.Textarea, 'unbind_', arguments);
	},
	_openDetail: function () {
		if (this._detail)
			return;
		var wgt = this, inp = this.getInputNode(), uuid = this.uuid,
			ro = this._disabled || this._readonly,
			html = '<div id="' + uuid + '-dlg" class="cbx-textarea-dlg"><div class="cbx-textarea-dlg-box">'
				+ '<textarea id="' + uuid + '-dlgtxt" rows="16" cols="70"' + (ro ? ' readonly="readonly"' : '')
				+ '></textarea><div class="cbx-textarea-dlg-btns">'
				+ (ro ? '' : '<button id="' + uuid + '-dlgok" type="button">OK</button>')
				+ '<button id="' + uuid + '-dlgcancel" type="button">Cancel</button></div></div></div>';
		jq(document.body).append(html);
		this._detail = jq('#' + uuid + '-dlg')[0];
		jq('#' + uuid + '-dlgtxt').val(inp.value).focus();
		jq('#' + uuid + '-dlgok').click(function () {
			inp.value = jq('#' + uuid + '-dlgtxt').val();
			wgt._closeDetail();
			wgt.updateChange_();
		});
		jq('#' + uuid + '-dlgcancel').click(function () {
			wgt._closeDetail();
		});
	},
	_closeDetail: function () {
		if (this._detail) {
			jq(this._detail).remove();
			this._detail = null;
		}
	}
});
