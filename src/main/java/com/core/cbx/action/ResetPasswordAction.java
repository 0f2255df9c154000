/*
 * Resets a user's password through a chain of checks, each returning a PasswordValidateResult code
 * on the first failure instead of throwing. reset finds the user by login id, then needs a
 * verification code stored under ForgetPasswordAction.VERIFICATION unless the caller changes the
 * own password, then the confirmation, then checkPolicy against the policy that
 * GetPasswordPolicyAction gives for the user's domain. Nothing is written until every check
 * passes. Then a history row gets the old hash, the user gets the new hash, and the user's
 * verification codes are deleted.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ResetPassword;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.password.PasswordValidateResult;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Checks, in this order: the user, the verification code (not needed when the signed-in user,
 * other than the system user, changes the own password), the confirmation, and the policy of the
 * user's domain: length, how many of the character rules (upper case, lower case, digits,
 * punctuation, each "at least n") are met, the login id not in the password, and none of the last
 * historySize passwords (the current one included) used again. Then stores the new password's
 * hash, keeps the old one in a "PasswordHistory" entity and drops the user's codes.
 */
public class ResetPasswordAction extends BaseAction<ResetPassword> {

    /**
     * Entity name of the password history rows, written in reset and read in checkPolicy, both
     * keyed by loginId.
     */
    private static final String HISTORY = "PasswordHistory";

    @Override
    protected void process(ResetPassword ctx) throws ActionException {
        // Every outcome, the error codes included, goes back as the "result" value; only a storage
        // failure throws.
        ctx.setResult("result", reset(ctx));
    }

    private PasswordValidateResult reset(ResetPassword ctx) throws ActionException {
        List<DynamicEntity> users = DynamicEntityModel.findEntities("User", Restriction.eq("loginId", ctx.getLoginId()));
        if (StringUtils.isBlank(ctx.getLoginId()) || users.isEmpty()) {
            return PasswordValidateResult.ERROR_USER_NOT_EXISTS;
        }
        // With several matching users, only the first one is used.
        DynamicEntity user = users.get(0);
        String loginId = user.getString("loginId");
        CntUser current = AuthenticationUtil.getUser();
        // ownPassword is true only when the signed-in user's name equals the found login id and
        // that id is not the system login id, so the system user always needs a code.
        boolean ownPassword = current != null && loginId.equals(current.getUsername())
                && !AuthenticationUtil.SYSTEM_LOGIN_ID.equals(loginId);
        // The code must match a stored verification row for both this login id and the given code;
        // a blank code fails before any lookup, because isBlank short-circuits the query.
        if (!ownPassword && (StringUtils.isBlank(ctx.getVerifyCode()) || DynamicEntityModel.findEntities(
                ForgetPasswordAction.VERIFICATION, Restriction.and(Restriction.eq("loginId", loginId),
                        Restriction.eq("code", ctx.getVerifyCode()))).isEmpty())) {
            return PasswordValidateResult.ERROR_VERIFY_CODE_INVALID;
        }
        // A null new password becomes the empty string, so the checks below never see null; a null
        // confirmation then never matches.
        String password = StringUtils.defaultString(ctx.getNewPassword());
        if (!password.equals(ctx.getConfirmPassword())) {
            return PasswordValidateResult.ERROR_CONFIRM_NOT_MATCH;
        }
        DynamicEntity policy = GetPasswordPolicyAction.policy(user.getString("domainId"));
        // The current hash is passed so that setting the present password again counts as reuse.
        PasswordValidateResult broken = checkPolicy(policy, loginId, password, user.getString("password"));
        if (broken != null) {
            return broken;
        }
        try {
            // A user without a stored password gets no history row, since there is no old hash to
            // keep.
            if (user.getString("password") != null) {
                DynamicEntity history = DynamicEntityModel.createDynamicEntity(HISTORY);
                history.put("loginId", loginId);
                history.put("password", user.getString("password"));
                DynamicEntityModel.saveEntity(history);
            }
            user.put("password", AuthenticationUtil.hashPassword(password));
            DynamicEntityModel.saveEntity(user);
        } catch (DataException e) {
            // Any storage failure becomes an ActionException of kind DATA carrying the message and
            // cause; the codes are then not deleted.
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
        // Deleting the codes only after a successful save means the same code cannot reset the
        // password a second time.
        deleteVerifications(loginId);
        return PasswordValidateResult.SUCCESS;
    }

    /**
     * @return the first rule of the policy the password breaks, or null.
     */
    private static PasswordValidateResult checkPolicy(DynamicEntity policy, String loginId, String password,
            String currentHash) {
        // Both bounds are inclusive and optional: a null min or max skips that check. Example:
        // minLength 8 rejects a 7-character password with ERROR_TOO_SHORT.
        Long min = policy.getLong("minLength");
        Long max = policy.getLong("maxLength");
        if (min != null && password.length() < min) {
            return PasswordValidateResult.ERROR_TOO_SHORT;
        }
        if (max != null && password.length() > max) {
            return PasswordValidateResult.ERROR_TOO_LONG;
        }
        int upper = 0;
        int lower = 0;
        int digit = 0;
        int punctuation = 0;
        // Each character counts toward at most one class; anything that is neither letter, digit
        // nor whitespace counts as punctuation, so a letter that is neither upper nor lower case
        // counts nowhere.
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) {
                upper++;
            } else if (Character.isLowerCase(c)) {
                lower++;
            } else if (Character.isDigit(c)) {
                digit++;
            } else if (!Character.isLetter(c) && !Character.isWhitespace(c)) {
                punctuation++;
            }
        }
        // met counts the satisfied rules, 0 to 4, and a rule without a minimum counts as met.
        // Example: minimums 1, 1, 1, 1 and password "abc123" meet lower and digit only, so met is
        // 2 and numOfRules 3 returns ERROR_QUALITY.
        int met = atLeast(upper, policy.getLong("upperCaseChars")) + atLeast(lower, policy.getLong("lowerCaseChars"))
                + atLeast(digit, policy.getLong("digit")) + atLeast(punctuation, policy.getLong("punctuation"));
        Long numOfRules = policy.getLong("numOfRules");
        if (numOfRules != null && met < numOfRules) {
            return PasswordValidateResult.ERROR_QUALITY;
        }
        // The flag is read with a default of true; the match ignores case, so login "jdoe" rejects
        // "xJDoe9".
        if (policy.getBoolean("accountNameProhibit", true) && password.toLowerCase().contains(loginId.toLowerCase())) {
            return PasswordValidateResult.ERROR_CONTAINS_ACCOUNT_NAME;
        }
        Long historySize = policy.getLong("historySize");
        if (historySize != null && historySize > 0) {
            List<String> used = new ArrayList<String>();
            // The current hash comes first, then the history hashes newest first, so the first
            // historySize entries are the latest passwords.
            used.add(currentHash);
            List<DynamicEntity> history = DynamicEntityModel.findEntities(HISTORY, Restriction.eq("loginId", loginId));
            Collections.sort(history, new Comparator<DynamicEntity>() {
                @Override
                public int compare(DynamicEntity a, DynamicEntity b) {
                    return b.getDateTime("createdOn").compareTo(a.getDateTime("createdOn"));
                }
            });
            for (DynamicEntity old : history) {
                used.add(old.getString("password"));
            }
            // Example: historySize 3, the current hash and four history rows give a list of 5, and
            // the check covers the current hash and the two newest rows; Math.min keeps the bound
            // inside a shorter list.
            if (used.subList(0, (int) Math.min(historySize, used.size())).contains(
                    AuthenticationUtil.hashPassword(password))) {
                return PasswordValidateResult.ERROR_USED_BEFORE;
            }
        }
        return null;
    }

    /**
     * Returns 1 when the count reaches the minimum or no minimum is set, else 0, so the results
     * can be summed into met.
     */
    private static int atLeast(int count, Long required) {
        return required == null || count >= required ? 1 : 0;
    }

    /**
     * Drops the user's verification codes.
     */
    static void deleteVerifications(String loginId) {
        // Deletes every verification row of the login id one at a time by id, whatever its code.
        for (DynamicEntity code : DynamicEntityModel.findEntities(ForgetPasswordAction.VERIFICATION,
                Restriction.eq("loginId", loginId))) {
            DynamicEntityModel.deleteEntity(ForgetPasswordAction.VERIFICATION, code.getId());
        }
    }
}
