/* A strength bar with its caption (too short, weak, normal, good, strong), set by the password
   box that names this meter. */
cbx.form.PasswordMeter = zk.$extends(zul.wgt.Div, {
	_strength: -1,
	$define: {
		shortLevel: null,
		weakLevel: null,
		normalLevel: null,
		goodLevel: null,
		strongLevel: null
	},
	setStrength: function (level) {
		this._strength = level;
		var bar = this.$n('bar'), cap = this.$n('cap');
		if (bar) {
			bar.className = 'cbx-pwdmeter-bar cbx-pwdmeter-' + level;
			bar.style.width = ((level + 1) * 20) + '%';
			cap.innerHTML = zUtl.encodeXML(this._caption(level));
		}
	},
	_caption: function (level) {
		return [this._shortLevel, this._weakLevel, this._normalLevel, this._goodLevel,
			this._strongLevel][level] || '';
	},
	domClass_: function () {
		return this.$supers('domClass_', arguments) + ' cbx-pwdmeter';
	},
	redraw: function (out) {
		var uuid = this.uuid, level = this._strength;
		out.push('<div', this.domAttrs_(), '><div class="cbx-pwdmeter-track"><div id="', uuid,
			'-bar" class="cbx-pwdmeter-bar cbx-pwdmeter-', level, '" style="width:',
			level < 0 ? 0 : (level + 1) * 20, '%"></div></div><span id="', uuid,
			'-cap" class="cbx-pwdmeter-cap">', zUtl.encodeXML(this._caption(level)), '</span></div>');
	}
});
