package com.core.cbx.data.entity;

/**
 * Names of the fields that every entity may carry, and their values.
 */
public interface EntityConstants {

    String ID = "id";
    String ENTITY_VERSION = "entityVersion";
    String REVISION = "revision";
    String REF_NO = "refNo";
    String DOMAIN_ID = "domainId";
    String DOC_STATUS = "docStatus";
    String EDITING_STATUS = "editingStatus";
    String INTERNAL_STATUS = "internalStatus";
    String LOCKING_STATUS = "lockingStatus";
    String CREATED_ON = "createdOn";
    String CREATE_USER = "createUser";
    String CREATE_USER_NAME = "createUserName";
    String UPDATED_ON = "updatedOn";
    String UPDATE_USER = "updateUser";
    String UPDATE_USER_NAME = "updateUserName";

    /** internalStatus of an entity that was never saved. */
    String INTERNAL_STATUS_NEW = "$new";

    /** lockingStatus of a document that the current user holds for editing. */
    String LOCKING_STATUS_LOCKED = "$locked";

    /** Values of docStatus. */
    interface DocStatus {
        String ACTIVE = "active";
        String INACTIVE = "inactive";
    }

    /** Values of editingStatus. */
    interface EditingStatus {
        String DRAFT = "draft";
        String CONFIRMED = "confirmed";
    }
}
