/*
 * Drives the favourites pane and its manager dialog in a browser as one signed-in user. Each test
 * steers the pane with the base class's click and wait helpers, then checks the listed labels
 * again after a page refresh, so what the server stored is checked and not only the live page. The
 * private helpers at the end fall into two groups. deleteItem works on the pane itself. rows,
 * expectRows and row work on the manager dialog: rows reads every row label at once, expectRows
 * polls until that list matches, and row finds one listitem row so its controls can be used.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * The favourites pane, the favourites manager and the recent documents, on the favourites and
 * recent documents of bob.
 */
public class FavoritesIT extends ShellTestBase {

    @Test
    public void paneListsFavoritesByTypeAndModuleOpensASearchAndDeletes() {
        signIn("bob", "bob123");
        // The empty expectation comes before any filter is clicked; clicking All is what brings
        // the two saved searches in.
        expectItems(Arrays.asList());
        clickText("All");
        expectItems(Arrays.asList("Active vendors", "All vendors"));
        clickText("All vendors");
        waitForTitle("Vendors");
        // Opening the saved search switches the module as well as the view, so the selected tab
        // becomes Vendor.
        assertEquals("Vendor", find(".z-tab-seld").getText());

        showFavorites("Favorite Documents");
        waitUntil(() -> favoriteItems().contains("VEN0001"));
        // Without All the quotation document is left out of the document favourites; after the All
        // click it appears, so that filter spans modules.
        assertFalse(favoriteItems().contains("VQ0001"));
        clickText("All");
        waitUntil(() -> favoriteItems().contains("VQ0001"));

        showFavorites("Favorite Searches");
        clickText("All");
        expectItems(Arrays.asList("Active vendors", "All vendors"));
        deleteItem("Active vendors");
        expectItems(Arrays.asList("All vendors"));
        // A refresh reloads from the server, so the deleted search must have been removed there
        // too, not only from the page.
        driver.navigate().refresh();
        waitForTitle("Vendors");
        clickText("All");
        expectItems(Arrays.asList("All vendors"));
    }

    @Test
    public void managerReordersKeepsRemarksAndDeletesAndTheOrderStaysAfterReload() {
        signIn("bob", "bob123");
        openModule("Vendor");
        showFavorites("Favorite Documents");
        clickText("More...");
        assertEquals("Manage Favorites (Document)", find(".favo-title").getText());
        expectRows(Arrays.asList("VEN0001", "VEN0002", "VEN0003"));

        WebElement number = row("VEN0001").findElement(By.cssSelector("input.z-intbox"));
        // Ctrl+A selects the old number so typing 3 replaces it, and TAB leaves the box to commit
        // it: VEN0001 moves to third place and the others close up to 1 and 2.
        number.sendKeys(Keys.chord(Keys.CONTROL, "a"), "3", Keys.TAB);
        expectRows(Arrays.asList("VEN0002", "VEN0003", "VEN0001"));
        assertEquals("1", row("VEN0002").findElement(By.cssSelector("input.z-intbox")).getAttribute("value"));

        // The top icon puts the row back in first place whatever its number was.
        row("VEN0001").findElement(By.cssSelector(".icontop")).click();
        expectRows(Arrays.asList("VEN0001", "VEN0002", "VEN0003"));

        // The small move after grabbing starts the drag; releasing 2 pixels below the middle of
        // VEN0002's row drops VEN0001 right after it.
        new Actions(driver).clickAndHold(row("VEN0001").findElement(By.cssSelector(".icondd"))).moveByOffset(5, 5)
                .moveToElement(row("VEN0002")).moveByOffset(0, 2).release().perform();
        expectRows(Arrays.asList("VEN0002", "VEN0001", "VEN0003"));

        row("VEN0002").findElement(By.cssSelector("input.z-textbox")).sendKeys("Check prices" + Keys.TAB);
        // Waits for the remark to reach the server before the next click changes the list.
        waitZk();
        row("VEN0003").findElement(By.cssSelector(".icondel")).click();
        expectRows(Arrays.asList("VEN0002", "VEN0001"));

        driver.navigate().refresh();
        waitForTitle("Vendors");
        showFavorites("Favorite Documents");
        expectItems(Arrays.asList("VEN0002", "VEN0001"));
        clickText("More...");
        expectRows(Arrays.asList("VEN0002", "VEN0001"));
        // After the reload, the new order, the remark and the deletion are all still there.
        assertEquals("Check prices", row("VEN0002").findElement(By.cssSelector("input.z-textbox")).getAttribute("value"));
    }

    @Test
    public void recentDocumentsAreListedNewestFirstAndRemoved() {
        signIn("bob", "bob123");
        showFavorites("Recent Items");
        // Waiting for one known item first lets the recent list load before it is read once and
        // its order compared.
        waitUntil(() -> favoriteItems().contains("VEN0004"));
        List<String> recents = favoriteItems();
        // indexOf gives -1 for an absent label. The first check rules out a missing VQ0002, and
        // the chained comparisons then force VEN0004 and VEN0001 to be present as well, in that
        // order, newest first.
        assertTrue(recents.indexOf("VQ0002") >= 0 && recents.indexOf("VQ0002") < recents.indexOf("VEN0004")
                && recents.indexOf("VEN0004") < recents.indexOf("VEN0001"));
        deleteItem("VEN0004");
        waitUntil(() -> !favoriteItems().contains("VEN0004"));
        driver.navigate().refresh();
        waitZk();
        showFavorites("Recent Items");
        // VEN0001 shows that the list has loaded, so the absence check that follows cannot pass on
        // an empty pane.
        waitUntil(() -> favoriteItems().contains("VEN0001"));
        assertFalse(favoriteItems().contains("VEN0004"));
    }

    private void deleteItem(String label) {
        // Items inside the modules menu and hidden items are skipped, so only a label shown in the
        // favourites area matches; the first match has its delete button clicked.
        for (WebElement item : findAll(".cbx-west .menuitems:not(.modules) .menuitem")) {
            if (item.isDisplayed() && item.getText().trim().equals(label)) {
                item.findElement(By.cssSelector(".btndel")).click();
                waitZk();
                return;
            }
        }
        // Reached only when no visible item matched; the message lists what the pane showed.
        throw new AssertionError("No item " + label + " in " + favoriteItems());
    }

    /** @return the names of the favourites manager's rows, top down. */
    @SuppressWarnings("unchecked")
    private List<String> rows() {
        // Reads every row label in one browser call, in document order, trimmed the same way as
        // the expected names.
        return (List<String>) ((JavascriptExecutor) driver).executeScript("return Array.from(document.querySelectorAll("
                + "'.z-listitem a')).map(function (e) { return e.innerText.trim(); });");
    }

    private void expectRows(List<String> names) {
        try {
            // List.equals also compares order, so the right names in the wrong order keep the wait
            // going.
            waitUntil(() -> rows().equals(names));
        } catch (TimeoutException e) {
            // The timeout becomes an assertion failure that shows the last rows seen.
            throw new AssertionError("expected " + names + " but was " + rows());
        }
    }

    private WebElement row(String name) {
        // normalize-space matches the link text with outer and repeated blanks collapsed; the
        // element returned is the listitem tr holding that link.
        return driver.findElement(By.xpath("//tr[contains(@class,'z-listitem')][.//a[normalize-space(.)='" + name + "']]"));
    }
}
