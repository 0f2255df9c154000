package com.core.cbx.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks in the browser that the setup page's command for the access-rights cache first asks for
 * confirmation. After Yes it reports the cache cleared, and the confirmation text is gone.
 */
public class AclCacheIT extends BrowserTestBase {

    @Test
    public void clearingTheAccessRightsCacheAsksFirstAndThenSaysItIsDone() {
        signIn("admin", "admin123");
        driver.get(BASE_URL + "/entry/setup");
        waitZk();
        clickText("Clear Access Rights Cache");
        waitForText("Clear the cached access rights of all users");
        clickText("Yes");
        waitForText("The access rights cache has been cleared.");
        assertTrue(!pageText().contains("Clear the cached access rights of all users"));
    }
}
