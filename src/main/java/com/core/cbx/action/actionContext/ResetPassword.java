package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Sets a user's new password when the verification code is the user's (or the signed-in user
 * changes the own password), the confirmation matches and the password meets the domain's
 * policy. Result: "result", a {@link com.core.cbx.password.PasswordValidateResult}.
 */
public class ResetPassword extends BaseActionContext {

    private final String verifyCode;

    private final String loginId;

    private final String newPassword;

    private final String confirmPassword;

    public ResetPassword(String verifyCode, String loginId, String newPassword, String confirmPassword) {
        this.verifyCode = verifyCode;
        this.loginId = loginId;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }
}
