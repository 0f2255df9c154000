/* Dashboard.js

	The dashboard's panel of counts (com.core.cbx.ui.zk.cul.Dashboard): once drawn, it asks the
	server for the count of its first item, and for the next one each time the server answers
	with updateNext; while the panel is not shown, it tells the server to stop instead.
*/
cbx.dashboard.Dashboard = zk.$extends(zul.wgt.Div, {
	bind_: function () {
		this.$supers(cbx.dashboard.Dashboard, 'bind_', arguments);
		this._askNext();
	},
	/** Called by the server once it has counted an item. */
	setUpdateNext: function (updateNext) {
		if (updateNext && this.desktop)
			this._askNext();
	},
	_askNext: function () {
		this.fire('onUpdateCount', {cancelUpdate: !this.isRealVisible()}, {toServer: true});
	}
});
