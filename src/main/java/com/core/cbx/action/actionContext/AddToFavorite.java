package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Adds a document or a search view to the current user's favourites, last in their order.
 * Result: "result", {@link #RESULT_SUCCESS}, or {@link #RESULT_EXISTING} when the user already
 * has it among the favourites of that type.
 */
public class AddToFavorite extends BaseActionContext {

    public static final String RESULT_SUCCESS = "success";

    public static final String RESULT_EXISTING = "existing";

    private final String favoriteType;

    private final String naviModuleId;

    private final String label;

    private final String refId;

    private String refModuleId;

    private String docVersion;

    /**
     * @param label
     *            the favourite's name: the document's reference number, or the name of the search.
     * @param refId
     *            the id of the document or of the view.
     */
    public AddToFavorite(String favoriteType, String naviModuleId, String label, String refId) {
        this.favoriteType = favoriteType;
        this.naviModuleId = naviModuleId;
        this.label = label;
        this.refId = refId;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public String getNaviModuleId() {
        return naviModuleId;
    }

    public String getLabel() {
        return label;
    }

    public String getRefId() {
        return refId;
    }

    public String getRefModuleId() {
        return refModuleId;
    }

    public void setRefModuleId(String refModuleId) {
        this.refModuleId = refModuleId;
    }

    public String getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(String docVersion) {
        this.docVersion = docVersion;
    }
}
