package com.core.cbx.action;

import com.core.cbx.action.actionContext.FindHclMetaInfo;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.hcl.HclDef;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the hierarchical code list from the "Hcl" entity of the name. Its ssl is the one its
 * "moduleSsl" item sets for the module, else its own "ssl", else the number of its levels (all
 * shown). No such list leaves the HclDef null.
 */
public class FindHclMetaInfoAction extends BaseAction<FindHclMetaInfo> {

    @Override
    protected void process(FindHclMetaInfo ctx) {
        List<DynamicEntity> hcls = DynamicEntityModel.findEntities("Hcl", Restriction.eq("name", ctx.getHclName()));
        if (hcls.isEmpty()) {
            return;
        }
        DynamicEntity hcl = hcls.get(0);
        HclDef hclDef = new HclDef(hcl);
        ctx.setHclDef(hclDef);
        Long ssl = hcl.getLong("ssl");
        Collection<DynamicEntity> moduleSsl = hcl.getEntityCollection("moduleSsl");
        if (moduleSsl != null) {
            for (DynamicEntity item : moduleSsl) {
                if (StringUtils.equals(ctx.getModule(), item.getString("module")) && item.getLong("ssl") != null) {
                    ssl = item.getLong("ssl");
                }
            }
        }
        ctx.setSsl(ssl == null ? hclDef.getHclLevels().size() : ssl.intValue());
    }
}
