package com.core.cbx.hcl;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a hierarchical code list: its "HclNode" entity (code, name, parentId, lineage) and
 * the nodes one level below it.
 */
public class HclNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity hclNodeEntity;

    private final List<HclNode> childNodes = new ArrayList<HclNode>();

    public HclNode(DynamicEntity hclNodeEntity) {
        this.hclNodeEntity = hclNodeEntity;
    }

    public DynamicEntity getHclNodeEntity() {
        return hclNodeEntity;
    }

    public String getId() {
        return hclNodeEntity.getId();
    }

    public List<HclNode> getChildNodes() {
        return childNodes;
    }
}
