/* The rows of com.core.cbx.ui.zk.cul.grid.blockGrid.BlockGrid: the rows are shown as blocks side by
 * side, and the grid they belong to shows no column heads. */
cbx.view.BlockRows = zk.$extends(zul.grid.Rows, {
    domClass_: function () {
        return this.$supers('domClass_', arguments) + ' cbx-blockrows';
    },

    bind_: function () {
        this.$supers(cbx.view.BlockRows, 'bind_', arguments);
        var grid = this.getGrid();
        if (grid) {
            jq(grid.$n()).addClass('cbx-blockgrid');
        }
    }
});
