package com.core.cbx.ui.zk.action;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.CbxFormGrid;

import java.util.Map;

import org.apache.commons.lang.time.StopWatch;

/**
 * Adds an item to the form grid passed as "$target" and writes the grid back through its
 * composer's binder, logging how long each step took.
 */
public class AddItemAction extends AbstractUIAction {
    private final CNTLogger log = LogFactory.getLogger(AddItemAction.class);

    @Override
    public void process(Map<String, Object> actContext) {
        StopWatch stopWatch = new StopWatch();
        CbxFormGrid grid = (CbxFormGrid) actContext.get("$target");
        if (grid != null) {
            stopWatch.start();
            grid.addItem();
            stopWatch.stop();
            log.info("grid.addItem: " + stopWatch.getTime());

            // A commons-lang StopWatch must be reset before it can be started again.
            stopWatch.reset();
            stopWatch.start();
            GenericComposer c = (GenericComposer) grid.getAttribute("composer");
            // A grid without a "composer" attribute gets the new item but no binder save.
            if (c != null) {
                c.getBinder().saveComponent(grid);
            }
            stopWatch.stop();
            log.info("bindgrid: " + stopWatch.getTime());
        } else {
            log.warn("UI Grid Exception", "Can not get grid!");
        }
    }

}
