package com.core.cbx.hcl;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A hierarchical code list built from its "Hcl" entity: the levels in type level order and the
 * tree of nodes. Each node entity gets its "lineage": the ids of its ancestors from the top,
 * joined by {@link #LINEAGE_SEPARATOR}.
 */
public class HclDef implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String LINEAGE_SEPARATOR = "/";

    private final List<HclLevel> hclLevels = new ArrayList<HclLevel>();

    private final Map<String, HclNode> nodes = new LinkedHashMap<String, HclNode>();

    private final List<HclNode> rootNodes = new ArrayList<HclNode>();

    public HclDef(DynamicEntity hcl) {
        for (DynamicEntity level : entities(hcl, "levels")) {
            Long typeLevel = level.getLong("typeLevel");
            hclLevels.add(new HclLevel(level.getString("name"), typeLevel == null ? 0 : typeLevel.intValue()));
        }
        Collections.sort(hclLevels, new Comparator<HclLevel>() {
            @Override
            public int compare(HclLevel a, HclLevel b) {
                return a.getTypeLevel() - b.getTypeLevel();
            }
        });
        for (DynamicEntity node : entities(hcl, "nodes")) {
            nodes.put(node.getId(), new HclNode(node));
        }
        for (HclNode node : nodes.values()) {
            String parentId = node.getHclNodeEntity().getString("parentId");
            if (StringUtils.isBlank(parentId)) {
                rootNodes.add(node);
            } else if (nodes.containsKey(parentId)) {
                nodes.get(parentId).getChildNodes().add(node);
            }
        }
        setLineage(rootNodes, "");
    }

    private static Collection<DynamicEntity> entities(DynamicEntity hcl, String key) {
        Collection<DynamicEntity> list = hcl.getEntityCollection(key);
        return list == null ? Collections.<DynamicEntity>emptyList() : list;
    }

    private static void setLineage(List<HclNode> level, String lineage) {
        for (HclNode node : level) {
            node.getHclNodeEntity().superPut("lineage", lineage);
            setLineage(node.getChildNodes(),
                    lineage.isEmpty() ? node.getId() : lineage + LINEAGE_SEPARATOR + node.getId());
        }
    }

    public List<HclLevel> getHclLevels() {
        return hclLevels;
    }

    public List<HclNode> getRootNodes() {
        return rootNodes;
    }

    /**
     * @return the node, or null when the list has none with the id.
     */
    public HclNode findNodeById(String id) {
        return nodes.get(id);
    }

    /**
     * @return the nodes named by the lineage, from the top; ids of nodes no longer in the list
     *         are left out.
     */
    public HclNode[] findNodesByLineage(String lineage) {
        List<HclNode> found = new ArrayList<HclNode>();
        for (String id : StringUtils.split(StringUtils.defaultString(lineage), LINEAGE_SEPARATOR)) {
            HclNode node = nodes.get(id);
            if (node != null) {
                found.add(node);
            }
        }
        return found.toArray(new HclNode[found.size()]);
    }
}
