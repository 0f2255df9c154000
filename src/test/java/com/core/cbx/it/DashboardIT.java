/*
 * Checks the home page after sign-in: the inbox message, the task counts of the dashboard, the
 * view a count opens, and the header link back to the inbox. Both tests sign in as the
 * administrator and read the page through the base class helpers.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardIT extends BrowserTestBase {

    @Test
    public void homeShowsTheInboxAndTheTaskCountsAndACountOpensItsView() {
        signIn("admin", "admin123");
        waitForText("Please review the credit limit of VEN0002");
        // the counts are empty until the dashboard has asked for them
        String late = new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> {
            String text = d.findElement(By.xpath("//div[contains(@class,'dashboard-view-item')][a='Late tasks']"
                    + "/span[contains(@class,'dashboard-view-item-count')]")).getText();
            // Returning null keeps WebDriverWait polling, so the wait ends with the first
            // non-empty count text.
            return text.isEmpty() ? null : text;
        });
        assertTrue(Integer.parseInt(late) > 0);
        clickText("Late tasks");
        // The paging label shows the count as both last row and total, so a count of 7 must give
        // "[ 1 - 7 / 7 ]".
        waitForText("[ 1 - " + late + " / " + late + " ]");
        assertTrue(findAll(".dashboard-view-item").isEmpty());
    }

    @Test
    public void theInboxLinkOfTheHeaderOpensTheInbox() {
        signIn("admin", "admin123");
        waitForText("Late tasks");
        click(".cbx-header-message");
        // The dashboard items going away shows that the header link has replaced the dashboard
        // before the text is checked.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> findAll(".dashboard-view-item").isEmpty());
        assertTrue(pageText().contains("Please review the credit limit of VEN0002") && pageText().contains("Welcome"));
    }
}
