package com.core.cbx.security.user;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * The signed-in user, built from the user's "User" entity: login id, name, password hash, domain
 * and locale, and the domain the user works in now.
 */
public class CntUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity userEntity;

    private String workingDomainId;

    public CntUser(DynamicEntity userEntity) {
        this.userEntity = userEntity;
        this.workingDomainId = getDomainId();
    }

    public String getId() {
        return userEntity.getId();
    }

    /**
     * @return the login id.
     */
    public String getUsername() {
        return userEntity.getString("loginId");
    }

    public String getDisplayUsername() {
        return userEntity.getString("userName");
    }

    /**
     * @return the hash of the password.
     */
    public String getPassword() {
        return userEntity.getString("password");
    }

    public String getDomainId() {
        return userEntity.getString("domainId");
    }

    /**
     * @return the domain the user belongs to.
     */
    public String getCurrentDomainId() {
        return getDomainId();
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public void setWorkingDomainId(String workingDomainId) {
        this.workingDomainId = workingDomainId;
    }

    public String getCurrentLocale() {
        return userEntity.getString("locale");
    }

    public DynamicEntity getUserEntity() {
        return userEntity;
    }
}
