/* CpmSummaryWidget.js

	One chip of the CPM panel of a form (com.core.cbx.ui.zk.cul.cpm.CpmSummaryWidget): the name
	of a task in the colour of its colour code.
*/
cbx.cpm.CpmSummaryWidget = zk.$extends(zul.Widget, {
	$define: {
		taskName: null,
		color: null
	},
	domClass_: function () {
		return this.$supers('domClass_', arguments) + ' cpm-summary-info ' + (this._color || '');
	},
	redraw: function (out) {
		out.push('<span', this.domAttrs_(), '>', zUtl.encodeXML(this._taskName || ''), '</span>');
	}
});
