package com.core.cbx.it;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Steps on the main page that the shell tests share: module tabs, views, combobox items and the
 * favourites pane.
 */
public abstract class ShellTestBase extends BrowserTestBase {

    /** Clicks the module's tab and waits for the module's default view. */
    protected void openModule(String label) {
        driver.findElement(By.xpath("//li[contains(@class,'z-tab')]//a[normalize-space(.)='" + label + "']")).click();
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.urlContains("#"));
        waitZk();
        find(".cbx-form-header-title");
        waitZk();
    }

    protected void waitForTitle(String title) {
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions
                .textToBe(By.cssSelector(".cbx-form-header-title"), title));
    }

    /** @return the item of the open combobox dropdown. */
    protected WebElement comboItem(String label) {
        return new WebDriverWait(driver, Duration.ofSeconds(15)).until(ExpectedConditions.visibilityOfElementLocated(
                By.xpath("//tr[contains(@class,'z-comboitem') and normalize-space(translate(., '\u00a0', ' '))='" + label
                        + "']")));
    }

    /** Chooses the type of the favourites pane (Favorite Searches, Favorite Documents, Recent Items). */
    protected void showFavorites(String type) {
        driver.findElement(By.cssSelector(".cbx-west .z-combobox-btn")).click();
        comboItem(type).click();
        waitZk();
    }

    /** Waits until the condition holds, as the page changes a moment after a click. */
    protected void waitUntil(Supplier<Boolean> condition) {
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(StaleElementReferenceException.class)
                .until(d -> condition.get());
    }

    /** Waits until the favourites pane shows these items. */
    protected void expectItems(List<String> items) {
        try {
            waitUntil(() -> favoriteItems().equals(items));
        } catch (TimeoutException e) {
            throw new AssertionError("expected " + items + " but was " + favoriteItems());
        }
    }

    /** @return the texts of the visible items of the favourites pane, top down. */
    @SuppressWarnings("unchecked")
    protected List<String> favoriteItems() {
        return (List<String>) ((JavascriptExecutor) driver).executeScript("return Array.from(document.querySelectorAll("
                + "'.cbx-west .menuitems:not(.modules) .menuitem')).filter(function (e) { return e.offsetParent; })"
                + ".map(function (e) { return e.innerText.trim(); });");
    }
}
