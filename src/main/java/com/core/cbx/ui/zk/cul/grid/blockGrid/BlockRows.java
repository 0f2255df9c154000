/*
 * A plain rows container for block grids that adds nothing to ZK Rows.
 */
package com.core.cbx.ui.zk.cul.grid.blockGrid;

import org.zkoss.zul.Rows;

public class BlockRows extends Rows{

	
	private static final long serialVersionUID = -63403033332123137L;
	
}
