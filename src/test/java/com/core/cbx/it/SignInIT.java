/*
 * Signs in through the browser and checks where each attempt lands: good credentials reach the
 * home page showing the user name and the module tabs, while a wrong password returns to the login
 * page with its error flag and message.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignInIT extends BrowserTestBase {

    @Test
    public void signInOpensTheMainPageWithTheModuleTabs() {
        signIn("admin", "admin123");
        assertTrue(driver.getCurrentUrl().contains("/entry/home#"));
        waitForText("Administrator");
        String text = pageText();
        assertTrue(text.contains("Vendor") && text.contains("Setup") && text.contains("Shortcuts"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        signIn("admin", "wrong");
        assertTrue(driver.getCurrentUrl().contains("/login.jsp?error=1"));
        assertTrue(pageText().contains("not correct"));
    }
}
