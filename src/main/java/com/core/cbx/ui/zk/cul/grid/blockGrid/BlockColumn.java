/*
 * A grid column that adds two plain string properties to the base column, a block display type and
 * a block display label, and holds no logic of its own.
 */
package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

public class BlockColumn extends BaseColumn {

	private static final long serialVersionUID = 728052353056802531L;
	
	private String blockDisplayType;
	private String blockDisplayLabel;

	public void setBlockDisplayType(String blockDisplayType) {
		this.blockDisplayType = blockDisplayType;
	}

	public String getBlockDisplayType() {
		return blockDisplayType;
	}

	public void setBlockDisplayLabel(String blockDisplayLabel) {
		this.blockDisplayLabel = blockDisplayLabel;
	}

	public String getBlockDisplayLabel() {
		return blockDisplayLabel;
	}

	
}
