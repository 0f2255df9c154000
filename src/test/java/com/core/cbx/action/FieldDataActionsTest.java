/*
 * Tests the data behind form fields, run through ActionDispatcher on the store that the NewStore
 * rule sets up. Code lists are read as ordered lists of codes, and hierarchical code lists as an
 * HclDef with levels, roots and lineage lookups. Attachments are uploaded from bytes and then
 * downloaded in full or as a thumbnail. The tests also check how each action answers an unknown
 * field or a missing file: some throw NOT_FOUND, others leave a null result.
 */
package com.core.cbx.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.cbx.action.actionContext.DownloadAttachment;
import com.core.cbx.action.actionContext.DownloadThumbnail;
import com.core.cbx.action.actionContext.FindHclMetaInfo;
import com.core.cbx.action.actionContext.LoadCodeList;
import com.core.cbx.action.actionContext.UploadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.hcl.HclDef;
import com.core.cbx.hcl.HclNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * Code lists, hierarchical code lists and attachments as the form fields load them, through
 * ActionDispatcher, on a store in a new folder.
 */
public class FieldDataActionsTest {

    @Rule
    public NewStore store = new NewStore();

    @SuppressWarnings("unchecked")
    private static List<String> codes(String fieldId, DynamicEntity entity, Restriction restriction)
            throws ActionException {
        // The same entity is passed for both entity arguments. The returned list keeps the order
        // of the code list, and the tests compare against it in that order.
        LoadCodeList load = new LoadCodeList(fieldId, entity, entity, restriction);
        ActionDispatcher.execute(load);
        List<String> codes = new ArrayList<String>();
        for (DynamicEntity entry : (List<DynamicEntity>) load.getResultValue("result")) {
            codes.add(entry.getString("code"));
        }
        return codes;
    }

    @Test
    public void codeListOfAFieldComesFromItsBookFilteredByTheRestriction() throws Exception {
        DynamicEntity vendor = DynamicEntityModel.getEntity("Vendor", "vendor-001");
        assertEquals(Arrays.asList("hong-kong", "kowloon", "shanghai", "shenzhen", "ho-chi-minh", "hanoi"),
                codes("city", vendor, null));
        // The restriction on parentCode narrows the six cities to the two whose parent is HK, and
        // keeps their order.
        assertEquals(Arrays.asList("hong-kong", "kowloon"), codes("city", vendor, Restriction.eq("parentCode", "HK")));

        // Takes the first contact the collection's iterator yields, and its field has its own code
        // list.
        DynamicEntity contact = vendor.getEntityCollection("contacts").iterator().next();
        assertEquals(Arrays.asList("HK", "CN", "VN"), codes("custNationality", contact, null));

        try {
            // A field with no code list makes LoadCodeList throw NOT_FOUND instead of returning an
            // empty list.
            codes("title", contact, null);
            fail("a field without a code list");
        } catch (ActionException e) {
            assertEquals(ActionException.NOT_FOUND, e.getId());
        }
    }

    @Test
    public void hclNodesKnowTheirLineageAndTheModuleSetsTheLevelsShown() throws Exception {
        FindHclMetaInfo find = new FindHclMetaInfo("vendor", "productHierarchy");
        ActionDispatcher.execute(find);
        HclDef hcl = find.getHclDef();
        // For the vendor module the field shows 3 levels, as many as the list defines. The vq
        // module below shows 2 of the same list.
        assertEquals(3, find.getSsl());
        assertEquals(3, hcl.getHclLevels().size());
        assertEquals(2, hcl.getRootNodes().size());

        DynamicEntity pots = hcl.findNodeById("hcl-product-hw-kit-pot").getHclNodeEntity();
        // The lineage string of a node resolves to its ancestors, root first, without the node
        // itself: here the root hcl-product-hw and then its child hcl-product-hw-kit.
        HclNode[] lineage = hcl.findNodesByLineage(pots.getString("lineage"));
        assertEquals(2, lineage.length);
        assertEquals("hcl-product-hw", lineage[0].getId());
        assertEquals("hcl-product-hw-kit", lineage[1].getId());
        assertTrue(lineage[1].getChildNodes().contains(hcl.findNodeById("hcl-product-hw-kit-pot")));

        FindHclMetaInfo inQuotations = new FindHclMetaInfo("vq", "productHierarchy");
        ActionDispatcher.execute(inQuotations);
        assertEquals(2, inQuotations.getSsl());

        FindHclMetaInfo unknown = new FindHclMetaInfo("vendor", "noSuchList");
        ActionDispatcher.execute(unknown);
        // An unknown list does not throw, unlike LoadCodeList: it leaves the HclDef null.
        assertNull(unknown.getHclDef());
    }

    /**
     * Returns the attachment entity under "docEntity", which is null when a thumbnail is asked for
     * and the bytes are not a readable picture.
     */
    private static DynamicEntity upload(String fileName, byte[] bytes, boolean thumbnail) throws ActionException {
        UploadAttachment upload = new UploadAttachment(fileName);
        upload.setData(new ByteArrayInputStream(bytes));
        upload.setNeedThumbnail(thumbnail);
        ActionDispatcher.execute(upload);
        return (DynamicEntity) upload.getResultValue("docEntity");
    }

    @Test
    public void uploadedPictureIsDownloadedWithItsThumbnail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 300 by 150 PNG written in memory, so the uploaded bytes are known exactly.
        ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB), "png", png);
        DynamicEntity attachment = upload("Sample Photo.png", png.toByteArray(), true);
        assertEquals("Sample Photo.png", attachment.getString("fileName"));
        assertTrue(attachment.getString("filePath").endsWith(".png"));

        DownloadAttachment download = new DownloadAttachment(attachment);
        ActionDispatcher.execute(download);
        InputStream content = (InputStream) download.getResultValue("fileContent");
        // The download must return exactly the uploaded bytes.
        assertArrayEquals(png.toByteArray(), IOUtils.toByteArray(content));
        content.close();

        DownloadThumbnail thumbnail = new DownloadThumbnail(attachment);
        ActionDispatcher.execute(thumbnail);
        InputStream thumbnailContent = (InputStream) thumbnail.getResultValue("fileContent");
        BufferedImage small = ImageIO.read(thumbnailContent);
        thumbnailContent.close();
        // The thumbnail keeps the 2:1 shape: 300 by 150 becomes 100 by 50.
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());

        // Bytes that are not a picture, uploaded with a thumbnail, give a null result and not an
        // exception.
        assertNull(upload("notes.png", "not a picture".getBytes("UTF-8"), true));
        DynamicEntity text = upload("notes.txt", "plain text".getBytes("UTF-8"), false);
        // "plain text" is 10 bytes in UTF-8, and its size reads "10 B".
        assertEquals("10 B", text.getString("fileSize"));
        try {
            // Asking for the thumbnail of a file uploaded without one throws NOT_FOUND.
            ActionDispatcher.execute(new DownloadThumbnail(text));
            fail("no thumbnail of a file uploaded without one");
        } catch (ActionException e) {
            assertEquals(ActionException.NOT_FOUND, e.getId());
        }
    }
}
