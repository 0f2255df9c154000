/*
 * Exercises form grids and popups end to end in a browser as several test users, with locators
 * written as XPath over the ZK markup. The private helpers share one pattern: act, then waitZk or
 * a WebDriverWait, so the next lookup sees the updated page. openByBookmark reaches a document
 * through its URL fragment, leaveForm goes back to the vendor module and dismisses any
 * leave-without-saving box, and type, input and save handle field edits. Each test puts back the
 * data it changed, for example by restoring a short name or deleting the rows it added.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Form grids, the change history, the configured popups, linked documents and personalised-view
 * documents (jobs J21, J31, J34-J36, J48). Every test puts back what it changes and leaves the
 * form it opened.
 */
public class PopupIT extends BrowserTestBase {

    /**
     * Matches any modal ZK window; the tests narrow it by title or child element.
     */
    private static final String MODAL = "//div[contains(@class,'z-window-modal')]";

    /** The rows of the vendor form's contacts grid. */
    private static final String CONTACTS = "//div[contains(@class,'z-grid')][.//th[normalize-space()='Primary']]"
            + "//tr[contains(@class,'z-row')]";

    /** Opens a document through its bookmark, as a pasted link does. */
    private void openByBookmark(String moduleId, String docId, String shownText) {
        // Each UTF-8 byte becomes two upper-case hex digits, so '=' turns into 3D and the text
        // doubles in length; the result follows the # of the module URL.
        StringBuilder hex = new StringBuilder();
        for (byte b : ("act=OpenDocAction&moduleId=" + moduleId + "&docId=" + docId).getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        driver.get(BASE_URL + "/entry/" + moduleId + "#" + hex);
        // A second waitZk follows the text check so that any ZK work still running once the
        // document shows has finished.
        waitZk();
        waitForText(shownText);
        waitZk();
    }

    /** Leaves the form through the tab of the vendor module, discarding what was not saved. */
    private void leaveForm() {
        clickVisible(By.xpath("//*[contains(@class,'cbx-topnav')]//a[normalize-space()='Vendor']"));
        // Polls until the form's Ref. No. label is gone. On each round any OK button in a message
        // box is clicked, accepting the loss of unsaved changes. WebDriverException is ignored
        // because the box can vanish between the lookup and the click.
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> {
            List<WebElement> ok = d.findElements(By.xpath("//div[contains(@class,'z-messagebox-window')]"
                    + "//button[normalize-space()='OK']"));
            if (!ok.isEmpty()) {
                ok.get(0).click();
            }
            return !pageText().contains("Ref. No.:");
        });
        waitZk();
    }

    private void type(WebElement input, String text) {
        input.clear();
        // TAB leaves the field, so ZK sends the change before waitZk returns.
        input.sendKeys(text, Keys.TAB);
        waitZk();
    }

    private WebElement input(String label) {
        // Takes the input or textarea in the cell right after the label cell; the label is given
        // without its colon, so 'Vendor Name' matches 'Vendor Name:'.
        return visible(By.xpath("//td[div/span[normalize-space()='" + label + ":']]/following-sibling::td[1]"
                + "//*[self::input or self::textarea]"));
    }

    private void save() {
        clickVisible(By.xpath("//*[normalize-space(text())='Save']"));
        waitForText("The document has been saved.");
        // Closes the saved message, then waits for the form to show again.
        clickVisible(By.cssSelector(".z-messagebox-window button"));
        waitForText("Vendor Name:");
    }

    /** @return the names typed in the contacts grid. */
    private List<String> contactNames() {
        // td[3] is the contact's name column; values come from the value attribute, because inputs
        // carry no text.
        return driver.findElements(By.xpath(CONTACTS + "/td[3]//input")).stream().map(i -> i.getAttribute("value"))
                .collect(Collectors.toList());
    }

    private void waitUntilGone(String xpath) {
        // Done when no match is displayed, including when nothing matches at all.
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> d
                .findElements(By.xpath(xpath)).stream().noneMatch(WebElement::isDisplayed));
    }

    @Test
    public void j31GridRowsAreAddedAndDeletedAndShownInTheDetailAndEnlargedPopupsAndAMatrix() {
        signIn("admin", "admin123");
        openVendor("VEN0003");
        clickVisible(By.xpath("//a[normalize-space()='Add Contact']"));
        // Two rows are added: the second to last gets a name that is kept, the last one is deleted
        // before the save.
        clickVisible(By.xpath("//a[normalize-space()='Add Contact']"));
        List<WebElement> rows = driver.findElements(By.xpath(CONTACTS));
        // n counts the existing rows plus the two new ones, so after the save one added row
        // remains and the grid holds n - 1.
        int n = rows.size();
        type(rows.get(n - 2).findElement(By.xpath("td[3]//input")), "Grid Keep");
        type(rows.get(n - 1).findElement(By.xpath("td[3]//input")), "Grid Drop");
        rows.get(n - 1).findElement(By.cssSelector(".cbx-grid-selection-del")).click();
        waitZk();
        save();
        assertEquals(n - 1, contactNames().size());
        assertTrue(contactNames().contains("Grid Keep"));
        assertFalse(contactNames().contains("Grid Drop"));

        clickVisible(By.xpath("//a[normalize-space()='Contact Details']"));
        WebElement detail = visible(By.xpath(MODAL + "[.//div[normalize-space()='Contact Details']]"));
        assertTrue(detail.getText().contains("Nationality") && detail.getText().contains("WeChat ID"));
        assertTrue(detail.getText().contains("Grid Keep"));
        clickVisible(By.xpath(MODAL + "//button[normalize-space()='OK']"));

        clickVisible(By.xpath("//a[normalize-space()='Enlarge']"));
        assertTrue(visible(By.xpath(MODAL)).getText().contains("WeChat ID"));
        clickVisible(By.xpath("//a[normalize-space()='Back to Form']"));
        visible(By.xpath("//a[normalize-space()='Enlarge']"));

        // The kept row is found by its value, since its position may change after a save.
        WebElement keep = driver.findElement(By.xpath(CONTACTS + "[td[3]//input[@value='Grid Keep']]"));
        keep.findElement(By.cssSelector(".cbx-grid-selection-del")).click();
        waitZk();
        save();
        assertFalse(contactNames().contains("Grid Keep"));
        leaveForm();

        openByBookmark("vq", "vq-002", "Prices by Colour");
        String matrix = visible(By.xpath("//div[contains(@class,'z-grid')][.//th[normalize-space()='Colour']]"))
                .getText();
        assertTrue(matrix.contains("1000 pcs unit price") && matrix.contains("5000 pcs unit price"));
        WebElement navy = driver.findElement(By.xpath("//tr[contains(@class,'z-row')][td[normalize-space()='Navy']]"));
        // The non-checkbox inputs of the Navy row are its two price cells, in column order.
        assertEquals(List.of("3.60", "3.25"), navy.findElements(By.cssSelector("input:not([type=checkbox])"))
                .stream().map(i -> i.getAttribute("value")).collect(Collectors.toList()));
        leaveForm();
    }

    @Test
    public void j34HistoryListsTheFieldChangedByTheLastSave() {
        signIn("admin", "admin123");
        openVendor("VEN0001");
        type(input("Short Name"), "ACME-HIST");
        save();
        clickVisible(By.xpath("//a[normalize-space()='History']"));
        WebElement history = visible(By.xpath(MODAL + "[.//div[normalize-space()='Change History']]"));
        // Waits on the modal's text, as the history can load after the window opens.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> history.getText().contains("ACME-HIST"));
        WebElement row = history.findElement(By.xpath(".//tr[contains(@class,'z-row')][contains(.,'ACME-HIST')]"));
        // (?s) lets .* cross line breaks, so the user, the field, the old value and the new value
        // only need to appear in that order in the row.
        assertTrue(row.getText(), row.getText().matches("(?s).*Administrator.*shortName.*ACME.*ACME-HIST.*"));
        clickVisible(By.xpath(MODAL + "//button[normalize-space()='Close']"));
        // Restores the short name and saves again, leaving the record as it was.
        type(input("Short Name"), "ACME");
        save();
        leaveForm();
    }

    @Test
    public void j35RelatedDocumentsBasketAndSingleSelectionPopupsWork() {
        signIn("admin", "admin123");
        openVendor("VEN0002");
        clickVisible(By.xpath("//a[normalize-space()='Related Documents']"));
        WebElement related = visible(By.xpath(MODAL + "[.//div[normalize-space()='Related Documents']]"));
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> related.getText().contains("VQ0002"));
        assertTrue(related.getText().contains("Cotton bath towel 70x140cm"));
        assertFalse(related.getText().contains("VQ0001"));
        clickVisible(By.xpath(MODAL + "//a[normalize-space()='Close']"));
        // The modal must be gone before leaveForm clicks the module tab beneath it.
        waitUntilGone(MODAL);
        leaveForm();

        // The header count is expected to be 2 before the removal and 1 after it.
        assertEquals("2", find(".cbx-header-basket").getText());
        click(".cbx-header-basket");
        WebElement basket = visible(By.xpath(MODAL + "[.//div[normalize-space()='Basket']]"));
        assertTrue(basket.getText().contains("VEN0002") && basket.getText().contains("VEN0003"));
        // Only VEN0003 is ticked, so Remove from Basket takes out just that one.
        basket.findElement(By.xpath(".//tr[contains(@class,'z-row')][contains(.,'VEN0003')]//input[@type='checkbox']"))
                .click();
        waitZk();
        clickVisible(By.xpath(MODAL + "//*[normalize-space(text())='Remove from Basket']"));
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> !basket.getText().contains("VEN0003"));
        assertEquals("1", find(".cbx-header-basket").getText());
        clickVisible(By.xpath(MODAL + "//a[normalize-space()='VEN0002']"));
        waitForText("Vendor Name:");
        assertEquals("Blue River Textiles", input("Vendor Name").getAttribute("value"));
        // Opening a document from the basket also closes the basket modal.
        assertTrue(driver.findElements(By.xpath(MODAL)).stream().noneMatch(WebElement::isDisplayed));
        leaveForm();

        openByBookmark("vq", "vq-003", "Item:");
        // Clears the current selection, then the picker button opens the single-selection list;
        // clicking a row picks it and closes the list.
        clickVisible(By.cssSelector(".c-selectionblock-del"));
        clickVisible(By.cssSelector(".c-selectionbox-btn"));
        clickVisible(By.xpath(MODAL + "//tr[contains(@class,'z-row')][contains(.,'Delta Packaging')]"));
        waitUntilGone(MODAL);
        assertTrue(visible(By.cssSelector(".c-selectionblock")).getText().startsWith("Delta Packaging"));
        leaveForm();
    }

    @Test
    public void j36LinkedCellOpensItsDocumentInAPopupThatWarnsOnCloseAndTheForumIconItsMessages() {
        signIn("admin", "admin123");
        openVendor("VEN0002");
        clickVisible(By.xpath("//a[normalize-space()='Related Documents']"));
        // The image in the VQ0002 row opens that document in a popup window rather than in the
        // main form.
        clickVisible(By.xpath(MODAL + "//tr[contains(@class,'z-row')][contains(.,'VQ0002')]//img"));
        String popup = "//div[contains(@class,'cnt-popup-doc-win')]";
        By itemInput = By.xpath(popup + "//td[div/span[normalize-space()='Item:']]/following-sibling::td[1]//input");
        WebElement item = visible(itemInput);
        assertEquals("Cotton bath towel 70x140cm", item.getAttribute("value"));
        type(item, "Changed towel");
        // Closing with a changed field asks first: Cancel keeps the popup and the typed value, and
        // the second close with OK shuts it without saving.
        clickVisible(By.xpath(popup + "//div[contains(@class,'z-window-modal-close')]"));
        waitForText("The document has unsaved changes. Leave it anyway?");
        clickVisible(By.xpath("//div[contains(@class,'z-messagebox-window')]//button[normalize-space()='Cancel']"));
        assertEquals("Changed towel", visible(itemInput).getAttribute("value"));
        clickVisible(By.xpath(popup + "//div[contains(@class,'z-window-modal-close')]"));
        clickVisible(By.xpath("//div[contains(@class,'z-messagebox-window')]//button[normalize-space()='OK']"));
        waitUntilGone(popup);

        // The link in the same row opens the document in the main area, where the item still holds
        // its stored value, so the popup's change was not saved.
        clickVisible(By.xpath(MODAL + "//a[normalize-space()='VQ0002']"));
        waitForText("Prices by Colour");
        assertEquals("Cotton bath towel 70x140cm", input("Item").getAttribute("value"));
        leaveForm();

        clickVisible(By.xpath("//a[normalize-space()='All Vendors']"));
        clickVisible(By.xpath("//tr[contains(@class,'z-row')][contains(.,'VEN0002')]"
                + "//div[contains(@class,'cnt-grid-icons')]/img[2]"));
        WebElement forum = visible(By.xpath(MODAL + "[.//div[normalize-space()='Discussion']]"));
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> forum.getText().contains(
                "Please review the credit limit of VEN0002"));
        // Only that document's messages are expected, so unrelated text must be absent.
        assertFalse(forum.getText().contains("Welcome"));
    }

    @Test
    public void j48PreferencesSaveTheUserNameShownInTheHeader() {
        signIn("alice", "alice123");
        click(".cbx-header-user");
        WebElement name = input("Name");
        assertEquals("Alice Chan", name.getAttribute("value"));
        // Saving an empty name must fail on the mandatory check before a valid name is saved.
        type(name, "");
        clickVisible(By.xpath(MODAL + "//button[normalize-space()='Save']"));
        waitForText("Name: is mandatory.");
        type(input("Name"), "Alice C. Chan");
        clickVisible(By.xpath(MODAL + "//button[normalize-space()='Save']"));
        waitForText("Your preferences have been saved.");
        clickVisible(By.cssSelector(".z-messagebox-window button"));
        assertEquals("Alice C. Chan", find(".cbx-header-user").getText());

        // A fresh sign-in must show the stored name; the original name is then put back.
        signIn("alice", "alice123");
        assertEquals("Alice C. Chan", find(".cbx-header-user").getText());
        click(".cbx-header-user");
        type(input("Name"), "Alice Chan");
        clickVisible(By.xpath(MODAL + "//button[normalize-space()='Save']"));
        clickVisible(By.cssSelector(".z-messagebox-window button"));
        assertEquals("Alice Chan", find(".cbx-header-user").getText());
    }

    @Test
    public void j21PersonalisedViewRowCreatesItsDocumentAndThenOpensIt() {
        signIn("admin", "admin123");
        driver.get(BASE_URL + "/entry/setup");
        waitZk();
        clickVisible(By.xpath("//a[normalize-space()='Personalized Views']"));
        clickVisible(By.xpath("//div[contains(@class,'z-grid')]//a[normalize-space()='Active Vendors']"));
        waitForText("Base View:");
        // The opened row shows its base view id and its stored name.
        assertTrue(pageText().contains("view-vendor-active"));
        assertEquals("vendorActiveView", input("Name").getAttribute("value"));
        // Like the preferences, an empty name must be refused before the real one is saved again.
        type(input("Name"), "");
        clickVisible(By.xpath("//*[normalize-space(text())='Save']"));
        waitForText("Name: is mandatory.");
        assertFalse(pageText().contains("The document has been saved."));
        type(input("Name"), "vendorActiveView");
        clickVisible(By.xpath("//*[normalize-space(text())='Save']"));
        waitForText("The document has been saved.");
        clickVisible(By.cssSelector(".z-messagebox-window button"));
        // The reference number is read from the first text that starts with PSV, shown once the
        // document has been saved.
        String refNo = visible(By.xpath("//*[starts-with(normalize-space(text()),'PSV')]")).getText().trim();

        // Opening the same view row again must show the document with that reference number.
        driver.get(BASE_URL + "/entry/setup");
        waitZk();
        clickVisible(By.xpath("//a[normalize-space()='Personalized Views']"));
        clickVisible(By.xpath("//div[contains(@class,'z-grid')]//a[normalize-space()='Active Vendors']"));
        waitForText("Base View:");
        assertTrue(pageText().contains(refNo));
    }
}
