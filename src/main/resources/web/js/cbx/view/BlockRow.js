/* A row of a view in block mode (com.core.cbx.ui.zk.cul.grid.blockGrid.BlockRow): one block with
 * its selection box, its picture and its cells one under another. */
cbx.view.BlockRow = zk.$extends(zul.grid.Row, {
    domClass_: function () {
        return this.$supers('domClass_', arguments) + ' cbx-blockrow';
    }
});
