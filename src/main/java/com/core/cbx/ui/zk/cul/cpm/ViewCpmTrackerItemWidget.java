/*
 * A CPM task view that always starts read-only, since it uses the parent's one-argument
 * constructor.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * CPM view Task Components
 */
public class ViewCpmTrackerItemWidget extends ViewCpmItemWidget {

    public ViewCpmTrackerItemWidget(List<DynamicEntity> tasks) {
        super(tasks);
    }

}
