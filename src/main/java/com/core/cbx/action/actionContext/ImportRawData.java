package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Imports uploaded Excel workbooks (.xlsx, .xlsm) as new documents of a module: the first row of
 * the first sheet names the fields, each row below it is one document. Result: "errorMessage",
 * one line per file or row not imported and why, or "" when every row was imported. The caller
 * closes the data streams.
 */
public class ImportRawData extends BaseActionContext {

    private final String moduleId;

    private final Map<String, InputStream> files = new LinkedHashMap<String, InputStream>();

    public ImportRawData(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void addFile(String fileName, InputStream data) {
        files.put(fileName, data);
    }

    /**
     * @return the data of the files by file name, in the order added.
     */
    public Map<String, InputStream> getFiles() {
        return files;
    }
}
