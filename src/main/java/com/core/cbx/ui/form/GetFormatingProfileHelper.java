/*
 * Resolves a dotted field path against entity definitions and fetches the formatting profile for
 * the field it ends on. recursiveGetFieldDef reads the first segment as a field of the entity's
 * latest version. While segments remain and that field looks up another entity, it continues in
 * that entity. getFormat resolves the path, then asks the profile manager for that field's profile
 * in the user's working domain. Data errors are logged as warnings and give null.
 */
package com.core.cbx.ui.form;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.FormattingProfileManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;

import org.apache.commons.lang.StringUtils;

public final class GetFormatingProfileHelper {
    
    /** 日志输出 */
    protected static CNTLogger logger = LogFactory.getLogger(GetFormatingProfileHelper.class);
    
    /**
     * 构造子。
     */
    private GetFormatingProfileHelper() {
        super();
    }
    
    /**
     * recursively get format infomation for this field.
     * @param entityName
     *            entity name
     * @param bindInfo
     *            defined form binding Info splitted by "."
     * @return FormatingProfile DE
     */
    public static DynamicEntity getFormat(String entityName, String bindInfo) {
        FieldDefinition fd = recursiveGetFieldDef(entityName, bindInfo);
        
        DynamicEntity profile = null;
        try {
            profile = FormattingProfileManager.getInstance().getFormattingProfile(AuthenticationUtil.getUserWorkingDomainId(), fd);
        }
        catch (DataException e) {
            logger.warn("Error happened in GetFormatingProfileHelper", "Can't get Data Formating Profile with entity name: " + entityName + " and field: " + bindInfo);
        }
        return profile;
    }
    
    /**
     * recursively get field definition.
     * @param entityName
     *            entityName
     * @param bindInfo
     *            bind info
     * @return FieldDefinition
     */
    public static FieldDefinition recursiveGetFieldDef(String entityName, String bindInfo) {
        // For example, a.b.c gives field a and rest b.c, while a path without a dot gives the
        // whole path and an empty rest.
        String field = StringUtils.substringBefore(bindInfo, ".");
        String subString = StringUtils.substringAfter(bindInfo, ".");
        
        FieldDefinition fd = null;
        if (StringUtils.isNotBlank(field)) {
            try {
                EntityDefManager.getInstance();
                fd = EntityDefManager.getFieldDefinition(entityName, EntityDefManager.getLatestEntityVersion(entityName), field);
            }
            catch (DataException e) {
                logger.warn("Error happened in GetFormatingProfileHelper", "Can't get FieldDefinition with entity name: " + entityName + " and field: " + field);
            }
            // A field that cannot be found ends the walk with null.
            if (fd == null) {
                return fd;
            }
            String entityLookup = fd.getEntityLookup();
            // If segments remain but the field has no entity lookup, that field itself is returned
            // and the rest of the path is ignored.
            if (StringUtils.isNotBlank(subString) && StringUtils.isNotBlank(entityLookup)) {
                fd = recursiveGetFieldDef(entityLookup, subString);
            }
        }
        return fd;
    }
}
