/* A text box that, when it names a password meter (passwordMeterId, the id of a component in
   the same id space), scores the text on each key and shows the score on that meter. */
cbx.form.CbxTextbox = zk.$extends(zul.inp.Textbox, {
	$define: {
		passwordMeterId: null
	},
	doKeyUp_: function (evt) {
		this.$supers('doKeyUp_', arguments);
		var id = this._passwordMeterId;
		if (id) {
			var meter = this.$f(id);
			if (meter && meter.setStrength)
				meter.setStrength(cbx.form.CbxTextbox.strength(this.getInputNode().value));
		}
	}
}, {
	/** @return 0 (too short) to 4 (strong): one point each for length 10 or more, upper and lower
	    case, digits and other characters, after the first 6 characters. */
	strength: function (pwd) {
		if (!pwd || pwd.length < 6)
			return 0;
		var kinds = 0;
		if (/[a-z]/.test(pwd) && /[A-Z]/.test(pwd)) kinds++;
		if (/[0-9]/.test(pwd)) kinds++;
		if (/[^a-zA-Z0-9]/.test(pwd)) kinds++;
		if (pwd.length >= 10) kinds++;
		return Math.max(1, kinds);
	}
});
