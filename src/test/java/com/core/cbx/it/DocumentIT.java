/*
 * Runs vendor documents through their form in the browser: opening from the view and from a
 * bookmark, favourites, saving and a refused save, the warning on leaving unsaved changes, each
 * kind of field, per-user access and custom fields, with the quotation form used in a few steps.
 * The helpers find a field by its label text and read or type into the table cell that follows the
 * label's cell; typing, choosing and saving each end with a wait, so the next read sees the
 * server's answer. leaveForm and answerWarning go together: leaving a changed form stops at the
 * warning, and answerWarning must then close it with Cancel or OK. Changes saved by a test stay on
 * the server, except that j28 saves the old phone number back.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The vendor form: open, edit, save, leave, its field types, its access rules and custom fields
 * (jobs J26-J30, J37, J38). Every test leaves the form before it ends, so that no document stays
 * held for another user.
 */
public class DocumentIT extends BrowserTestBase {

    /** Leaves the form through the tab of the vendor module: the form goes, or a warning comes. */
    private void leaveForm() {
        clickVisible(By.xpath("//*[contains(@class,'cbx-topnav')]//a[normalize-space()='Vendor']"));
        // WebDriverException is ignored because the body may be replaced while pageText reads it;
        // the wait ends on either outcome, so after a change the caller must answer the warning.
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> !pageText()
                .contains("Vendor Name:") || pageText().contains("unsaved changes"));
        // The check looks only for the vendor form's label, which is why j29 waits for the
        // quotation's own text to go after leaving a quotation.
        waitZk();
    }

    /** Closes the warning about unsaved changes with the button, and waits until the form is gone. */
    private void answerWarning(String button) {
        waitForText("The document has unsaved changes. Leave it anyway?");
        clickVisible(By.xpath("//div[contains(@class,'z-messagebox-window')]//button[normalize-space()='" + button
                + "']"));
        // After Cancel the form stays, so nothing waits; after OK the form must be gone before the
        // next step opens another document.
        if ("OK".equals(button)) {
            new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> !pageText()
                    .contains("Vendor Name:"));
            waitZk();
        }
    }

    private void showFavoriteDocuments() {
        // The Favorite Searches combobox is found by the value of its input, and its button opens
        // the list from which the Favorite Documents entry is taken.
        clickVisible(By.xpath("//i[contains(@class,'z-combobox')][input[@value='Favorite Searches']]"
                + "/i[contains(@class,'z-combobox-btn')]"));
        clickVisible(By.xpath("//tr[contains(@class,'z-comboitem')]" + textIs("Favorite Documents")));
    }

    /** @return an XPath test that the node's text, its no-break spaces as spaces, is the text. */
    private static String textIs(String text) {
        // textIs("Favorite Documents") also matches an item shown with a no-break space between
        // the words, since translate turns it into a plain space before normalize-space.
        return "[normalize-space(translate(., '\u00a0', ' '))='" + text + "']";
    }

    /** @return the value cell of the field whose label is the text (without the colon). */
    private WebElement field(String label) {
        // Searches the whole page and takes the first match in document order; findElement does
        // not wait, so the form must already be shown.
        return driver.findElement(By.xpath("//td[div/span[normalize-space()='" + label
                + ":']]/following-sibling::td[1]"));
    }

    private WebElement input(String label) {
        // Takes the first input or textarea of the cell, so multi-line fields such as Remarks are
        // typed and read through the same helpers.
        return field(label).findElement(By.cssSelector("input, textarea"));
    }

    private void type(String label, String text) {
        WebElement input = input(label);
        input.clear();
        // TAB moves the focus out so the field's change is sent to the server, and waitZk waits
        // for its answer.
        input.sendKeys(text, Keys.TAB);
        waitZk();
    }

    /** Chooses the entry of the dropdown of the field and @return the entries it offered. */
    private List<String> choose(String label, String entry) {
        By item = By.xpath("//tr[contains(@class,'z-comboitem')]" + textIs(entry));
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> {
            // The button is clicked only when the entry is not shown, so a popup that already
            // shows it is left open; if a poll still finds no entry, a later poll clicks the
            // button again.
            if (d.findElements(item).stream().noneMatch(WebElement::isDisplayed)) {
                field(label).findElement(By.cssSelector(".z-combobox-btn")).click();
                waitZk();
            }
            return d.findElements(item).stream().anyMatch(WebElement::isDisplayed);
        });
        // The entries are read while the popup is open, before the click below closes it; no-break
        // spaces become spaces and ends are trimmed, so j30 gets "- None -" as the first entry.
        List<String> entries = driver.findElements(By.cssSelector(".z-combobox-pp .z-comboitem")).stream()
                .filter(WebElement::isDisplayed).map(e -> e.getText().replace('\u00a0', ' ').trim())
                .collect(Collectors.toList());
        clickVisible(item);
        return entries;
    }

    /** Opens the quotation from the list of all quotations. */
    private void openQuotation(String refNo) {
        openDocument("vq", "All Quotations", refNo, "Prices by Colour");
    }

    /** Saves, closes the message and waits until the form is rendered again. */
    private void save() {
        // The name input taken before saving goes stale when the form is rendered again; waiting
        // for that keeps later input() calls from reading the old form, which also shows "Vendor
        // Name:".
        WebElement before = input("Vendor Name");
        clickText("Save");
        waitForText("The document has been saved.");
        click(".z-messagebox-window button");
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.stalenessOf(before));
        waitForText("Vendor Name:");
    }

    @Test
    public void j27VendorOpensFromItsViewAndItsBookmarkWithItsValues() {
        signIn("admin", "admin123");
        openVendor("VEN0001");
        assertEquals("Acme Trading Ltd", input("Vendor Name").getAttribute("value"));
        assertEquals("250,000.00", input("Credit Limit").getAttribute("value"));
        assertEquals("2001-03-15", input("Established On").getAttribute("value"));
        assertEquals("2026-06-30 10:30:00", input("Last Audit").getAttribute("value"));
        assertEquals("Hong Kong", input("Country").getAttribute("value"));
        assertEquals("Hong Kong Island", input("City").getAttribute("value"));
        assertTrue(pageText().contains("Created by Administrator 2026-01-05 at 09:00:00"));
        assertTrue(findAll(".z-grid input").stream().anyMatch(i -> "Peter Wong".equals(i.getAttribute("value"))));

        // The URL must carry a fragment; loading a blank page and then the URL forces a full load,
        // after which the same document must come back.
        String bookmark = driver.getCurrentUrl();
        assertTrue(bookmark.contains("#"));
        driver.get("about:blank");
        driver.get(bookmark);
        waitZk();
        waitForText("Vendor Name:");
        assertEquals("Acme Trading Ltd", input("Vendor Name").getAttribute("value"));
        leaveForm();

        // The second sign-in is done in the same browser and must open the same vendor and a
        // quotation with their values.
        signIn("tom", "tom123");
        openVendor("VEN0001");
        assertEquals("Acme Trading Ltd", input("Vendor Name").getAttribute("value"));
        leaveForm();
        openQuotation("VQ0002");
        assertEquals("Cotton bath towel 70x140cm", input("Item").getAttribute("value"));
        leaveForm();
    }

    @Test
    public void j26OpenDocumentIsAddedToTheFavorites() {
        signIn("alice", "alice123");
        openVendor("VEN0004");
        clickText("Add to Favorites");
        waitForText("The document has been added to your favorites.");
        click(".z-messagebox-window button");
        leaveForm();
        showFavoriteDocuments();
        // The favourite is the span in the west pane whose link reads VEN0004; its link opens the
        // document and its btndel span removes it.
        String favorite = "//div[contains(@class,'cbx-west-content')]//span[a[normalize-space()='VEN0004']]";
        clickVisible(By.xpath(favorite + "/a"));
        waitForText("Vendor Name:");
        assertEquals("Delta Packaging", input("Vendor Name").getAttribute("value"));
        leaveForm();
        showFavoriteDocuments();
        clickVisible(By.xpath(favorite + "/span[contains(@class,'btndel')]"));
        // The wait passes once no shown element matches the favourite, so a removed entry that is
        // only hidden also counts as gone.
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> d
                .findElements(By.xpath(favorite)).stream().noneMatch(WebElement::isDisplayed));
    }

    @Test
    public void j28SavedValueIsKeptAndAnEmptyMandatoryFieldIsRefused() {
        signIn("admin", "admin123");
        openVendor("VEN0002");
        // The old phone number is kept so the test can save it back at the end.
        String phone = input("Phone").getAttribute("value");
        type("Phone", "+86 21 5555 9999");
        save();
        assertEquals("+86 21 5555 9999", input("Phone").getAttribute("value"));

        // With the name emptied the save must be refused with the mandatory message and no saved
        // message.
        type("Vendor Name", "");
        clickText("Save");
        waitForText("Vendor Name: is mandatory.");
        assertFalse(pageText().contains("The document has been saved."));
        // The form is now changed, so leaving brings the warning, and OK drops the unsaved empty
        // name.
        leaveForm();
        answerWarning("OK");

        openVendor("VEN0002");
        // The name is the one on the server, since the refused save stored nothing, while the
        // phone keeps the value saved before.
        assertEquals("Blue River Textiles", input("Vendor Name").getAttribute("value"));
        assertEquals("+86 21 5555 9999", input("Phone").getAttribute("value"));
        type("Phone", phone);
        save();
        leaveForm();
    }

    @Test
    public void j29LeavingAModifiedFormWarnsCancelStaysAndOkLeaves() {
        signIn("admin", "admin123");
        openVendor("VEN0004");
        type("Email", "changed@delta.example");
        leaveForm();
        // Cancel keeps the form and the typed email; the later OK drops it, so the reopened form
        // shows the stored email.
        answerWarning("Cancel");
        assertEquals("changed@delta.example", input("Email").getAttribute("value"));

        leaveForm();
        answerWarning("OK");
        openVendor("VEN0004");
        assertEquals("ops@delta.example", input("Email").getAttribute("value"));
        leaveForm();

        // An unchanged quotation leaves with no warning, which the wait for its text to go checks.
        openQuotation("VQ0001");
        leaveForm();
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> !pageText().contains("Prices by Colour"));
    }

    @Test
    public void j30EveryFieldTypeTakesInput() {
        signIn("admin", "admin123");
        openVendor("VEN0003");
        choose("Country", "China");
        // After Country is set, City must offer exactly these three entries; Subcategory below
        // likewise offers only the entries that go with the chosen Category.
        assertEquals(List.of("- None -", "Shanghai", "Shenzhen"), choose("City", "Shenzhen"));
        choose("Division", "HW - Housewares");
        choose("Category", "KIT - Kitchenware");
        assertEquals(List.of("- None -", "KNF - Knives", "POT - Pots and Pans"), choose("Subcategory", "KNF - Knives"));
        type("Established On", "1996-02-21");
        type("Employees", "310");
        type("Credit Limit", "16000.5");
        // The typed 16000.5 must come back formatted with a thousands separator and two decimals.
        assertEquals("16,000.50", input("Credit Limit").getAttribute("value"));
        field("Preferred").findElement(By.cssSelector("input")).click();
        field("Rating").findElement(By.xpath(".//label[normalize-space()='B']")).click();
        waitZk();

        // The Detail dialog shows the Remarks text; the text typed in it must be carried back into
        // the field when its button is clicked.
        field("Remarks").findElement(By.linkText("Detail")).click();
        WebElement detail = find(".cbx-textarea-dlg textarea");
        assertEquals("On hold since audit.", detail.getAttribute("value"));
        detail.clear();
        detail.sendKeys("Reviewed again.");
        click(".cbx-textarea-dlg button");
        assertEquals("Reviewed again.", input("Remarks").getAttribute("value"));

        input("Portal Password").sendKeys("Abc123!xyz9");
        // The strength is read right after typing, with no TAB, from the cell beside Strength.
        assertEquals("Strong", field("Strength").getText().trim());

        // The selection box takes one vendor by typing and picking a suggestion, and another
        // through its search popup; the field must then show both.
        WebElement chooser = field("Related Vendors").findElement(By.cssSelector(".c-selectionbox-txt"));
        chooser.sendKeys("Delta");
        clickVisible(By.xpath("//div[contains(@class,'c-selectionitem')][contains(.,'Delta Packaging')]"));
        field("Related Vendors").findElement(By.cssSelector(".c-selectionbox-btn")).click();
        waitForText("VEN0001");
        clickVisible(By.xpath("//div[contains(@class,'z-window-modal')]//tr[contains(@class,'z-row')]"
                + "[contains(.,'VEN0001')]//input[@type='checkbox']"));
        clickText("Confirm");
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> field("Related Vendors").getText()
                .contains("Acme Trading Ltd"));
        assertTrue(field("Related Vendors").getText().contains("Delta Packaging"));

        field("Bank Account").findElement(By.cssSelector("button")).click();
        waitForText("Account No.:");
        // The first two inputs of the open window are the bank and the account number; after
        // closing it the field must show both joined by a space.
        List<WebElement> bank = findAll(".z-window-modal input, .z-window-highlighted input");
        bank.get(0).sendKeys("HSBC");
        bank.get(1).sendKeys("123-456-789", Keys.TAB);
        waitZk();
        click(".z-window-modal-close, .z-window-highlighted-close");
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> field("Bank Account").getText()
                .contains("HSBC 123-456-789"));

        leaveForm();
        // OK drops every change made to VEN0003 above, so none of them is saved.
        answerWarning("OK");

        openQuotation("VQ0001");
        // The EXW radio of Unit Price is saved, and after reopening, the input just before its
        // label must be selected.
        field("Unit Price").findElement(By.xpath(".//label[normalize-space()='EXW']")).click();
        clickText("Save");
        waitForText("The document has been saved.");
        click(".z-messagebox-window button");
        leaveForm();
        openQuotation("VQ0001");
        assertTrue(field("Unit Price").findElement(By.xpath(".//label[normalize-space()='EXW']/preceding-sibling::input"))
                .isSelected());
        leaveForm();
    }

    @Test
    public void j37OrdinaryUserSeesTheHiddenFieldGoneTheReadOnlyFieldLockedAndTheDeniedButtonMissing() {
        signIn("admin", "admin123");
        openVendor("VEN0004");
        // The administrator sees Remarks and Related Documents and can edit Credit Limit.
        assertTrue(pageText().contains("Remarks:") && pageText().contains("Related Documents"));
        assertEquals("42,000.00", input("Credit Limit").getAttribute("value"));
        leaveForm();

        signIn("alice", "alice123");
        openVendor("VEN0004");
        // The second user must not see these two parts, and Credit Limit is shown as text with no
        // input.
        assertFalse(pageText().contains("Remarks:"));
        assertFalse(pageText().contains("Related Documents"));
        assertTrue(field("Credit Limit").findElements(By.cssSelector("input")).isEmpty());
        assertEquals("42,000.00", field("Credit Limit").getText().trim());

        // Follow turns into Unfollow and back; the test then checks that no link of the link bar
        // reads Unfollow.
        clickVisible(By.xpath("//a[normalize-space()='Follow']"));
        clickVisible(By.xpath("//a[normalize-space()='Unfollow']"));
        visible(By.xpath("//a[normalize-space()='Follow']"));
        assertTrue(findAll("a.cbx-linkbar-link").stream().noneMatch(a -> a.getText().equals("Unfollow")));
        leaveForm();
    }

    @Test
    public void j38CustomFieldsAppearInTheirSectionAndKeepTheirValues() {
        signIn("admin", "admin123");
        openVendor("VEN0001");
        // The custom fields must show in their own section, and a value typed into one must still
        // be there after saving and reopening.
        assertTrue(pageText().contains("Additional Information"));
        assertTrue(pageText().contains("Business Licence No.:") && pageText().contains("Tax ID:"));
        type("Business Licence No.", "BL-2026-001");
        save();
        leaveForm();
        openVendor("VEN0001");
        assertEquals("BL-2026-001", input("Business Licence No.").getAttribute("value"));
        leaveForm();
    }
}
