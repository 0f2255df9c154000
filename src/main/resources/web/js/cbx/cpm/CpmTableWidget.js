/* CpmTableWidget.js

	The table of the CPM task list (com.core.cbx.ui.zk.cul.cpm.CpmTableWidget): a title and a row
	per record (its CpmItemWidget children).
*/
cbx.cpm.CpmTableWidget = zk.$extends(zul.Widget, {
	$define: {
		title: null
	},
	getZclass: function () {
		return this._zclass || 'cpm-table';
	},
	redraw: function (out) {
		out.push('<div', this.domAttrs_(), '><div class="header">', zUtl.encodeXML(this._title || ''),
			'</div><table class="cpm-task-window-table" cellspacing="0"><tbody id="', this.uuid, '-cave">');
		for (var w = this.firstChild; w; w = w.nextSibling)
			w.redraw(out);
		out.push('</tbody></table></div>');
	}
});
