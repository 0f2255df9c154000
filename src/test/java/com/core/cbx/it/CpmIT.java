/*
 * Drives the CPM features of vendor documents through the browser, each test signing in as the
 * administrator and working on seeded vendor records. The private helpers find things by XPath
 * over ZK's rendered classes and visible text: the task list window, a task's cell by the text of
 * its row and the link of the task, the value cell of a labelled field, and an entry of a combobox
 * popup. Most clicks go through clickVisible, which retries until the element takes the click and
 * then waits for ZK, so each step starts after the server's answer is on the page. In j40 and j42
 * the later assertions depend on what the earlier steps of the same test saved on the server.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * CPM (jobs J39-J42): the CPM panel of a vendor form and its task list, applying a template,
 * editing and replanning tasks, the CPM icon of the vendor view and the CPM tracker view with its
 * batch update. VEN0004 is changed by j40 only, the tasks "Sample approval" of VEN0001 and VEN0002
 * by j42 only; VEN0003 has no CPM.
 */
public class CpmIT extends BrowserTestBase {

    /**
     * Helpers that prefix this match inside any window with this class, so planEnds collects the
     * cells of every such window that is open; each test closes the list before it leaves the
     * form.
     */
    private static final String TASK_LIST = "//div[contains(@class,'cpm-task-window')]";

    /** A column of the window that adds and removes the columns of a view. */
    private static final String COLUMN = "//tr[contains(@class,'z-listitem')]";

    /** Opens the task list from the CPM panel of the form, once the panel has appeared. */
    private void expandCpm() {
        clickVisible(By.cssSelector(".cpm-widget-exp"));
        // Waiting for the window here matters because planEnds reads with findElements, which does
        // not wait and would return an empty list if the window were not yet rendered.
        visible(By.xpath(TASK_LIST));
    }

    private void closeTaskList() {
        // The Close entry is looked up inside the task list only, so a Close entry of another menu
        // on the page is not taken.
        clickVisible(By.xpath(TASK_LIST + "//*[contains(@class,'z-menuitem')][normalize-space()='Close']"));
    }

    /** @return the cell of the task in the strip of the row (a record or a view row). */
    private WebElement task(String row, String taskName) {
        // The row is any table row that has a text node equal to the label, and the cell is the
        // task cell of that row holding a link with the task name; visible returns the first shown
        // match and waits up to 15 seconds for one.
        return visible(By.xpath("//tr[.//text()[normalize-space()='" + row + "']]//td[contains(@class,"
                + "'cpm-task-cell')][.//a[normalize-space()='" + taskName + "']]"));
    }

    /** @return the plan end dates of the tasks of the task list, in order. */
    private List<String> planEnds() {
        // Returns the cells rendered at this moment in document order, which the assertions take
        // as the task order; it is empty if the list is not shown.
        return driver.findElements(By.xpath(TASK_LIST + "//td[contains(@class,'cpm-task-cell')]"
                + "/div[contains(@class,'cpm-task-plan')]")).stream().map(WebElement::getText)
                .collect(Collectors.toList());
    }

    private void chooseInCombobox(WebElement box, String entry) {
        // The button is clicked directly, without a ZK wait, and clickVisible below then waits up
        // to 15 seconds for the entry to show in the popup.
        box.findElement(By.cssSelector(".z-combobox-btn")).click();
        // translate turns no-break spaces into plain spaces before normalize-space, which alone
        // does not treat them as spaces, so an entry shown with them still equals the given text.
        clickVisible(By.xpath("//div[contains(@class,'z-combobox-pp')]//tr[contains(@class,'z-comboitem')]"
                + "[normalize-space(translate(., '\u00a0', ' '))='" + entry + "']"));
    }

    private void typeDate(WebElement box, String date) {
        WebElement input = box.findElement(By.cssSelector("input.z-datebox-inp"));
        input.clear();
        // TAB moves the focus out of the datebox so its change is sent to the server; waitZk then
        // waits until the server has taken the value.
        input.sendKeys(date, Keys.TAB);
        waitZk();
    }

    /** @return the value cell of the field of the window whose label is the text (without the colon). */
    private WebElement field(String window, String label) {
        // The label is matched with its colon added, so "Status" finds the span "Status:";
        // findElement does not wait, so the window must already be shown, as j42 ensures with
        // visible(popup) first.
        return driver.findElement(By.xpath(window + "//td[div/span[normalize-space()='" + label
                + ":']]/following-sibling::td[1]"));
    }

    private void leaveForm() {
        // Unlike the leaveForm of DocumentIT, this does not wait for the form to go or answer an
        // unsaved-changes warning, so it is only called after the task list was saved or left
        // unedited.
        clickVisible(By.xpath("//*[contains(@class,'cbx-topnav')]//a[normalize-space()='Vendor']"));
    }

    @Test
    public void j39CpmPanelShowsTheTaskSummaryAndOpensTheTaskList() {
        signIn("admin", "admin123");
        openVendor("VEN0001");
        // The chips are read in document order, so the assertion checks both the names and the
        // order of the four tasks of the summary.
        List<String> chips = visible(By.cssSelector(".cpm-widget-panel")).findElements(By.cssSelector(
                ".cpm-summary-info")).stream().map(WebElement::getText).collect(Collectors.toList());
        assertEquals(Arrays.asList("Registration", "Document check", "Factory audit", "Sample approval"), chips);

        // Minimizing must hide the panel; the minimized button then brings it back, which
        // expandCpm needs because its expand button sits on the panel.
        clickVisible(By.cssSelector(".cpm-widget-min"));
        assertFalse(driver.findElement(By.cssSelector(".cpm-widget-panel")).isDisplayed());
        clickVisible(By.cssSelector(".cpm-minimized-button"));

        expandCpm();
        assertTrue(visible(By.xpath(TASK_LIST + "//td[contains(@class,'cpm-item-title')]")).getText()
                .contains("VEN0001 Acme Trading Ltd"));
        assertEquals("2026-01-30", task("VEN0001 Acme Trading Ltd", "Factory audit")
                .findElement(By.cssSelector(".cpm-task-plan")).getText());
        // The actual cell holds either a date or a status word; here the Factory audit task shows
        // the word, while j40 reads a date from the same class.
        assertEquals("Critical", task("VEN0001 Acme Trading Ltd", "Factory audit")
                .findElement(By.cssSelector(".cpm-task-actual")).getText());
        closeTaskList();
        leaveForm();
    }

    @Test
    public void j40AppliedTemplateIsPlannedAndEditedTasksAreKeptAndReplanned() {
        signIn("admin", "admin123");
        openVendor("VEN0004");
        expandCpm();
        String record = "VEN0004 Delta Packaging";
        // Ticking the record's checkbox chooses it for the menu action that follows.
        clickVisible(By.cssSelector(".cpm-item-check input"));
        clickVisible(By.xpath(TASK_LIST + "//*[contains(@class,'z-menuitem')][normalize-space()='Apply Template']"));
        clickVisible(By.cssSelector(".z-window-modal .cbx-searchbox-search"));
        clickVisible(By.xpath("//tr[contains(@class,'z-row')][.//text()[normalize-space()='Vendor onboarding']]"
                + "//input[@type='checkbox']"));
        // Clicking the label toggles its checkbox, so the template replaces the record's tasks
        // instead of adding to them.
        clickVisible(By.xpath("//label[normalize-space()='Delete existing tasks']"));
        clickVisible(By.xpath("//button[normalize-space()='Confirm']"));
        // created on 2026-01-05; the tasks end 3, 10, 24 and 38 days later
        assertEquals(Arrays.asList("2026-01-08", "2026-01-15", "2026-01-29", "2026-02-12"), planEnds());

        // Edit turns the task cells into inputs; the two calls below set the status and the actual
        // end inside the Registration cell.
        clickVisible(By.xpath(TASK_LIST + "//button[normalize-space()='Edit']"));
        chooseInCombobox(task(record, "Registration"), "Approved");
        typeDate(task(record, "Registration"), "2026-01-12");
        clickVisible(By.xpath(TASK_LIST + "//button[normalize-space()='Save']"));
        closeTaskList();
        leaveForm();
        // Reopening the vendor makes the following checks read what the server saved, not what the
        // edited page still shows.
        openVendor("VEN0004");
        expandCpm();
        assertEquals("2026-01-12", task(record, "Registration").findElement(By.cssSelector(".cpm-task-actual"))
                .getText());
        // Exactly one image whose source ends in right.png must be in the cell once the task is
        // approved.
        assertEquals(1, task(record, "Registration").findElements(By.cssSelector("img[src$='right.png']")).size());

        // The reopened form shows the record unticked, so it is ticked again before the menu
        // action.
        clickVisible(By.cssSelector(".cpm-item-check input"));
        clickVisible(By.xpath(TASK_LIST + "//*[contains(@class,'z-menuitem')][normalize-space()='Refresh Plan Date']"));
        // Registration ended 4 days after its plan: the later tasks move by 4 days
        assertEquals(Arrays.asList("2026-01-08", "2026-01-19", "2026-02-02", "2026-02-16"), planEnds());
        closeTaskList();
        leaveForm();
    }

    @Test
    public void j41CpmIconOfTheViewOpensTheTaskListOrWarns() {
        signIn("admin", "admin123");
        openVendorView("All Vendors");
        // The icon in VEN0002's row opens that document's task list straight from the view,
        // without opening the form.
        clickVisible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='VEN0002']]"
                + "//img[contains(@src,'cpm-light.gif')]"));
        assertEquals("Waived", task("VEN0002 Blue River Textiles", "Factory audit").findElement(By.cssSelector(
                ".cpm-task-block")).getText());
        closeTaskList();

        // VEN0003 has no CPM, so the same icon brings a message box instead of a task list; the
        // test closes it so no modal stays open.
        clickVisible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='VEN0003']]"
                + "//img[contains(@src,'cpm-light.gif')]"));
        waitForText("No CPM template has been applied to this document.");
        click(".z-messagebox-window button");
    }

    @Test
    public void j42TrackerViewShowsTheStripsAndUpdatesTheChosenRowsInABatch() {
        signIn("admin", "admin123");
        openVendorView("Vendor CPM Tracker");
        WebElement row = visible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='VEN0001']]"));
        // The row of VEN0001 shows the country code HK and four task cells, and the tracker must
        // have no row for VEN0003.
        assertTrue(row.getText().contains("HK"));
        assertEquals(4, row.findElements(By.cssSelector(".cpm-task-cell")).size());
        assertTrue(findAll("tr.z-row").stream().noneMatch(r -> r.getText().contains("VEN0003")));

        clickText("Options");
        clickText("Add/Remove Columns");
        // Each click toggles a column: Country is taken off and Last Audit put on, as the checks
        // on the reloaded row show.
        clickVisible(By.xpath(COLUMN + "[.//text()[normalize-space()='Country']]//input[@type='checkbox']"));
        clickVisible(By.xpath(COLUMN + "[.//text()[normalize-space()='Last Audit']]//input[@type='checkbox']"));
        clickVisible(By.xpath("//button[normalize-space()='Confirm']"));
        // The row is looked up again because the grid is rendered anew after the columns change,
        // and the old element would be stale.
        row = visible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='VEN0001']]"));
        assertFalse(row.getText().contains("HK"));
        assertTrue(row.getText().contains("2026-06-30"));

        // Both rows are ticked; the batch update acts on the ticked rows only.
        for (String refNo : Arrays.asList("VEN0001", "VEN0002")) {
            clickVisible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='" + refNo + "']]"
                    + "//input[@type='checkbox']"));
        }
        clickText("Batch Update");
        // The popup is found by its title text, so the task rows and fields below are searched
        // inside it alone.
        String popup = "//div[contains(@class,'z-window-modal')][.//text()[normalize-space()='Batch Update of CPM Tasks']]";
        visible(By.xpath(popup));
        clickVisible(By.xpath(popup + "//tr[contains(@class,'z-row')][.//text()[normalize-space()='Sample approval']]"
                + "//input[@type='checkbox']"));
        // Choosing Rejected with no other value set is refused with the mandatory-field reason,
        // and the popup stays open for the second try.
        chooseInCombobox(field(popup, "Status"), "Rejected");
        clickVisible(By.xpath(popup + "//button[normalize-space()='Update']"));
        waitForText("Reason: Please fill in the mandatory fields.");

        chooseInCombobox(field(popup, "Status"), "Approved");
        typeDate(field(popup, "Actual End"), "2026-02-20");
        clickVisible(By.xpath(popup + "//button[normalize-space()='Update']"));
        // The popup going away is the sign that the update passed; the wait ends when no element
        // matches it.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> d.findElements(By.xpath(popup)).isEmpty());
        for (String refNo : Arrays.asList("VEN0001", "VEN0002")) {
            // Each of the two ticked rows must now show the same actual end and one right.png
            // image in its Sample approval cell.
            WebElement sample = visible(By.xpath("//tr[contains(@class,'z-row')][.//a[normalize-space()='" + refNo
                    + "']]//td[contains(@class,'cpm-task-cell')][.//a[normalize-space()='Sample approval']]"));
            assertEquals("2026-02-20", sample.findElement(By.cssSelector(".cpm-task-actual")).getText());
            assertEquals(1, sample.findElements(By.cssSelector("img[src$='right.png']")).size());
        }
    }
}
