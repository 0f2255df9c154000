/*
 * Reuses everything in SectionDef, including its arrangement default, and differs only in
 * reporting TYPE_SYSCUSTGROUP and in its toString.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("SysCustGroup")
public class SysCustGroupDef extends SectionDef {
	
	@Override
	public String getType() {
		return GroupDef.TYPE_SYSCUSTGROUP;
	}

	/**
	 * Reads the section settings through SectionDef's getters, since those fields are private
	 * there. It also prints the inherited cssClass value under the name style.
	 */
	@Override  
    public String toString(){  
        StringBuilder sb = new StringBuilder();  
        sb.append("SysCustGropDef [fields=");  
        sb.append(super.getFields()).append(", hideTitle=");  
        sb.append(super.getHideTitle()).append(", ratio=");  
        sb.append(super.getRatio()).append(", scale=");   
        sb.append(super.getScale());  
        sb.append(", arrangement=").append(super.getArrangement());  
        sb.append(", style=").append(super.getCssClass());  
        sb.append(", label=").append(super.label);  
        sb.append(", labelKey=").append(super.labelKey);  
        sb.append(", readonly=").append(super.readonly);  
        sb.append(", id=").append(super.id).append("]");  
        return sb.toString();  
    }
	
}
