/*
 * Looks the user up by login id and checks for an email address, then replaces the user's
 * verification codes with a new one and mails the reset link. The outcome is a
 * PasswordValidateResult under "result". An unknown user, or one without email, ends early with
 * the matching error result and leaves stored codes untouched. Data and mail failures become DATA
 * action errors.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ForgetPassword;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.password.PasswordValidateResult;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.stubs.MailOutbox;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;

/**
 * Gives the user a new verification code (a "PasswordVerification" entity; older codes of the user
 * no longer count) and mails the link &lt;address&gt;/password/resetPassword?vc=&lt;code&gt; to the
 * user's email address; the address is that of the current request (none outside a request).
 */
public class ForgetPasswordAction extends BaseAction<ForgetPassword> {

    /**
     * Entity name under which each code is stored together with its login id.
     */
    static final String VERIFICATION = "PasswordVerification";

    @Override
    protected void process(ForgetPassword ctx) throws ActionException {
        CntUser user = AuthenticationUtil.findUser(ctx.getLoginId());
        if (user == null) {
            ctx.setResult("result", PasswordValidateResult.ERROR_USER_NOT_EXISTS);
            return;
        }
        String email = user.getUserEntity().getString("email");
        if (StringUtils.isBlank(email)) {
            ctx.setResult("result", PasswordValidateResult.ERROR_USER_NOT_HAS_EMAIL);
            return;
        }
        // Deletion runs before the save below. If saving then fails, the user is left with no
        // stored code; if only the mail fails, the new code is stored but never sent.
        ResetPasswordAction.deleteVerifications(user.getUsername());
        DynamicEntity verification = DynamicEntityModel.createDynamicEntity(VERIFICATION);
        String code = UUIDGenerator.getUUID();
        verification.put("loginId", user.getUsername());
        verification.put("code", code);
        String link = serverUrl() + "/password/resetPassword?vc=" + code;
        LabelManager labels = LabelManager.getInstance();
        String locale = user.getCurrentLocale();
        try {
            DynamicEntityModel.saveEntity(verification);
            // The body label is used as a format string: its first placeholder gets the display
            // name and its second the link.
            MailOutbox.send(email, labels.getLabel("lbl.password.mail.subject", locale),
                    String.format(labels.getLabel("lbl.password.mail.body", locale), user.getDisplayUsername(), link));
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        } catch (IOException e) {
            throw new ActionException(ActionException.DATA, "Cannot mail " + email + ": " + e.getMessage(), e);
        }
        ctx.setResult("result", PasswordValidateResult.SUCCESS);
    }

    private static String serverUrl() {
        Execution exec = Executions.getCurrent();
        if (exec == null) {
            return "";
        }
        return exec.getScheme() + "://" + exec.getServerName() + ":" + exec.getServerPort() + exec.getContextPath();
    }
}
