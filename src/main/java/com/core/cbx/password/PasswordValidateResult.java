package com.core.cbx.password;

/**
 * The outcome of a forgotten-password request or of a password reset, with the label that tells
 * the user about it.
 */
public enum PasswordValidateResult {

    SUCCESS("lbl.password.message.success"),
    ERROR_USER_NOT_EXISTS("lbl.password.message.userNotExists"),
    ERROR_USER_NOT_HAS_EMAIL("lbl.password.message.userNoEmail"),
    ERROR_VERIFY_CODE_INVALID("lbl.password.message.verifyCodeInvalid"),
    ERROR_CONFIRM_NOT_MATCH("lbl.password.message.confirmNotMatch"),
    ERROR_TOO_SHORT("lbl.password.message.tooShort"),
    ERROR_TOO_LONG("lbl.password.message.tooLong"),
    ERROR_QUALITY("lbl.password.message.quality"),
    ERROR_CONTAINS_ACCOUNT_NAME("lbl.password.message.containsAccountName"),
    ERROR_USED_BEFORE("lbl.password.message.usedBefore");

    private final String labelKey;

    PasswordValidateResult(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelKey() {
        return labelKey;
    }
}
