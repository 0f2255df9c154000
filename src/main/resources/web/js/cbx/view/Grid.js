/* The grid of com.core.cbx.ui.zk.cul.grid.BaseGrid: a grid whose body is at least minHeight high
 * (a CSS length; none when null). */
cbx.view.Grid = zk.$extends(zul.grid.Grid, {
    $define: {
        minHeight: function (v) {
            if (this.ebody) {
                this.ebody.style.minHeight = v || '';
            }
        }
    },

    bind_: function () {
        this.$supers(cbx.view.Grid, 'bind_', arguments);
        if (this._minHeight) {
            this.ebody.style.minHeight = this._minHeight;
        }
    }
});
