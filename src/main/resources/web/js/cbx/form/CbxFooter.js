/* The footer of a form tab: who created and last updated the document and when, the system
   and document references and the copyright line. */
cbx.form.CbxFooter = zk.$extends(zul.wgt.Div, {
	$define: {
		createInfo: null,
		createUser: null,
		createdOn: null,
		updateInfo: null,
		updateUser: null,
		updatedOn: null,
		copyright: null,
		systemref: null,
		systemrefVal: null,
		documentref: null,
		documentrefVal: null
	},
	domClass_: function () {
		return this.$supers('domClass_', arguments) + ' cbx-footer';
	},
	redraw: function (out) {
		var enc = zUtl.encodeXML;
		out.push('<div', this.domAttrs_(), '><span class="cbx-footer-item">');
		if (this._createUser)
			out.push(enc(this._createInfo || ''), ' ', enc(this._createUser), ' ', enc(this._createdOn || ''));
		out.push('</span><span class="cbx-footer-item">');
		if (this._updateUser)
			out.push(enc(this._updateInfo || ''), ' ', enc(this._updateUser), ' ', enc(this._updatedOn || ''));
		out.push('</span><span class="cbx-footer-item">', enc(this._systemref || ''), ' ',
			enc(this._systemrefVal || ''), '</span><span class="cbx-footer-item">', enc(this._documentref || ''),
			' ', enc(this._documentrefVal || ''), '</span><span class="cbx-footer-copyright">',
			enc(this._copyright || ''), '</span></div>');
	}
});
