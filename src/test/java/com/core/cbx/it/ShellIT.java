/*
 * Walks the main page's shell features in a browser, each test signing in again as a test user
 * through ShellTestBase. NAME_ASCENDING makes the j prefixes set the run order, which matters
 * where tests share server state. The helpers at the end wait for a notification, post a session
 * message from a separate tab, and count the XML action records in target/it-data/UITracking, so a
 * test can compare counts before and after an action.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WindowType;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The main page: module tabs, shortcuts, bookmarks, notifications, working domain, sign-out,
 * reports, errors and action tracking. The tests run in name order, so that the instant
 * notification of tom is shown (j05) before his other sessions (j06) could take it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellIT extends ShellTestBase {

    @Test
    public void j01MainPageShowsTabsShortcutsFavoritesUserAndCounts() {
        signIn("bob", "bob123");
        // Sign-in lands on the Home tab.
        assertEquals("Home", find(".z-tab-seld").getText());
        String text = pageText();
        // Each label is also the assertion message, so a failure names the missing text.
        for (String shown : new String[] { "Vendor", "Vendor Quotation", "Setup", "Shortcuts", "Dashboard", "Inbox",
                "More...", "Bob Lau" }) {
            assertTrue(shown, text.contains(shown));
        }
        assertEquals("1", find(".cbx-header-message").getText());
        assertEquals("1", find(".cbx-header-basket").getText());
        assertEquals("Favorite Searches", find(".cbx-west .z-combobox input").getAttribute("value"));
        // The home dashboard hides the search bar; a module's view shows it.
        openModule("Vendor");
        // These lookups only need the search box and the global search combobox to exist once a
        // module is open.
        find(".cbx-searchbox-inp");
        find(".cbx-global-search .z-combobox");
    }

    @Test
    public void j02SwitchingModuleReloadsShortcutsAndFavorites() {
        signIn("admin", "admin123");
        openModule("Vendor");
        assertTrue(driver.getCurrentUrl().contains("/entry/vendor#"));
        assertEquals("Vendor", find(".z-tab-seld").getText());
        assertEquals("Vendors", find(".cbx-form-header-title").getText());
        assertTrue(pageText().contains("All Vendors"));
        // The chosen module's category in the west panel is marked active.
        assertTrue(find(".cbx-west .cat .active").getText().equals("Vendor"));
    }

    @Test
    public void j03ShortcutOpensItsView() {
        signIn("admin", "admin123");
        openModule("Vendor");
        clickText("Active Vendors");
        waitForTitle("Active Vendors");
    }

    @Test
    public void j04BookmarkReopensTheViewOnBackAndFromAPastedUrl() {
        signIn("admin", "admin123");
        openModule("Vendor");
        clickText("Active Vendors");
        waitForTitle("Active Vendors");
        String url = driver.getCurrentUrl();
        driver.navigate().back();
        waitForTitle("Vendors");
        // Leaving for another page and then loading the saved URL must bring the same view back.
        driver.get(BASE_URL + "/entry/setup");
        waitZk();
        driver.get(url);
        waitZk();
        waitForTitle("Active Vendors");

        // With the cookies gone the URL leads to the sign-in page; after signing in there, the
        // same view opens, as for a pasted link.
        driver.manage().deleteAllCookies();
        driver.get("about:blank");
        driver.get(url);
        signInOnThePageShown("admin", "admin123");
        waitForTitle("Active Vendors");
    }

    @Test
    public void j05AdminMessagesAndInstantNotificationsShowBottomRight() {
        signIn("tom", "tom123");
        // This notification comes right after sign-in; it must be seen here, before j06 signs in
        // again as the same user.
        waitForNotification("You may work in the CBX domain too.");
        String main = driver.getWindowHandle();
        // Each message is sent from a new tab that sendAdminMessage closes, and the driver then
        // switches back to the main tab, whose session shows the notification.
        driver.switchTo().newWindow(WindowType.TAB);
        try {
            sendAdminMessage("#ownSession", "Server restarts at 18:00");
            driver.switchTo().window(main);
            waitForNotification("Server restarts at 18:00");
            driver.switchTo().newWindow(WindowType.TAB);
            sendAdminMessage("#allSessions", "Maintenance on Sunday");
            driver.switchTo().window(main);
            waitForNotification("Maintenance on Sunday");
        } finally {
            // The finally block sends an empty all-sessions message whether or not the waits
            // passed.
            driver.switchTo().newWindow(WindowType.TAB);
            sendAdminMessage("#allSessions", "");
        }
    }

    @Test
    public void j06WorkingDomainListOffersTheDomainsOfAnExternalUser() {
        signIn("tom", "tom123");
        assertTrue(pageText().contains("Working Domain"));
        WebElement domain = find(".cbx-header-links .z-combobox input");
        assertEquals("External Agency", domain.getAttribute("value"));
        driver.findElement(By.cssSelector(".cbx-header-links .z-combobox-btn")).click();
        // The current domain must be listed before the other one is clicked.
        comboItem("External Agency");
        comboItem("CBX").click();
        // Choosing another domain reloads the main page under /entry/#.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.urlContains("/entry/#"));
        waitZk();
        waitForText("My Work");
        assertEquals("CBX", find(".cbx-header-links .z-combobox input").getAttribute("value"));
    }

    @Test
    public void j07SignOutEndsOnTheSignInPage() {
        signIn("admin", "admin123");
        clickText("Sign out");
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.urlContains("/login.jsp"));
        // An entry URL opened after sign-out must also send the browser back to sign-in.
        driver.get(BASE_URL + "/entry/vendor");
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.urlContains("/login.jsp"));
        find("#j_username");
    }

    @Test
    public void j07EndedSessionLeadsToSignInWithTheTimeoutMessage() {
        signIn("admin", "admin123");
        ((JavascriptExecutor) driver).executeAsyncScript(
                "var done = arguments[0]; fetch('/j_spring_security_logout').then(function () { done(); });");
        clickText("Vendor");
        // The next action must land on sign-in with error=5 in the URL and the timeout text.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.urlContains("/login.jsp?error=5"));
        assertTrue(pageText().contains("Your session has timed out after 30 minutes"));
    }

    @Test
    public void j08ReportsLinkOpensTheReportServerWithTheUser() {
        signIn("admin", "admin123");
        String main = driver.getWindowHandle();
        clickText("Reports");
        // The report link opens a second window, and the loop switches to whichever handle is not
        // the main one.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> d.getWindowHandles().size() == 2);
        for (String handle : driver.getWindowHandles()) {
            if (!handle.equals(main)) {
                driver.switchTo().window(handle);
            }
        }
        assertEquals("Signed in as Administrator", find("#signIn").getText());
        assertTrue(find("#params").getText().contains("j_username admin"));
        // The URL is the assertion message and must not carry the password.
        assertFalse(driver.getCurrentUrl(), driver.getCurrentUrl().contains("j_password"));
    }

    @Test
    public void j09FailingActionShowsTheErrorWindow() {
        signIn("bob", "bob123");
        openModule("Vendor");
        clickText("More...");
        WebElement remarks = find(".z-listitem input.z-textbox");
        // new char[1001] holds 1001 NUL characters, each replaced by x, giving a 1001-character
        // remark; the tab commits it and the error window is expected.
        remarks.sendKeys(new String(new char[1001]).replace('\0', 'x') + "\t");
        waitZk();
        WebElement error = find(".cbx-exception-win");
        assertTrue(error.getText().contains("The action failed"));
        error.findElement(By.xpath(".//button[normalize-space(.)='OK']")).click();
        new WebDriverWait(driver, Duration.ofSeconds(15))
                .until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".cbx-exception-win")));
    }

    @Test
    public void j10EveryUiActionIsTracked() throws IOException {
        signIn("alice", "alice123");
        // Counting before and after makes old records irrelevant; exactly one new record must
        // appear.
        int before = tracked("alice", "OpenNaviModuleAction");
        openModule("Vendor");
        assertEquals(before + 1, tracked("alice", "OpenNaviModuleAction"));
    }

    /** Waits for the main page's timer to show the message bottom right. */
    private void waitForNotification(String message) {
        // Stale elements are ignored, since notifications can be replaced while their text is
        // read.
        new WebDriverWait(driver, Duration.ofSeconds(30)).ignoring(StaleElementReferenceException.class).until(d -> {
            for (WebElement n : d.findElements(By.cssSelector(".z-notification"))) {
                if (n.getText().contains(message)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Sends the message through the session messages stand-in, then closes its tab. */
    private void sendAdminMessage(String form, String message) {
        // form picks the form on that page, #ownSession or #allSessions. #done shows that the
        // message was sent; then the tab is closed and the caller must switch the driver back.
        driver.get(BASE_URL + "/stubs/messadmin");
        WebElement text = find(form + " input[name=message]");
        text.sendKeys(message);
        driver.findElement(By.cssSelector(form + " button")).click();
        find("#done");
        driver.close();
    }

    /** @return the number of UITracking records of the user and action in the server's data folder. */
    private static int tracked(String loginId, String actionId) throws IOException {
        // listFiles gives null when the folder does not exist, which counts as zero.
        File[] files = new File("target/it-data/UITracking").listFiles();
        int count = 0;
        for (File file : files == null ? new File[0] : files) {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A plain text match on the XML: a file counts only if it holds both the user id and
            // the action id.
            if (xml.contains("<userId>" + loginId + "</userId>") && xml.contains("<actionId>" + actionId + "</actionId>")) {
                count++;
            }
        }
        return count;
    }
}
