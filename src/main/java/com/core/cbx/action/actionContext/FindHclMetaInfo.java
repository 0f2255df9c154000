package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.hcl.HclDef;

/**
 * Finds a hierarchical code list by name and the number of its levels shown in a module (its
 * ssl). The action fills {@link #getHclDef()} (null when there is no such list) and
 * {@link #getSsl()}.
 */
public class FindHclMetaInfo extends BaseActionContext {

    private final String module;

    private final String hclName;

    private HclDef hclDef;

    private int ssl;

    public FindHclMetaInfo(String module, String hclName) {
        this.module = module;
        this.hclName = hclName;
    }

    public String getModule() {
        return module;
    }

    public String getHclName() {
        return hclName;
    }

    public HclDef getHclDef() {
        return hclDef;
    }

    public void setHclDef(HclDef hclDef) {
        this.hclDef = hclDef;
    }

    public int getSsl() {
        return ssl;
    }

    public void setSsl(int ssl) {
        this.ssl = ssl;
    }
}
