package com.core.cbx.doc;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * A document the user opened lately: module, id, version, reference number and a description
 * (the module's label). Two entries are equal when they name the same document.
 */
public class Recent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String moduleId;

    private final String docId;

    private final Integer docVersion;

    private final String refNo;

    private final String desc;

    public Recent(String moduleId, String docId, Integer docVersion, String refNo, String desc) {
        this.moduleId = moduleId;
        this.docId = docId;
        this.docVersion = docVersion;
        this.refNo = refNo;
        this.desc = desc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getDocId() {
        return docId;
    }

    public Integer getDocVersion() {
        return docVersion;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Recent && ObjectUtils.equals(moduleId, ((Recent) o).moduleId)
                && ObjectUtils.equals(docId, ((Recent) o).docId);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCode(moduleId) * 31 + ObjectUtils.hashCode(docId);
    }
}
