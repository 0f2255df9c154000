package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Mails a user a link to reset the password, holding a new verification code. Result: "result",
 * a {@link com.core.cbx.password.PasswordValidateResult}.
 */
public class ForgetPassword extends BaseActionContext {

    private final String loginId;

    public ForgetPassword(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }
}
