/* CpmItemWidget.js

	A record of the CPM task list (com.core.cbx.ui.zk.cul.cpm.CpmItemWidget): a row of the table
	with a check box that tells the server whether the record is chosen (onSelect with true or
	false), the description of the record (title) and its strip of tasks.
*/
cbx.cpm.CpmItemWidget = zk.$extends(cbx.cpm.ViewCpmItemWidget, {
	$define: {
		actualLabel: null,
		planLabel: null,
		title: null
	},
	getZclass: function () {
		return this._zclass || 'cpm-item';
	},
	redraw: function (out) {
		out.push('<tr', this.domAttrs_(), '><td class="cpm-item-check"><input type="checkbox" id="', this.uuid,
			'-chk"/></td><td class="cpm-item-title">', zUtl.encodeXML(this._title || ''), '</td>');
		this.redrawCells_(out, [this._statusLabel, this._actualLabel, this._planLabel]);
		out.push('</tr>');
	},
	doClick_: function (evt) {
		var chk = this.$n('chk');
		if (evt.domTarget == chk) {
			this.fire('onSelect', chk.checked, {toServer: true});
			return;
		}
		this.$supers('doClick_', arguments);
	}
});
