package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Creates a new option for a view, of the given domain, to be added to it. Result: "result", the
 * ViewOption.
 */
public class CreateViewOption extends BaseActionContext {

    private final String optionName;

    private final String optionText;

    private final String domainId;

    public CreateViewOption(String optionName, String optionText, String domainId) {
        this.optionName = optionName;
        this.optionText = optionText;
        this.domainId = domainId;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionText() {
        return optionText;
    }

    public String getDomainId() {
        return domainId;
    }
}
