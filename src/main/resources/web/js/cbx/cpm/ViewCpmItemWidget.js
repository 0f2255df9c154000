/* ViewCpmItemWidget.js

	A strip of CPM tasks (com.core.cbx.ui.zk.cul.cpm.ViewCpmItemWidget and its tracker variant of
	the CPM view): the row labels, a cell per task (its CpmTaskWidget children) and the Edit
	button, or Save and Cancel while the strip is edited. A click on the name of a task asks the
	server for its details (onTaskDetail with the index of the task), a button for the action
	(onTaskAction with its type).
*/
cbx.cpm.ViewCpmItemWidget = zk.$extends(zul.Widget, {
	$define: {
		statusLabel: null,
		actualEndLabel: null,
		planStartLabel: null,
		planEndLabel: null,
		editBtnLabel: null,
		saveBtnLabel: null,
		cancelBtnLabel: null,
		readonly: null
	},
	getZclass: function () {
		return this._zclass || 'cpm-task';
	},
	redraw: function (out) {
		out.push('<table', this.domAttrs_(), ' cellspacing="0"><tbody><tr>');
		this.redrawCells_(out, [this._statusLabel, this._actualEndLabel, this._planStartLabel, this._planEndLabel]);
		out.push('</tr></tbody></table>');
	},
	/** Draws the cell of the row labels, the cells of the tasks and the cell of the buttons. */
	redrawCells_: function (out, labels) {
		out.push('<td class="cpm-task-labels"><div class="cpm-line">&nbsp;</div>');
		for (var j = 0; j < labels.length; j++)
			out.push('<div class="cpm-line">', zUtl.encodeXML(labels[j] || ''), '</div>');
		out.push('</td>');
		for (var w = this.firstChild; w; w = w.nextSibling)
			w.redraw(out);
		out.push('<td class="cpm-task-btns">');
		if (this._readonly)
			this._button(out, 'edit', this._editBtnLabel);
		else {
			this._button(out, 'save', this._saveBtnLabel);
			this._button(out, 'cancel', this._cancelBtnLabel);
		}
		out.push('</td>');
	},
	_button: function (out, type, label) {
		out.push('<button type="button" id="', this.uuid, '-', type, '" class="cpm-task-btn">',
			zUtl.encodeXML(label || ''), '</button>');
	},
	doClick_: function (evt) {
		var n = evt.domTarget, types = ['edit', 'save', 'cancel'];
		for (var j = 0; j < types.length; j++)
			if (n == this.$n(types[j])) {
				this.fire('onTaskAction', {type: types[j].toUpperCase()}, {toServer: true});
				evt.stop();
				return;
			}
		if (jq(n).hasClass('cpm-task-link')) {
			var task = zk.Widget.$(n), index = 0;
			for (var w = this.firstChild; w && w != task; w = w.nextSibling)
				index++;
			if (w) {
				this.fire('onTaskDetail', {colnum: index}, {toServer: true});
				evt.stop();
				return;
			}
		}
		this.$supers('doClick_', arguments);
	}
});
