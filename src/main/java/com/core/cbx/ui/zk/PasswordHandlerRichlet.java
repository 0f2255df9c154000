/*
 * Serves two ZK pages from one richlet: a forgot-password page for the request path
 * /password/forgetPassword and a reset-password page for every other path it receives. Each branch
 * builds its ZUL layout detached, fills the shared footer, wires click and mouse listeners onto
 * fellows looked up by id, and only then attaches the tree to the page. The listeners run password
 * actions through ActionDispatcher, under a temporary system login when no user session exists.
 * They map the returned PasswordValidateResult onto error labels, a warning box, a redirect, or a
 * swap of two center panels' CSS classes.
 */
package com.core.cbx.ui.zk;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ForgetPassword;
import com.core.cbx.action.actionContext.ResetPassword;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.logging.ReleaseLogManager;
import com.core.cbx.password.PasswordValidateResult;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.ShowPasswordTooltipAction;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.GenericRichlet;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Captcha;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;

public class PasswordHandlerRichlet extends GenericRichlet {

    private static final String REQUEST_PATH = "/password/forgetPassword";

    private static final String REDIRECT_PATH = "/login.jsp#DEFAULT";

    private static final String FORGET_PASSWORD_COMP = "/include/sys/forgetPassword.zul";

    private static final String RESET_PASSWORD_COMP = "/include/sys/resetPassword.zul";

    private static final String TOP_LABEL = "lbl.password.message.resetPassword.pswExpired";

    private static final String CENTER_PANEL_1_COMP = "centerPanel_1";

    private static final String CENTER_PANEL_2_COMP = "centerPanel_2";

    private static final String CENTER_PANEL_SHOW_CSS = "center_panel_show";

    private static final String CENTER_PANEL_HIDE_CSS = "center_panel_hide";

    private static final String BUTTON_OK = "ok";

    private static final String BUTTON_CLOSE = "close";

    private static final String BUTTON_SUBMIT = "submit";

    private static final String BUTTON_CANCEL = "cancel";

    @Override
    public void service(Page page) throws Exception {
        String path = page.getRequestPath();
        // use the params to invode the forget or reset
        if (path.equalsIgnoreCase(REQUEST_PATH)) {
            page.setTitle("Forget Password");
            // forgetPassword

            Component forgetPassword = Executions.createComponents(FORGET_PASSWORD_COMP, null, null);
            setFooter(forgetPassword);
            forgetPasswordLogic(forgetPassword);
            forgetPassword.setPage(page);

        } else {
            page.setTitle("Reset Password");
            // resetPassword
            Component resetPassword = Executions.createComponents(RESET_PASSWORD_COMP, null, null);
            setFooter(resetPassword);
            resetPasswordLogic(resetPassword);
            resetPassword.setPage(page);
        }

    }

    private void forgetPasswordLogic(final Component forgetPassword) {

        final Div centerPanel1 = (Div) forgetPassword.getFellow(CENTER_PANEL_1_COMP);

        final Div centerPanel2 = (Div) forgetPassword.getFellow(CENTER_PANEL_2_COMP);

        final Label userIdError = (Label) forgetPassword.getFellow("userIdError");

        final Label captchaError = (Label) forgetPassword.getFellow("captchaError");

        final Textbox userIdInput = (Textbox) forgetPassword.getFellow("userIdInput");

        final Textbox captchaInput = (Textbox) forgetPassword.getFellow("captchaInput");

        final Captcha captcha = (Captcha) forgetPassword.getFellow("captcha");

        // A six-character captcha with noise; clicking the image calls randomValue to show a new
        // one.
        captcha.setLength(6);

        captcha.setNoise(true);

        captcha.addEventListener(Events.ON_CLICK, new EventListener() {
            @Override
            public void onEvent(Event evt) throws Exception {
                captcha.randomValue();
            }
        });

        Button submit = (Button) forgetPassword.getFellow(BUTTON_SUBMIT);

        submit.addEventListener(Events.ON_CLICK, new EventListener() {

            @Override
            public void onEvent(Event evt) throws Exception {
                // Both error labels are cleared first so a message from an earlier click does not
                // linger beside the new outcome.
                captchaError.setValue("");
                userIdError.setValue("");
                String userValue = userIdInput.getValue();
                String captchaValue = captchaInput.getValue();
                // An empty user id stops here without checking the captcha. Labels here and below
                // are always resolved for en_US, whatever the user's locale.
                if (userValue.isEmpty()) {
                    userIdError.setValue(LabelManager.getInstance().getLabel("lbl.password.message.userEmpty", "en_US", "/"));
                } else if (captchaValue != null && captcha.getValue().toUpperCase().equals(captchaValue.toUpperCase())) {

                    // Reached only when the typed captcha equals the generated one ignoring case,
                    // e.g. typing ab12cd matches AB12CD; a null input goes to the captcha-error
                    // branch.
                    ForgetPassword forgetPsw = new ForgetPassword(userValue);

                    try {
                        // The action runs under a temporary system login; the inner finally logs
                        // out even when execute throws, and only then is an ActionException turned
                        // into a UI exception by UIExceptionHandler.
                        AuthenticationUtil.systemTempLogin();
                        try {
                            ActionDispatcher.execute(forgetPsw);
                        } finally {
                            AuthenticationUtil.systemTempLogout();
                        }
                    } catch (ActionException e) {
                        throw UIExceptionHandler.getInstance().handle(e);
                    }
                    PasswordValidateResult result = (PasswordValidateResult) forgetPsw.getResultValue("result");
                    // SUCCESS hides the first center panel and shows the second via their sclass.
                    // An unknown user is sent back to the login page with no message, a user
                    // without e-mail gets a warning box, and any other result is shown under the
                    // user id field.
                    if (PasswordValidateResult.SUCCESS == result) {
                        centerPanel1.setSclass(CENTER_PANEL_HIDE_CSS);
                        centerPanel2.setSclass(CENTER_PANEL_SHOW_CSS);
                    } else if (PasswordValidateResult.ERROR_USER_NOT_EXISTS == result) {
                        Executions.sendRedirect(REDIRECT_PATH);
                    } else if (PasswordValidateResult.ERROR_USER_NOT_HAS_EMAIL == result) {
                        MessageUtil.warning(LabelManager.getInstance().getLabel(result.getLabelKey(), "en_US", "/"));
                    } else {
                        userIdError.setValue(LabelManager.getInstance().getLabel(result.getLabelKey(), "en_US", "/"));
                    }
                } else {
                    captchaError.setValue(LabelManager.getInstance().getLabel("lbl.password.message.captchaWrong", "en_US", "/"));
                    // A wrong captcha also regenerates the image, so each retry is checked against
                    // a fresh value.
                    captcha.randomValue();
                }
            }

        });

        Button cancel = (Button) forgetPassword.getFellow(BUTTON_CANCEL);

        cancel.addEventListener(Events.ON_CLICK, new EventListener() {

            @Override
            public void onEvent(Event evt) throws Exception {
                // Cancel and OK both just redirect to the login page.
                Executions.sendRedirect(REDIRECT_PATH);
            }
        });

        Button ok = (Button) forgetPassword.getFellow(BUTTON_OK);

        ok.addEventListener(Events.ON_CLICK, new EventListener() {

            @Override
            public void onEvent(Event evt) throws Exception {
                Executions.sendRedirect(REDIRECT_PATH);
            }
        });

    }

    private void resetPasswordLogic(Component resetPassword) {

        final Textbox userIdInput = (Textbox) resetPassword.getFellow("userIdInput");

        Label topLabel = (Label) resetPassword.getFellow("topLabel");

        // When a user is already authenticated, the user id is filled from the entity's loginId,
        // locked against editing, and the top label shows the TOP_LABEL text; with no session the
        // field stays editable and empty.
        CntUser cntUser = AuthenticationUtil.getUser();

        if (cntUser != null) {
            String loginId = cntUser.getUserEntity().getString("loginId");
            userIdInput.setValue(loginId);
            userIdInput.setReadonly(true);
            topLabel.setValue(CbxUiUtils.getLabel(TOP_LABEL));
        }

        // The vc request parameter is read once while the page is built and captured by the submit
        // listener; it is null when absent and is passed to ResetPassword as is.
        final String verifyCode = Executions.getCurrent().getParameter("vc");

        final Textbox newPasswordInput = (Textbox) resetPassword.getFellow("newPasswordInput");

        final Textbox confirmPasswordInput = (Textbox) resetPassword.getFellow("confirmPasswordInput");

        final Label userIdError = (Label) resetPassword.getFellow("userIdError");

        final Label passwordError = (Label) resetPassword.getFellow("passwordError");

        final Div centerPanel1 = (Div) resetPassword.getFellow(CENTER_PANEL_1_COMP);

        final Div centerPanel2 = (Div) resetPassword.getFellow(CENTER_PANEL_2_COMP);

        Button submit = (Button) resetPassword.getFellow(BUTTON_SUBMIT);

        submit.addEventListener(Events.ON_CLICK, new EventListener() {

            @Override
            public void onEvent(Event evt) throws Exception {

                try {
                    String newPassword = newPasswordInput.getValue();
                    String confirmPassword = confirmPasswordInput.getValue();
                    // A temporary system login is opened only when nobody is logged in, and the
                    // finally closes only that one, so an existing user session survives the
                    // action.
                    final boolean tempLogin = !AuthenticationUtil.checkLogin();
                    if (tempLogin) {
                        AuthenticationUtil.systemTempLogin();
                    }
                    ResetPassword resetPsw = new ResetPassword(verifyCode, userIdInput.getValue(), newPassword, confirmPassword);
                    try {
                        ActionDispatcher.execute(resetPsw);
                    } finally {
                        if (tempLogin) {
                            AuthenticationUtil.systemTempLogout();
                        }
                    }
                    // Unlike the forget flow, the error labels are cleared only after the action
                    // returns, so an ActionException leaves earlier messages on screen.
                    passwordError.setValue("");
                    userIdError.setValue("");
                    PasswordValidateResult reslut = (PasswordValidateResult) resetPsw.getResultValue("result");
                    // SUCCESS swaps the center panels; ERROR_USER_NOT_EXISTS goes to the user id
                    // label and every other result to the password label.
                    if (PasswordValidateResult.SUCCESS == reslut) {

                        centerPanel1.setSclass(CENTER_PANEL_HIDE_CSS);
                        centerPanel2.setSclass(CENTER_PANEL_SHOW_CSS);
                    } else if (ObjectUtils.equals(PasswordValidateResult.ERROR_USER_NOT_EXISTS, reslut)) {
                        userIdError.setValue(LabelManager.getInstance().getLabel(reslut.getLabelKey(), "en_US", "/"));
                    } else {
                        passwordError.setValue(LabelManager.getInstance().getLabel(reslut.getLabelKey(), "en_US", "/"));
                    }

                } catch (ActionException e) {
                    throw UIExceptionHandler.getInstance().handle(e);
                }
            }

        });

        Component tooltip = resetPassword.getFellow("passwordPolicyTooltip");

        // Hovering the policy tooltip runs ShowPasswordTooltipAction by simple class name with the
        // tooltip as $target, under the same conditional temporary login as submit.
        tooltip.addEventListener(Events.ON_MOUSE_OVER, new EventListener<MouseEvent>() {
            @Override
            public void onEvent(MouseEvent evt) throws Exception {
                Map<String, Object> actCtx = new HashMap<String, Object>();

                actCtx.put("$target", tooltip);
                final boolean tempLogin = !AuthenticationUtil.checkLogin();
                if (tempLogin) {
                    AuthenticationUtil.systemTempLogin();
                }
                try {
                    ActionExecutor.execute(ShowPasswordTooltipAction.class.getSimpleName(), "", actCtx);
                } finally {
                    if (tempLogin) {
                        AuthenticationUtil.systemTempLogout();
                    }
                }

            }

        });

        Button close = (Button) resetPassword.getFellow(BUTTON_CLOSE);

        close.addEventListener(Events.ON_CLICK, new EventListener() {

            @Override
            public void onEvent(Event evt) throws Exception {
                // Close goes through the Spring Security logout URL, so any session, including one
                // used to prefill the user id, is ended rather than just leaving the page.
                Executions.sendRedirect("/j_spring_security_logout");
            }

        });

    }

    /**
     * Fills the systemYear label with the current year from the default Calendar and the release
     * label with the latest CBX release version; a DataException from the release lookup
     * propagates out of service before the page is attached.
     */
    private void setFooter(Component comp) throws DataException {
        // year
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        Integer systemYear = calendar.get(Calendar.YEAR);
        Label systemYearComp = (Label) comp.getFellow("systemYear");
        systemYearComp.setValue(systemYear.toString());
        // release
        String release = ReleaseLogManager.getInstance().getLatestReleaseVersion("CBX");
        Label releaseComp = (Label) comp.getFellow("release");
        releaseComp.setValue(release);
    }
}
