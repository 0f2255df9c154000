package com.core.cbx.it;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of the browser tests: a headless Chromium on the server that the build starts (system
 * property base.url), with the steps the tests share. A failed test leaves a screenshot in
 * target/failsafe-reports.
 */
public abstract class BrowserTestBase {

    protected static final String BASE_URL = System.getProperty("base.url", "http://localhost:8080");

    protected WebDriver driver;

    @Rule
    public TestWatcher screenshotOnFailure = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description description) {
            if (driver != null) {
                try {
                    File shot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
                    File dir = new File("target/failsafe-reports");
                    dir.mkdirs();
                    Files.copy(shot.toPath(), new File(dir, description.getMethodName() + ".png").toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ignored) {
                    // the failure itself is what matters
                }
            }
        }

        /** The browser closes here, after the screenshot of a failure. */
        @Override
        protected void finished(Description description) {
            if (driver != null) {
                driver.quit();
            }
        }
    };

    @Before
    public void openBrowser() {
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--window-size=1400,900");
        ChromeDriverService service = new ChromeDriverService.Builder()
                .usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
        driver = new ChromeDriver(service, options);
    }

    /** Signs in through the sign-in page and waits for the main page. */
    protected void signIn(String loginId, String password) {
        driver.get(BASE_URL + "/login.jsp");
        signInOnThePageShown(loginId, password);
    }

    /** Signs in on the sign-in page that the browser shows and waits for the main page. */
    protected void signInOnThePageShown(String loginId, String password) {
        driver.findElement(By.id("j_username")).sendKeys(loginId);
        driver.findElement(By.id("j_password")).sendKeys(password);
        driver.findElement(By.id("signIn")).click();
        waitZk();
    }

    /**
     * Waits until ZK has loaded and no request of the page is being processed, twice with a pause
     * between, since one answer of the server may make the page send the next request.
     */
    protected void waitZk() {
        for (int i = 0; i < 2; i++) {
            new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> Boolean.TRUE.equals(((JavascriptExecutor) d)
                    .executeScript("return document.readyState == 'complete' && (!window.zAu || (!zAu.processing()"
                            + " && !document.querySelector('.z-loading, .z-apply-loading')));")));
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected WebElement find(String css) {
        return new WebDriverWait(driver, Duration.ofSeconds(15))
                .until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(css)));
    }

    protected List<WebElement> findAll(String css) {
        return driver.findElements(By.cssSelector(css));
    }

    /** Clicks the visible element whose own text is the text, and waits for ZK. */
    protected void clickText(String text) {
        clickWhenReady(By.xpath("//*[normalize-space(text())='" + text + "']"));
    }

    protected void click(String css) {
        clickWhenReady(By.cssSelector(css));
    }

    /** Clicks the element once it can be clicked, finding it again if ZK has just replaced it. */
    private void clickWhenReady(By by) {
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(StaleElementReferenceException.class)
                .until(d -> {
                    ExpectedConditions.elementToBeClickable(by).apply(d).click();
                    return true;
                });
        waitZk();
    }

    /** @return the first shown element found, once there is one. */
    protected WebElement visible(By by) {
        return new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> d.findElements(by).stream()
                .filter(WebElement::isDisplayed).findFirst().orElse(null));
    }

    /** Clicks the first shown element found, once it takes the click (panes may still slide). */
    protected void clickVisible(By by) {
        new WebDriverWait(driver, Duration.ofSeconds(15)).ignoring(WebDriverException.class).until(d -> {
            visible(by).click();
            return true;
        });
        waitZk();
    }

    /** Opens a view of the module by its shortcut. */
    protected void openView(String module, String shortcut) {
        driver.get(BASE_URL + "/entry/" + module);
        waitZk();
        clickVisible(By.xpath("//a[normalize-space()='" + shortcut + "']"));
    }

    /** Opens a view of the vendor module by its shortcut. */
    protected void openVendorView(String shortcut) {
        openView("vendor", shortcut);
    }

    /** Opens the document from the list of the module's view, and waits for its form's text. */
    protected void openDocument(String module, String view, String refNo, String formText) {
        openView(module, view);
        clickVisible(By.xpath("//div[contains(@class,'z-grid')]//a[normalize-space()='" + refNo + "']"));
        waitForText(formText);
        waitZk();
    }

    /** Opens the vendor document from the list of all vendors. */
    protected void openVendor(String refNo) {
        openDocument("vendor", "All Vendors", refNo, "Vendor Name:");
    }

    /** @return the visible text of the page. */
    protected String pageText() {
        return driver.findElement(By.tagName("body")).getText();
    }

    /** Waits until the page shows the text. */
    protected void waitForText(String text) {
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> pageText().contains(text));
    }
}
