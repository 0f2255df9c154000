/*
 * Loads, creates, validates, lists and saves vendor documents through ActionDispatcher on the
 * fresh store built by the NewStore rule. Admin is signed in unless a test switches user. Loading
 * a document through load is expected to lock it for the current user, and the lock test depends
 * on this. Results are checked with a second load, and one test resets DynamicEntityModel first to
 * show that changes reach the store folder and not only memory.
 */
package com.core.cbx.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.ActionRestriction;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.actionContext.UnlockDocByCurrUser;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.DocLockedByOthersException;
import com.core.cbx.action.exception.DocNotLatestActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.validation.entity.ValidationError;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The document actions as the UI runs them, through ActionDispatcher, on a store in a new folder.
 */
public class DocumentActionsTest {

    @Rule
    public NewStore store = new NewStore();

    /**
     * Loads a vendor document by id as the current user and returns the docEntity result.
     */
    private static DynamicEntity load(String id) throws ActionException {
        LoadDoc load = new LoadDoc(id, 1, "vendor");
        ActionDispatcher.execute(load);
        return (DynamicEntity) load.getResultMap().get("docEntity");
    }

    @Test
    public void savedChangeIsLoadedAgainAndAfterTheStoreIsReopened() throws Exception {
        DynamicEntity vendor = load("vendor-002");
        assertEquals("Blue River Textiles", vendor.getString("vendorName"));
        // The lockingStatus value shows that the loading user now holds the lock.
        assertEquals("$locked", vendor.get("lockingStatus"));

        vendor.put("vendorName", "Blue River Textiles Group");
        // Marking the first contact deleted, together with the name change, sets
        // isFullEntityModified. Saving clears the flag and raises revision to 2.
        vendor.getEntityCollection("contacts").iterator().next().setDeletedEntity();
        assertTrue(vendor.isFullEntityModified());
        ActionDispatcher.execute(new SaveDoc(vendor));
        assertFalse(vendor.isFullEntityModified());
        assertEquals(Long.valueOf(2), vendor.getLong("revision"));

        DynamicEntity loaded = load("vendor-002");
        assertEquals("Blue River Textiles Group", loaded.getString("vendorName"));
        assertFalse(loaded.isFullEntityModified());
        // reset drops the model's loaded state, so the next load reads the saved data. The single
        // contact is gone, and updateUserName records admin as the user who saved.
        DynamicEntityModel.reset();
        DynamicEntity reopened = load("vendor-002");
        assertEquals("Blue River Textiles Group", reopened.getString("vendorName"));
        assertTrue(reopened.getEntityCollection("contacts").isEmpty());
        assertEquals("Administrator", reopened.getString("updateUserName"));
    }

    @Test
    public void newDocumentGetsItsReferenceNumberWhenSaved() throws Exception {
        // NewDoc returns an unsaved entity whose status defaults to active. The reference is given
        // only on save, VEN0005 here, and after that the entity is no longer new.
        NewDoc newDoc = new NewDoc("Vendor");
        ActionDispatcher.execute(newDoc);
        DynamicEntity vendor = (DynamicEntity) newDoc.getResultValue("docEntity");
        assertTrue(vendor.isNewEntity());
        assertEquals("active", vendor.getString("status"));
        vendor.put("vendorName", "Echo Metals");
        vendor.put("custTaxId", "HK-1234");
        ActionDispatcher.execute(new SaveDoc(vendor));
        assertFalse(vendor.isNewEntity());
        assertEquals("VEN0005", vendor.getReference());
        assertEquals("Echo Metals", load(vendor.getId()).getString("vendorName"));
    }

    @Test
    public void saveWithMandatoryFieldEmptyReportsItsValidationErrors() throws Exception {
        DynamicEntity vendor = load("vendor-001");
        // Three bad values are set: an empty name, a negative creditLimit and a tax id of one
        // space. The space is treated as empty and gets the same error id as the name.
        vendor.put("vendorName", "");
        vendor.put("creditLimit", new java.math.BigDecimal("-1"));
        vendor.put("custTaxId", " ");
        SaveDoc save = new SaveDoc(vendor);
        // The save fails with the action's error id, yet its context still carries the
        // validationError list: one error per field, in the order name, creditLimit, tax id.
        try {
            ActionDispatcher.execute(save);
            fail("saved a vendor without a name");
        } catch (ActionException e) {
            assertEquals("02010044", e.getId());
        }
        @SuppressWarnings("unchecked")
        List<ValidationError> errors = (List<ValidationError>) save.getResultValue("validationError");
        assertEquals(3, errors.size());
        assertEquals("vendorName", errors.get(0).getFieldId());
        assertEquals("15000001", errors.get(0).getErrorId());
        assertEquals("creditLimit", errors.get(1).getFieldId());
        assertEquals("15000007", errors.get(1).getErrorId());
        assertEquals("custTaxId", errors.get(2).getFieldId());
        assertEquals("15000001", errors.get(2).getErrorId());
        // A failed save writes nothing, so a reload shows the stored name.
        assertEquals("Acme Trading Ltd", load("vendor-001").getString("vendorName"));
    }

    @Test
    public void listEntitiesReturnsOnlyTheMatchingEntities() throws Exception {
        ListEntities list = new ListEntities("Vendor", 1);
        // Both conditions must hold; the test expects vendor-001 and vendor-004, in that order.
        list.setRestriction(ActionRestriction.and(ActionRestriction.eq("country", "HK"),
                ActionRestriction.eq("status", "active")));
        ActionDispatcher.execute(list);
        @SuppressWarnings("unchecked")
        List<DynamicEntity> vendors = (List<DynamicEntity>) list.getResultValue("resultSet");
        assertEquals(2, vendors.size());
        assertEquals("vendor-001", vendors.get(0).getId());
        assertEquals("vendor-004", vendors.get(1).getId());
    }

    @Test
    public void documentLockedByOneUserCannotBeSavedByAnother() throws Exception {
        // Admin's load locks vendor-004. The other login's load then shows no lockingStatus,
        // because that user does not hold the lock.
        load("vendor-004");
        NewStore.signIn("alice");
        DynamicEntity vendor = load("vendor-004");
        assertNull(vendor.get("lockingStatus"));
        vendor.put("phone", "123");
        try {
            // The save is refused with DocLockedByOthersException, which names the holder. Once
            // admin unlocks, the same in-memory entity saves and the phone change is stored.
            ActionDispatcher.execute(new SaveDoc(vendor));
            fail("saved a document that admin holds");
        } catch (DocLockedByOthersException e) {
            assertEquals("Administrator", e.getLockDocUserName());
        }
        NewStore.signIn("admin");
        ActionDispatcher.execute(new UnlockDocByCurrUser("vendor-004"));
        NewStore.signIn("alice");
        ActionDispatcher.execute(new SaveDoc(vendor));
        assertEquals("123", load("vendor-004").getString("phone"));
    }

    @Test
    public void saveOfAnOlderRevisionIsRefused() throws Exception {
        // Two copies are loaded at the same revision. Saving the first raises the stored revision,
        // so saving the second is refused with DocNotLatestActionException.
        DynamicEntity first = load("vendor-003");
        DynamicEntity second = load("vendor-003");
        first.put("phone", "1");
        ActionDispatcher.execute(new SaveDoc(first));
        second.put("phone", "2");
        try {
            ActionDispatcher.execute(new SaveDoc(second));
            fail("saved over a newer revision");
        } catch (DocNotLatestActionException e) {
            assertNotNull(e.getId());
        }
    }
}
