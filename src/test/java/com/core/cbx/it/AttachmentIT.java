/*
 * Runs browser tests that upload files into the vendor form and view, then check what the pages
 * show afterwards. Each test writes its own files into a new temporary folder and signs in before
 * using the helpers. openDocuments reaches a vendor's Documents tab, and upload hands a file path
 * to a file input. save and message close the boxes that follow an action. loadedWidth polls the
 * page by script until an image has loaded. The Excel test builds its workbooks with
 * ImportRawDataTest.workbook.
 */
package com.core.cbx.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.core.cbx.action.ImportRawDataTest;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Uploads: the attachment and the image fields of the vendor form (jobs J32, J33) and the Excel
 * imports of the vendor view (J19). The tests on VEN0002 take away what they added and save again.
 */
public class AttachmentIT extends BrowserTestBase {

    /**
     * A new temporary folder for each test, created in makeFolder, holding the generated upload
     * files and the download folder.
     */
    private File dir;

    @Before
    public void makeFolder() throws Exception {
        dir = Files.createTempDirectory("cbx-upload").toFile();
    }

    /**
     * Opens the vendor view, clicks the reference number's link in the grid, then switches to the
     * Documents tab of the opened form.
     */
    private void openDocuments(String refNo) {
        openVendorView("All Vendors");
        clickVisible(By.xpath("//div[contains(@class,'z-grid')]//a[normalize-space()='" + refNo + "']"));
        clickVisible(By.xpath("//li[contains(@class,'z-tab')]//*[normalize-space()='Documents']"));
    }

    /**
     * Typing the absolute path into a file input uploads that file without a file dialog; waitZk
     * is called before the next step.
     */
    private void upload(String xpath, File file) {
        driver.findElement(By.xpath(xpath)).sendKeys(file.getAbsolutePath());
        waitZk();
    }

    /**
     * Clicks Save, waits for the saved message and closes its box, so later clicks are not blocked
     * by it.
     */
    private void save() {
        clickVisible(By.xpath("//button[normalize-space()='Save']"));
        waitForText("The document has been saved.");
        click(".z-messagebox-window button");
    }

    /** Waits for the message box (or alert), @return its text and closes it. */
    private String message() {
        // Takes the first element that matches either selector. Its text is read before its first
        // button is clicked.
        WebElement box = find(".z-messagebox-window, .z-window-modal");
        String text = box.getText();
        box.findElement(By.tagName("button")).click();
        waitZk();
        return text;
    }

    /**
     * Runs the script in the page; the extra arguments are available to it as arguments[0],
     * arguments[1] and so on.
     */
    private Object js(String script, Object... args) {
        return ((JavascriptExecutor) driver).executeScript(script, args);
    }

    /** Waits until the picture of the element is loaded, @return its width. */
    private long loadedWidth(String css) {
        // Polls for up to 15 seconds. The script returns 0 while the image is missing or still
        // loading. Returning null keeps WebDriverWait polling, so only a width above 0 ends the
        // wait.
        return new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> {
            Object width = js("var i = document.querySelector(arguments[0]); return i && i.complete ? i.naturalWidth : 0;", css);
            return ((Number) width).longValue() > 0 ? (Long) ((Number) width).longValue() : null;
        });
    }

    @Test
    public void j32AttachmentUploadsDownloadsIsReplacedAndDeletedAndEachSaveKeepsIt() throws Exception {
        // The file input in the cell that follows the label Business Licence:.
        String uploader = "//td[div/span[normalize-space()='Business Licence:']]/following-sibling::td[1]"
                + "//input[@type='file']";
        // A fixed seed gives the same 1500 bytes on each run; the popup is expected to show this
        // size as (1.5 KB).
        byte[] bytes = new byte[1500];
        new Random(7).nextBytes(bytes);
        File licence = new File(dir, "licence.pdf");
        Files.write(licence.toPath(), bytes);
        File big = new File(dir, "big.pdf");
        // 6 * 1024 * 1024 = 6291456 zero bytes, which the form is expected to refuse as too large.
        Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
        File readme = new File(dir, "readme");
        Files.write(readme.toPath(), "no extension".getBytes("UTF-8"));
        // The DevTools command makes the browser save downloads into this folder without asking.
        File downloads = new File(dir, "downloads");
        ((ChromeDriver) driver).executeCdpCommand("Browser.setDownloadBehavior",
                Map.of("behavior", "allow", "downloadPath", downloads.getAbsolutePath()));

        signIn("admin", "admin123");
        openDocuments("VEN0002");
        // The refused upload raises a message box, and message() closes it before the valid
        // upload.
        upload(uploader, big);
        assertTrue(message().contains("The file is too large"));
        upload(uploader, licence);
        save();
        openDocuments("VEN0002");
        clickVisible(By.linkText("licence.pdf"));
        assertTrue(find(".z-window-popup").getText().contains("(1.5 KB)"));
        clickVisible(By.xpath("//div[contains(@class,'z-window-popup')]//*[normalize-space(text())='Download']"));
        File downloaded = new File(downloads, "licence.pdf");
        // The download is complete once its length reaches 1500 bytes; only then are the contents
        // compared.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> downloaded.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));

        // Uploading through the popup's own input replaces the licence with readme, whose 12 bytes
        // show as (12 B).
        upload("//div[contains(@class,'z-window-popup')]//input[@type='file']", readme);
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> find(".z-window-popup").getText()
                .contains("(12 B)"));
        assertTrue(driver.findElement(By.linkText("readme")).isDisplayed());
        save();
        openDocuments("VEN0002");
        clickVisible(By.linkText("readme"));
        clickVisible(By.xpath("//div[contains(@class,'z-window-popup')]//*[normalize-space(text())='Delete']"));
        // The link may remain in the page once deleted, but none of its matches may still be
        // displayed.
        assertTrue(driver.findElements(By.linkText("readme")).stream().noneMatch(WebElement::isDisplayed));
        save();
        openDocuments("VEN0002");
        assertFalse(pageText().contains("readme"));
        assertTrue(driver.findElement(By.xpath(uploader + "/ancestor::td[1]//img")).isDisplayed());
    }

    @Test
    public void j33ImageShowsAsThumbnailInFormAndViewOpensInTheViewerAndTheEditorSavesWhatIsDrawn()
            throws Exception {
        // A solid blue 300 by 200 picture, so its full width in the viewer is 300.
        BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 300, 200);
        g.dispose();
        File logo = new File(dir, "logo.png");
        ImageIO.write(picture, "png", logo);

        signIn("admin", "admin123");
        openDocuments("VEN0002");
        upload("//div[contains(@class,'cnt-img')]//input[@type='file']", logo);
        // The form's thumbnail is expected to load at a natural width of 100, and so is the grid
        // image in the view's detail mode.
        assertEquals(100, loadedWidth(".cnt-img img.coreimg-img"));
        save();
        openVendorView("All Vendors");
        // Switches the view to the detail mode where grid images show, and back to the list
        // afterwards.
        click("img[src*='view_detail']");
        assertEquals(100, loadedWidth(".cbx-gridimg"));
        click("img[src*='view_list']");

        openDocuments("VEN0002");
        clickVisible(By.linkText("logo.png"));
        clickVisible(By.xpath("//div[contains(@class,'z-window-popup')]//*[normalize-space(text())='Open']"));
        assertEquals(300, loadedWidth(".cbx-imgviewer img"));
        clickVisible(By.xpath("//button[normalize-space()='Mark-Up']"));
        WebElement canvas = find("applet[name=imgeditor] canvas");
        // Waits until the checked canvas pixel has a blue component above 200, so the picture is
        // drawn before the stroke.
        new WebDriverWait(driver, Duration.ofSeconds(15)).until(d -> (Boolean) js(
                "return arguments[0].getContext('2d').getImageData(440, 265, 1, 1).data[2] > 200;", canvas));
        // Selenium offsets count from the element's centre, so this drags a 100-pixel horizontal
        // stroke from 50 left of the centre to 50 right of it.
        new Actions(driver).moveToElement(canvas, -50, 0).clickAndHold().moveByOffset(100, 0).release().perform();
        // The current src is kept so that the wait below can tell when the saved picture replaces
        // it.
        String before = find(".z-window-popup img").getAttribute("src");
        clickVisible(By.xpath("//button[normalize-space()='Save and Close']"));
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> !before.equals(
                d.findElement(By.cssSelector(".z-window-popup img")).getAttribute("src")));
        assertEquals(300, loadedWidth(".z-window-popup img"));
        // Draws the saved picture onto a 300 by 200 canvas and reads the centre pixel (150, 100),
        // which the stroke crosses. Red above 200 and blue below 60 means the stroke's colour
        // replaced the blue there.
        assertTrue((Boolean) js("var i = document.querySelector('.z-window-popup img'), c = document.createElement('canvas');"
                + "c.width = 300; c.height = 200; c.getContext('2d').drawImage(i, 0, 0);"
                + "var p = c.getContext('2d').getImageData(150, 100, 1, 1).data; return p[0] > 200 && p[2] < 60;"));
        assertNotEquals(before, find(".z-window-popup img").getAttribute("src"));

        // Deleting the picture and saving leaves VEN0002 without it for later runs.
        clickVisible(By.xpath("//div[contains(@class,'z-window-popup')]//*[normalize-space(text())='Delete']"));
        save();
    }

    /** @return a workbook of the rows, the first naming the fields. */
    private File workbook(String name, Object[]... rows) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), ImportRawDataTest.workbook(rows));
        return file;
    }

    /** Uploads the file through the item of the view's toolbar (in its menu "More"), @return the message shown. */
    private String uploadThrough(boolean inMore, String item, File file) {
        // Items placed under More are reached only after its menu button has been opened.
        if (inMore) {
            clickVisible(By.xpath("//button[contains(@class,'z-menu-btn')][starts-with(normalize-space(),'More')]"));
        }
        // Uploads through the file input inside the menu item with that label, then returns and
        // closes the message that follows.
        upload("//*[contains(@class,'z-menuitem')][normalize-space()='" + item + "']//input[@type='file']", file);
        return message();
    }

    @Test
    public void j19ExcelRowsBecomeVendorsAndQuotationsOtherFilesAreRefusedAndBadRowsReported() throws Exception {
        // Three valid rows, each of which should become a vendor.
        File vendors = workbook("vendors.xlsx", new Object[] { "vendorName", "country", "employees", "custTaxId" },
                new Object[] { "Upload Test One Ltd", "HK", 11, "T1" },
                new Object[] { "Upload Test Two Ltd", "CN", 22, "T2" },
                new Object[] { "Upload Test Three Ltd", "VN", 33, "T3" });
        // Rows are numbered with the header as row 1, so the row without a name is reported as row
        // 2 and the row with -3 employees as row 3.
        File bad = workbook("bad.xlsx", new Object[] { "vendorName", "employees", "custTaxId" },
                new Object[] { null, 5, "T4" }, new Object[] { "Upload Test Minus Ltd", -3, "T5" });
        // A plain text file, which is refused because it is not an Excel 2007 workbook.
        File text = new File(dir, "vendors.txt");
        Files.write(text.toPath(), "vendorName\nUpload Test Text Ltd\n".getBytes("UTF-8"));
        // One quotation row that points to its vendor by the reference VEN0003 and is dated today.
        File quotes = workbook("quotes.xlsx", new Object[] { "vendor", "item", "quantity", "quoteDate" },
                new Object[] { "VEN0003", "Upload test teapot", 100, LocalDate.now().toString() });

        signIn("admin", "admin123");
        openVendorView("All Vendors");
        assertTrue(uploadThrough(true, "Import from Excel", vendors).contains("Every row was imported."));
        assertTrue(uploadThrough(true, "Import from Excel", text).contains("Please upload only 2007 - 2012 Excel file format."));
        String report = uploadThrough(true, "Import from Excel", bad);
        assertTrue(report, report.contains("bad.xlsx, row 2: vendorName is mandatory."));
        assertTrue(report, report.contains("bad.xlsx, row 3: employees value out of bounds."));
        // Clicking the view's link reloads the list so that the imported rows appear.
        clickVisible(By.xpath("//a[normalize-space()='All Vendors']"));
        String view = pageText();
        for (String name : new String[] { "Upload Test One Ltd", "Upload Test Two Ltd", "Upload Test Three Ltd" }) {
            assertTrue(name, view.contains(name));
        }
        // Neither the row with negative employees nor the text file's row may have been imported.
        assertFalse(view.contains("Upload Test Minus Ltd"));
        assertFalse(view.contains("Upload Test Text Ltd"));

        openView("vq", "All Quotations");
        assertTrue(uploadThrough(false, "Upload Quotations", quotes).contains("The quotations were uploaded."));
        clickVisible(By.xpath("//a[normalize-space()='All Quotations']"));
        waitForText("Upload test teapot");
        // The quotation row is expected to show the name of the vendor that VEN0003 refers to.
        assertTrue(driver.findElement(By.xpath("//tr[contains(.,'Upload test teapot')]")).getText()
                .contains("Cedar Furniture Co"));
    }
}
