package com.core.cbx.data;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.search.Restriction;

import java.util.List;

/**
 * The display formats of fields by type, held as "FormattingProfile" entities (fieldType, format,
 * readonlyFormat, digitAfterDecimal, roundingMode). A field's own scale and rounding mode win over
 * those of its type's profile.
 */
public final class FormattingProfileManager {

    private static final FormattingProfileManager INSTANCE = new FormattingProfileManager();

    private FormattingProfileManager() {
    }

    public static FormattingProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the profile of the field, or null when its type has none.
     */
    public DynamicEntity getFormattingProfile(String domainId, FieldDefinition field) throws DataException {
        if (field == null) {
            return null;
        }
        List<DynamicEntity> profiles = DynamicEntityModel.findEntities("FormattingProfile",
                Restriction.eq("fieldType", field.getType()));
        if (profiles.isEmpty()) {
            return null;
        }
        DynamicEntity profile = profiles.get(0);
        if (field.getScale() != null) {
            StringBuilder format = new StringBuilder("#,##0");
            for (int i = 0; i < field.getScale(); i++) {
                format.append(i == 0 ? ".0" : "0");
            }
            profile.put("format", format.toString());
            profile.put("readonlyFormat", format.toString());
            profile.put("digitAfterDecimal", (long) field.getScale());
        }
        if (field.getRoundingMode() != null) {
            profile.put("roundingMode", field.getRoundingMode());
        }
        return profile;
    }
}
