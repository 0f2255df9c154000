package com.core.cbx.security.acl;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.cache.GenericCacheManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.exception.AuthorizationException;
import com.core.cbx.security.user.CntUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the access rights of the current user from the "AccessRule" entities (loginId, blank for
 * every user; module; type ui, action or entity; resourceId; level). A user's own rule wins over a
 * rule for every user; a resource without a rule has no right, which callers take as editable or
 * allowed. The rights built are cached until {@link #clearCache()}.
 */
public final class AuthorizationUtil {

    private static final String CACHE_NAME = "systemACL";

    private static final String TYPE_UI = "ui";
    private static final String TYPE_ACTION = "action";
    private static final String TYPE_ENTITY = "entity";

    private static final AccessRight[] UI_RIGHTS = { AccessRight.UI_EDITABLE, AccessRight.UI_READONLY,
            AccessRight.UI_HIDDEN };
    private static final AccessRight[] ACTION_RIGHTS = { AccessRight.ACTION_ALLOW, AccessRight.ACTION_DENY };
    private static final AccessRight[] ENTITY_RIGHTS = { AccessRight.ENTITY_FIELD_ALLOW,
            AccessRight.ENTITY_FIELD_DENY };

    private AuthorizationUtil() {
    }

    /**
     * @param doc
     *            the document shown; the rules do not depend on it.
     * @param aclType
     *            where the rights apply, "form"; form and view share the module's rules.
     */
    public static AclObject getUiAcl(DynamicEntity doc, String module, String aclType) throws AuthorizationException {
        return getAcl(module, TYPE_UI);
    }

    /**
     * @param actionIds
     *            the ids of the buttons shown; the rights returned cover every action of the module.
     */
    public static AclObject getActionsAcl(DynamicEntity doc, String aclType, String module, List<String> actionIds)
            throws AuthorizationException {
        return getAcl(module, TYPE_ACTION);
    }

    public static AclObject getViewUiAcl(String module) throws AuthorizationException {
        return getAcl(module, TYPE_UI);
    }

    public static AclObject getViewEntityAcl(String module) throws AuthorizationException {
        return getAcl(module, TYPE_ENTITY);
    }

    public static AclObject getViewActionsAcl(String module, List<String> actionNames) throws AuthorizationException {
        return getAcl(module, TYPE_ACTION);
    }

    /**
     * Drops every cached right, so that the rules are read again.
     */
    public static void clearCache() {
        GenericCacheManager.getInstance().clear(CACHE_NAME);
    }

    private static AclObject getAcl(String module, String type) throws AuthorizationException {
        CntUser user = AuthenticationUtil.getUser();
        if (user == null) {
            throw new AuthorizationException("Nobody is signed in");
        }
        String key = user.getUsername() + "/" + module + "/" + type;
        try {
            AclObject acl = (AclObject) GenericCacheManager.getInstance().get(CACHE_NAME, key);
            if (acl == null) {
                acl = buildAcl(user.getUsername(), module, type);
                GenericCacheManager.getInstance().put(CACHE_NAME, key, acl);
            }
            return acl;
        } catch (DataException e) {
            throw new AuthorizationException("Cannot cache the access rights " + key, e);
        }
    }

    private static AclObject buildAcl(String loginId, String module, String type) throws AuthorizationException {
        List<DynamicEntity> rules = DynamicEntityModel.findEntities("AccessRule",
                Restriction.and(Restriction.eq("module", module), Restriction.eq("type", type)));
        AccessRight[] rights = TYPE_UI.equals(type) ? UI_RIGHTS : TYPE_ACTION.equals(type) ? ACTION_RIGHTS
                : ENTITY_RIGHTS;
        Map<String, AccessRight> everyone = new HashMap<String, AccessRight>();
        Map<String, AccessRight> own = new HashMap<String, AccessRight>();
        for (DynamicEntity rule : rules) {
            String ruleLogin = rule.getString("loginId");
            if (StringUtils.isNotBlank(ruleLogin) && !ruleLogin.equals(loginId)) {
                continue;
            }
            Long level = rule.getLong("level");
            if (level == null || level < 1 || level > rights.length) {
                throw new AuthorizationException("Access rule " + rule.getId() + " has the level " + level
                        + ", not one of 1.." + rights.length);
            }
            (StringUtils.isBlank(ruleLogin) ? everyone : own).put(rule.getString("resourceId"),
                    rights[level.intValue() - 1]);
        }
        everyone.putAll(own);
        if (TYPE_UI.equals(type)) {
            return new UiAclObject(everyone);
        }
        return TYPE_ACTION.equals(type) ? new ActionAclObject(everyone) : new AclObject(everyone);
    }
}
