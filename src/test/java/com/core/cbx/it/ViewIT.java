/*
 * Drives the shared search views in a browser and checks the rows and columns they show after each
 * user step. Helpers either read the page in one JavaScript call (refNos, headers, rows) or click
 * through Selenium inside a wait, and each UI action is followed by waitZk so the next read sees
 * the page after the server's update. assertRows compares only the seed reference numbers, so
 * documents added by other tests do not upset an order check. The default-view test signs in as
 * admin and puts the module default back in a finally block, so later tests find All Vendors as
 * the default.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The search views as a user works them: shortcuts, simple and date range search, advanced
 * search, columns, sorting, view modes, the module default, favourite searches and the
 * personalised views of the setup module. Views a test changes are changed for its user only
 * (alice), so the tests of admin see the views as shipped.
 */
public class ViewIT extends BrowserTestBase {

    /**
     * Loads the module's entry page directly, so the module's shortcut pane is shown whatever page
     * the test was on. waitZk lets that page settle before the link is looked for.
     */
    private void openShortcut(String module, String label) {
        driver.get(BASE_URL + "/entry/" + module);
        waitZk();
        click("a.menuitem", label);
    }

    /** Clicks the visible element of the selector whose text is the text. */
    private void click(String css, String text) {
        // The whole scan is retried on every poll. A stale element thrown when the page re-renders
        // mid-scan is ignored, and returning false keeps polling until a match is clicked or ten
        // seconds pass, when the TimeoutException fails the test. Only the first match in document
        // order is clicked.
        new WebDriverWait(driver, Duration.ofSeconds(10)).ignoring(StaleElementReferenceException.class).until(d -> {
            for (WebElement element : findAll(css)) {
                // Hidden copies are skipped, and the trimmed text must equal the label exactly, so
                // an element whose text only contains the label does not match.
                if (element.isDisplayed() && element.getText().trim().equals(text)) {
                    element.click();
                    return true;
                }
            }
            return false;
        });
        // Settles the page after the click, so the caller's next read or click sees the result of
        // the server round trip.
        waitZk();
    }

    /** @return the reference numbers of the rows shown, in their order. */
    @SuppressWarnings("unchecked")
    private List<String> refNos() {
        // Each grid row or grid-mode block row gives at most one number: the first whole word made
        // of VEN or VQ and exactly four digits. Rows with no such word add nothing, so header or
        // empty rows drop out.
        return (List<String>) ((JavascriptExecutor) driver).executeScript("var r = [];"
                + "document.querySelectorAll('.z-grid-body tr.z-row, tr.cbx-blockrow').forEach(function (row) {"
                + "  var m = row.innerText.match(/\\b(VEN|VQ)\\d{4}\\b/); if (m) r.push(m[0]); });"
                + "return r;");
    }

    /** @return the labels of the columns shown. */
    @SuppressWarnings("unchecked")
    private List<String> headers() {
        // Columns with an empty label or a zero offsetWidth are skipped, so the list holds only
        // labelled columns that are laid out on the page.
        return (List<String>) ((JavascriptExecutor) driver).executeScript("var r = [];"
                + "document.querySelectorAll('.z-grid-header .z-column').forEach(function (c) {"
                + "  var t = c.innerText.trim(); if (t && c.offsetWidth > 0) r.push(t); });"
                + "return r;");
    }

    /**
     * Waits until the seed documents shown are those of the reference numbers, in that order.
     * Documents that other tests add (VEN0005 on, VQ0004 on) are left out of the comparison.
     */
    private void assertRows(String... refNos) {
        List<String> expected = Arrays.asList(refNos);
        try {
            // Polls until the seed rows equal the expected list, order included, because the grid
            // refreshes some time after the click that changed it.
            new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> seedRows().equals(expected));
        } catch (TimeoutException e) {
            // On timeout the rows are read once more and compared by assertEquals, so the failure
            // shows the expected and actual lists instead of a bare timeout.
            assertEquals(expected, seedRows());
        }
    }

    private List<String> seedRows() {
        List<String> rows = new ArrayList<String>(refNos());
        // Keeps only VEN0001 to VEN0004 and VQ0001 to VQ0003, in page order; for example [VEN0005,
        // VEN0002, VEN0001] becomes [VEN0002, VEN0001].
        rows.removeIf(r -> !r.matches("VEN000[1-4]|VQ000[1-3]"));
        return rows;
    }

    private void option(String item) {
        // Both clicks wait for a visible element with the exact text, so the menu item is only
        // searched once the popup has opened.
        click("a.cbx-btn-link", "Options");
        click(".z-menupopup .z-menuitem", item);
    }

    /** @return the window in front. */
    private WebElement modal() {
        // find waits until at least one modal window exists. The last one in document order is
        // then taken as the window in front.
        find(".z-window-modal");
        List<WebElement> windows = findAll(".z-window-modal");
        return windows.get(windows.size() - 1);
    }

    /** @return the value cell of the form field whose label is the text (without the colon). */
    private WebElement field(String label) {
        // The label cell must hold the text plus a colon: field("Short Name") looks for "Short
        // Name:" and returns the next cell, which holds the input. Unlike the waiting helpers,
        // findElement fails at once if no such label is present.
        return driver.findElement(By.xpath("//td[div/span[normalize-space()='" + label
                + ":']]/following-sibling::td[1]"));
    }

    /** @return the texts of the rows of the grid shown, top down. */
    @SuppressWarnings("unchecked")
    private List<String> rows() {
        // Runs of whitespace, including the gaps between cells, collapse to single spaces, so a
        // row reads as one line such as "VEN0004 vendor employees 18 19 Administrator".
        return (List<String>) ((JavascriptExecutor) driver).executeScript("var r = [];"
                + "document.querySelectorAll('.z-grid-body tr.z-row').forEach(function (row) {"
                + "  r.push(row.innerText.replace(/\\s+/g, ' ').trim()); });"
                + "return r;");
    }

    private void choose(WebElement combobox, String item) {
        // Opens the dropdown through its button. The item is then matched by exact text in any
        // open combobox popup, not only in this combobox's popup.
        combobox.findElement(By.cssSelector(".z-combobox-btn")).click();
        waitZk();
        click(".z-combobox-pp .z-comboitem", item);
    }

    private void rule(int table, int row, String field, String operator, String value) {
        // table picks the n-th rule block of the front advanced search window, counting both the
        // six-field and the three-field layouts in document order, and row picks a rule row in it;
        // rule(2, 0, ...) is the first row of the third block.
        WebElement tr = modal().findElements(By.cssSelector(".cbx-win-advSearch-sixfields, .cbx-win-advSearch-threefields"))
                .get(table).findElements(By.cssSelector("tr.tr")).get(row);
        new Select(tr.findElements(By.tagName("select")).get(0)).selectByVisibleText(field);
        // Each select is settled before the next one is read, since every change makes a server
        // round trip.
        waitZk();
        new Select(tr.findElements(By.tagName("select")).get(1)).selectByVisibleText(operator);
        waitZk();
        // TAB moves focus out of the input so its change is sent before waitZk.
        tr.findElement(By.tagName("input")).sendKeys(value, Keys.TAB);
        waitZk();
    }

    private void searchBox(CharSequence... keys) {
        // find waits for the global search input; the keys may include ENTER or a select-all
        // chord.
        find(".cbx-global-search input").sendKeys(keys);
        waitZk();
    }

    @Test
    public void aShortcutOpensItsViewWithRows() {
        signIn("admin", "admin123");
        openShortcut("vq", "All Quotations");
        waitForText("Vendor Quotations");
        assertRows("VQ0003", "VQ0002", "VQ0001");
        assertTrue(pageText().contains("Cedar Furniture Co"));
        assertTrue(pageText().contains("410.00"));
        assertTrue(pageText().contains("Submitted"));
    }

    @Test
    public void simpleSearchNarrowsTheRowsAndClearRestoresThem() {
        signIn("admin", "admin123");
        openShortcut("vendor", "All Vendors");
        assertRows("VEN0001", "VEN0002", "VEN0003", "VEN0004");
        searchBox("blue", Keys.ENTER);
        // Only VEN0002 matches "blue"; clearing the box brings back all four seed vendors.
        assertRows("VEN0002");
        click(".cbx-searchbox-clear");
        assertRows("VEN0001", "VEN0002", "VEN0003", "VEN0004");
    }

    @Test
    public void aDateRangeNarrowsByDate() {
        signIn("admin", "admin123");
        openShortcut("vq", "All Quotations");
        LocalDate today = LocalDate.now();
        // The ranges are picked in turn on the same page, so the last step also checks that Any
        // Time brings back rows that a narrower range dropped.
        for (String range : new String[] { "Past 30 Days", "Past 12 Months", "Any Time" }) {
            choose(find(".cbx-global-search .z-combobox"), range);
            // from is the earliest date kept: 30 days back, one year back, or LocalDate.MIN for
            // Any Time, which keeps every quote.
            LocalDate from = range.startsWith("Past 30") ? today.minusDays(30)
                    : range.startsWith("Past 12") ? today.minusYears(1) : LocalDate.MIN;
            List<String> expected = new ArrayList<String>();
            for (String[] quote : new String[][] { { "VQ0003", "2026-06-12" }, { "VQ0002", "2026-05-20" },
                    { "VQ0001", "2026-05-04" } }) {
                // A quote is kept unless its date is before from, so a quote dated exactly 30 days
                // ago stays in Past 30 Days. The expected list depends on today's date and shrinks
                // as the fixed quote dates age.
                if (!LocalDate.parse(quote[1]).isBefore(from)) {
                    expected.add(quote[0]);
                }
            }
            assertRows(expected.toArray(new String[expected.size()]));
        }
    }

    @Test
    public void advancedSearchMatchesAllOrAnyRule() {
        signIn("admin", "admin123");
        openShortcut("vendor", "All Vendors");
        click("a", "Advanced Search");
        // One rule goes into the first block and one into the third. With the match mode left as
        // the window opens, only VEN0001 passes both rules.
        rule(0, 0, "Country", "is", "HK");
        rule(2, 0, "Employees", "is greater than", "100");
        // Sets the options select to 10; the final reopen checks that the window still shows that
        // value.
        new Select(modal().findElement(By.cssSelector(".cbx-win-advSearch-options select"))).selectByVisibleText("10");
        click(".z-window-modal button", "Advanced Search");
        assertRows("VEN0001");

        click("a", "Advanced Search");
        // The reopened window still holds both rules, since only the match mode changes here. With
        // Any, a vendor passing either rule is shown: VEN0001, VEN0003 and VEN0004.
        new Select(modal().findElement(By.cssSelector(".cbx-win-advSearch-match select"))).selectByVisibleText("Any");
        click(".z-window-modal button", "Advanced Search");
        assertRows("VEN0001", "VEN0003", "VEN0004");

        click("a", "Advanced Search");
        assertEquals("10", new Select(modal().findElement(By.cssSelector(".cbx-win-advSearch-options select")))
                .getFirstSelectedOption().getText());
    }

    @Test
    public void columnsAndTheFreezeSeparatorStayAfterReopeningTheView() {
        // alice makes the change, so the All Vendors view of admin keeps its columns.
        signIn("alice", "alice123");
        openShortcut("vendor", "All Vendors");
        waitForText("Delta Packaging");
        assertTrue(headers().contains("Country"));
        option("Add/Remove Columns");
        // Unticks Country, then drops the freeze separator onto Status. The checks below expect
        // the separator as the fourth list item, after Ref. No., Vendor Name and Status.
        modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')][.//*[normalize-space(text())='Country']]"
                + "//input[@type='checkbox']")).click();
        WebElement separator = modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')]"
                + "[.//*[normalize-space(text())='< Freeze Separator >']]"));
        WebElement status = modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')]"
                + "[.//*[normalize-space(text())='Status']]"));
        new Actions(driver).dragAndDrop(separator, status).perform();
        waitZk();
        click(".z-window-modal button", "Confirm");
        // Waits for the grid to redraw before leaving, so the view is not left while the change is
        // still being applied.
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> !headers().contains("Country"));

        // Going to another view and back reloads All Vendors, so the following checks read the
        // saved layout rather than the state left on the page.
        openShortcut("vendor", "Active Vendors");
        openShortcut("vendor", "All Vendors");
        waitForText("Delta Packaging");
        assertEquals(Arrays.asList("Ref. No.", "Vendor Name", "Status", "Credit Limit", "Employees", "Established",
                "Last Audit", "Preferred"), headers());
        // scrolled to the right, the columns up to the separator stay, the others give way
        ((JavascriptExecutor) driver).executeScript(
                "var s = document.querySelector('.z-frozen-inner'); s.scrollLeft = s.scrollWidth;");
        // After the scroll, Credit Limit drops out of the visible headers while the three columns
        // before the separator still lead.
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> !headers().contains("Credit Limit"));
        assertEquals(Arrays.asList("Ref. No.", "Vendor Name", "Status"), headers().subList(0, 3));
        option("Add/Remove Columns");
        List<String> items = new ArrayList<String>();
        for (WebElement item : modal().findElements(By.cssSelector("tr.z-listitem"))) {
            items.add(item.getText().trim());
        }
        // Index 3 is the row right after the three frozen columns, which matches the headers
        // checked above.
        assertEquals("< Freeze Separator >", items.get(3));
        assertFalse(modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')]"
                + "[.//*[normalize-space(text())='Country']]//input")).isSelected());
    }

    @Test
    public void sortingByTwoColumnsOrdersTheRows() {
        signIn("alice", "alice123");
        openShortcut("vendor", "All Vendors");
        assertRows("VEN0001", "VEN0002", "VEN0003", "VEN0004");
        option("Sorting");
        // The first combobox is the first sort key and the second is the next key. The second
        // Descending label belongs to the second key, so the rows sort by Status and then by
        // Credit Limit from high to low.
        List<WebElement> boxes = modal().findElements(By.cssSelector(".z-combobox"));
        choose(boxes.get(0), "Status");
        choose(boxes.get(1), "Credit Limit");
        modal().findElements(By.xpath(".//label[normalize-space(text())='Descending']")).get(1).click();
        waitZk();
        click(".z-window-modal button", "Confirm");
        assertRows("VEN0001", "VEN0002", "VEN0004", "VEN0003");
    }

    @Test
    public void theTopIconAndADropOnTheSeparatorPutAColumnWhereTheListShowsIt() {
        signIn("alice", "alice123");
        openShortcut("vendor", "Active Vendors");
        // this view has no frozen columns, so its freeze separator is the first row
        option("Add/Remove Columns");
        // The top icon moves Credit Limit to the head of the list, then Status is dropped onto the
        // separator. The headers are expected to start with Status and Credit Limit, ahead of Ref.
        // No. and Vendor Name.
        modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')][.//*[normalize-space(text())='Credit Limit']]"
                + "//span[contains(@class,'top')]")).click();
        waitZk();
        new Actions(driver).dragAndDrop(modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')]"
                + "[.//*[normalize-space(text())='Status']]")), modal().findElement(By.xpath(
                ".//tr[contains(@class,'z-listitem')][.//*[normalize-space(text())='< Freeze Separator >']]"))).perform();
        waitZk();
        click(".z-window-modal button", "Confirm");
        // The headers are read after switching to list mode.
        click("img.cbx-view-mode[src*='view_list.gif']");
        assertEquals(Arrays.asList("Status", "Credit Limit", "Ref. No.", "Vendor Name"), headers().subList(0, 4));
    }

    @Test
    public void listDetailAndGridModesEachShowTheRows() {
        signIn("admin", "admin123");
        openShortcut("vendor", "Active Vendors");
        String[] active = { "VEN0001", "VEN0002", "VEN0004" };
        assertRows(active);
        // find waits for a block row, so this checks that the view first opens showing block rows
        // with the credit amount.
        assertTrue(find("tr.cbx-blockrow").getText().matches("(?s).*Credit:\\s*250,000\\.00.*"));
        for (String mode : new String[] { "list", "detail", "grid" }) {
            click("img.cbx-view-mode[src*='view_" + mode + ".gif']");
            assertTrue(find("img.cbx-view-mode[src*='view_" + mode + "_sel.gif']").isDisplayed());
            assertRows(active);
            // Block rows must exist in grid mode and be absent in list and detail mode; mode is
            // the assertion message.
            assertEquals(mode, mode.equals("grid"), !findAll("tr.cbx-blockrow").isEmpty());
        }
    }

    @Test
    public void setAsDefaultMakesTheViewTheModulesDefaultEntry() {
        signIn("admin", "admin123");
        // The finally block sets All Vendors back as the default even when an assertion fails,
        // since the default is changed for admin.
        try {
            for (String view : new String[] { "Active Vendors", "Change History" }) {
                openShortcut("vendor", view);
                option("Set as Default");
                waitForText("Set as Default Success");
                click(".z-messagebox-window button", "OK");
                // Going home and then clicking the Vendor tab opens the module's default view,
                // whose title is checked.
                driver.get(BASE_URL + "/entry/home");
                waitZk();
                click(".z-tab", "Vendor");
                waitForText(view);
                assertEquals(view, find(".cbx-form-header-title").getText());
            }
        } finally {
            openShortcut("vendor", "All Vendors");
            option("Set as Default");
            waitForText("Set as Default Success");
        }
    }

    @Test
    public void aSearchIsSavedAsAFavouriteAndReopened() {
        signIn("alice", "alice123");
        openShortcut("vendor", "All Vendors");
        searchBox("river", Keys.ENTER);
        click("a", "Add to Favorites");
        WebElement name = modal().findElement(By.tagName("input"));
        // The name is cleared so that the first Confirm is refused with a message; the same input
        // is then typed into once the message box is closed.
        name.clear();
        click(".z-window-modal button", "Confirm");
        waitForText("Please enter a name for the favorite.");
        click(".z-messagebox-window button", "OK");

        name.sendKeys("River vendors");
        click(".z-window-modal button", "Confirm");
        openShortcut("vendor", "Active Vendors");
        clickText("River vendors");
        waitForText("(River vendors)");
        assertRows("VEN0002");
        // The spaces around the amount make it match a whole cell rather than part of a longer
        // number.
        assertTrue(rows().get(0).contains(" 80,000.00 "));
        // Reopening the favourite restores the search text as well as the rows.
        assertEquals("river", find(".cbx-global-search input").getAttribute("value"));

        // CONTROL+a selects the old text, so "acme" replaces "river". Saving under the existing
        // name asks to overwrite, and after OK the favourite shows VEN0001.
        searchBox(Keys.chord(Keys.CONTROL, "a"), "acme", Keys.ENTER);
        click("a", "Add to Favorites");
        modal().findElement(By.tagName("input")).clear();
        modal().findElement(By.tagName("input")).sendKeys("River vendors");
        click(".z-window-modal button", "Confirm");
        waitForText("A favorite of this name exists. Overwrite it?");
        click(".z-messagebox-window button", "OK");
        openShortcut("vendor", "Active Vendors");
        clickText("River vendors");
        assertRows("VEN0001");
    }

    @Test
    public void thePersonaliseWindowsOfAViewRowChangeThatView() {
        signIn("alice", "alice123");
        openShortcut("setup", "Personalized Views");
        waitForText("vqView");
        WebElement row = null;
        // The last row whose text contains vqView is used.
        for (WebElement r : findAll(".z-grid-body tr.z-row")) {
            if (r.getText().contains("vqView")) {
                row = r;
            }
        }
        row.findElement(By.xpath(".//button[normalize-space(text())='Columns']")).click();
        waitZk();
        // Unticks Currency for this view.
        modal().findElement(By.xpath(".//tr[contains(@class,'z-listitem')][.//*[normalize-space(text())='Currency']]"
                + "//input[@type='checkbox']")).click();
        click(".z-window-modal button", "OK");

        row.findElement(By.xpath(".//button[normalize-space(text())='Sorting']")).click();
        waitZk();
        // Sets Unit Price as the first sort key and picks the first Descending label, which
        // belongs to that key.
        choose(modal().findElements(By.cssSelector(".z-combobox")).get(0), "Unit Price");
        modal().findElements(By.xpath(".//label[normalize-space(text())='Descending']")).get(0).click();
        waitZk();
        click(".z-window-modal button", "OK");

        row.findElement(By.xpath(".//button[normalize-space(text())='Search']")).click();
        waitZk();
        // Adds a search rule that keeps only the rows whose Currency is USD.
        rule(0, 0, "Currency", "is", "USD");
        click(".z-window-modal button", "OK");

        // The changes show up in the view of the VQ module: Currency is hidden, and only VQ0001
        // and VQ0002 pass the search, in that order.
        openShortcut("vq", "All Quotations");
        assertFalse(headers().contains("Currency"));
        assertRows("VQ0001", "VQ0002");
    }

    @Test
    public void theHistoryViewListsTheChangesOfASavedDocumentAndSearchesThem() {
        signIn("admin", "admin123");
        openVendor("VEN0004");
        // Changes Short Name to DLT and Employees to 19. TAB sends each value before the next
        // field is edited.
        for (String[] change : new String[][] { { "Short Name", "DLT" }, { "Employees", "19" } }) {
            WebElement input = field(change[0]).findElement(By.tagName("input"));
            input.clear();
            input.sendKeys(change[1], Keys.TAB);
            waitZk();
        }
        clickText("Save");
        waitForText("The document has been saved.");
        click(".z-messagebox-window button", "OK");

        openShortcut("vendor", "Change History");
        waitForText("DLT");
        // Each history row reads as ref no, entity, field id, old value, new value and user. For
        // example, shortName goes from DELTA to DLT.
        assertTrue(rows().stream().anyMatch(r -> r.startsWith("VEN0004 vendor shortName DELTA DLT Administrator")));
        assertTrue(rows().stream().anyMatch(r -> r.startsWith("VEN0004 vendor employees 18 19 Administrator")));
        // The date fields were not edited, so they must have no history rows for this document.
        assertFalse(rows().stream().anyMatch(r -> r.matches("VEN0004 vendor (establishedOn|lastAuditOn) .*")));

        click("a", "Advanced Search");
        // Both rules go into the same block, one row each. With the match mode as the window
        // opens, only one row, the shortName change of VEN0004, passes both.
        rule(0, 0, "Ref. No.", "is", "VEN0004");
        rule(0, 1, "Field", "is", "shortName");
        click(".z-window-modal button", "Advanced Search");
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> rows().size() == 1);
        assertTrue(rows().get(0).startsWith("VEN0004 vendor shortName DELTA DLT"));

        click("a", "Advanced Search");
        new Select(modal().findElement(By.cssSelector(".cbx-win-advSearch-match select"))).selectByVisibleText("Any");
        click(".z-window-modal button", "Advanced Search");
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> rows().size() > 1);
        assertTrue(rows().stream().anyMatch(r -> r.startsWith("VEN0004 vendor employees 18 19")));
        // With Any, every row shown must be of VEN0004 or be a shortName change, and the employees
        // change of VEN0004 must be among them.
        assertTrue(rows().stream().allMatch(r -> r.startsWith("VEN0004") || r.contains(" shortName ")));
    }

    @Test
    public void advancedSearchOnALookupGrid() {
        signIn("admin", "admin123");
        openVendor("VEN0003");
        // Opens the lookup window of Related Vendors; its grid lists the four seed vendors.
        field("Related Vendors").findElement(By.cssSelector(".c-selectionbox-btn")).click();
        waitZk();
        assertRows("VEN0001", "VEN0002", "VEN0003", "VEN0004");
        click(".z-window-modal a", "Advanced");
        // The same rules as in the vendor view give the same results inside the lookup window.
        rule(0, 0, "Country", "is", "HK");
        rule(2, 0, "Employees", "is greater than", "100");
        click(".z-window-modal button", "Advanced Search");
        assertRows("VEN0001");

        click(".z-window-modal a", "Advanced");
        new Select(modal().findElement(By.cssSelector(".cbx-win-advSearch-match select"))).selectByVisibleText("Any");
        click(".z-window-modal button", "Advanced Search");
        assertRows("VEN0001", "VEN0003", "VEN0004");
        // Cancel closes the lookup window without choosing a vendor.
        click(".z-window-modal button", "Cancel");
    }
}
