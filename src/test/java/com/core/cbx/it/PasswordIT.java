/*
 * Checks the forgotten-password and reset-password pages in a browser through the base class's
 * sign-in, wait and click helpers. Both pages keep their fields in one password box, which
 * inputs() reads in order. On the forgotten page the inputs are the user id and the captcha; on
 * the reset page they are the user id, the new password and its confirmation, and submit fills the
 * last two.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * The forgotten-password and reset-password pages. The captcha is drawn on the server only, so
 * a right captcha (and the mail it leads to) is tested below the UI, in ShellActionsTest.
 */
public class PasswordIT extends BrowserTestBase {

    /**
     * Looked up again on each call, as the box may be redrawn after a submit.
     */
    private List<WebElement> inputs() {
        return findAll(".cbx-password-box input");
    }

    @Test
    public void forgottenPasswordRefusesAnEmptyUserIdAndAWrongCaptcha() {
        driver.get(BASE_URL + "/login.jsp");
        click("#forgetPassword");
        clickText("Submit");
        waitForText("Please enter your user id.");
        inputs().get(0).sendKeys("admin");
        // Any fixed value serves here; the test needs only a captcha answer that does not match.
        inputs().get(1).sendKeys("------");
        clickText("Submit");
        waitForText("The characters do not match the picture.");
        // The empty-id message must be gone, so the captcha check is now the only thing that
        // failed.
        assertTrue(!pageText().contains("Please enter your user id."));
    }

    @Test
    public void resetPageRefusesABadOrUnconfirmedPasswordAndTheNewOneSignsIn() {
        signIn("carol", "carol123");
        driver.get(BASE_URL + "/password/resetPassword");
        // The reset page is expected to show the expired notice and to fill in the signed-in
        // user's id.
        waitForText("Your password has expired.");
        assertEquals("carol", inputs().get(0).getAttribute("value"));
        // Hovering the link in the box brings up the password rules.
        new Actions(driver).moveToElement(find(".cbx-password-box a")).perform();
        waitForText("Minimum length: 8");
        submit("short", "short");
        waitForText("The password is too short.");
        submit("Summer#2027", "Summer#2028");
        waitForText("The confirmation does not match the new password.");
        submit("Summer#2027", "Summer#2027");
        waitForText("Your password has been changed.");
        clickText("Close");
        // The old password must now fail, with error=1 in the URL, and the new one must reach the
        // home page.
        signIn("carol", "carol123");
        assertTrue(driver.getCurrentUrl().contains("/login.jsp?error=1"));
        signIn("carol", "Summer#2027");
        assertTrue(driver.getCurrentUrl().contains("/entry/home"));
    }

    private void submit(String newPassword, String confirmation) {
        // Indexes 1 and 2 are the new password and the confirmation; clearing first keeps text
        // from the previous attempt out.
        for (int i = 1; i <= 2; i++) {
            inputs().get(i).clear();
            inputs().get(i).sendKeys(i == 1 ? newPassword : confirmation);
        }
        clickText("Submit");
    }
}
