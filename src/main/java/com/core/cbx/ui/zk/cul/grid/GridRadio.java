/*
 * A radio that, on an onCheck request, posts an unchecked CheckEvent for the group's currently
 * selected other radio before the standard Radio handling runs.
 */
package com.core.cbx.ui.zk.cul.grid;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;

public class GridRadio extends Radio{
	
	private static final long serialVersionUID = -8911300475574585509L;

	@Override
	public void service(AuRequest request, boolean everError) {
		String cmd = request.getCommand();
		if(cmd.equals(Events.ON_CHECK)){
			// Send a event to "fake" release other group elements.
			Radiogroup rg = this.getRadiogroup();
			Radio r = rg.getSelectedItem();
			// No event is posted when nothing is selected or this radio is already the selection.
			if(r != null && r != this){
				CheckEvent evt = new CheckEvent(request.getCommand(),r,false);
				Events.postEvent(evt);
			}
		}
		super.service(request, everError);
	}
}
