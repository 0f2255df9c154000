/*
 * Runs the basket and personalised-view actions through ActionDispatcher on the fresh store that
 * the NewStore rule builds before each test, with admin signed in. Each action is a context
 * object: it is executed first, and its result is then read back through getResultValue or
 * getResultMap.
 */
package com.core.cbx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.core.cbx.action.actionContext.GetBasketDoc;
import com.core.cbx.action.actionContext.LoadPersonalizeViewEntity;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.actionContext.RemoveBasketItem;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The actions behind the basket popup and the personalised-view documents, through
 * ActionDispatcher, on a store in a new folder.
 */
public class PopupActionsTest {

    @Rule
    public NewStore store = new NewStore();

    /**
     * Fetches the basket of the given login and casts the result entry; the cast is unchecked, so
     * a result of another type would fail only when its elements are used.
     */
    @SuppressWarnings("unchecked")
    private static List<DynamicEntity> basket(String loginId) throws ActionException {
        GetBasketDoc basket = new GetBasketDoc(loginId, "/");
        ActionDispatcher.execute(basket);
        return (List<DynamicEntity>) basket.getResultValue("result");
    }

    @Test
    public void basketItemsAreRemovedOnlyFromTheUsersOwnBasket() throws Exception {
        // One id from each user's basket is passed in a single call. The call is expected to fail
        // with NOT_FOUND and remove nothing, so admin keeps 2 items and the other login keeps 1.
        try {
            ActionDispatcher.execute(new RemoveBasketItem(Arrays.asList("basket-admin-2", "basket-alice-1")));
            fail("an item of another user's basket was removed");
        } catch (ActionException e) {
            assertEquals(ActionException.NOT_FOUND, e.getId());
        }
        assertEquals(2, basket("admin").size());
        assertEquals(1, basket("alice").size());

        // Removing only admin's own id succeeds and leaves basket-admin-1 as the single item.
        ActionDispatcher.execute(new RemoveBasketItem(Arrays.asList("basket-admin-2")));
        assertEquals(1, basket("admin").size());
        assertEquals("basket-admin-1", basket("admin").get(0).getId());
    }

    @Test
    public void personalisedViewDocumentIsFoundByItsBaseViewOnceSaved() throws Exception {
        // No PersonalizeView has been saved for this base view yet, so the load yields no
        // docEntity.
        LoadPersonalizeViewEntity load = new LoadPersonalizeViewEntity("view-vendor");
        ActionDispatcher.execute(load);
        assertNull(load.getResultMap().get("docEntity"));

        NewDoc newDoc = new NewDoc("PersonalizeView");
        ActionDispatcher.execute(newDoc);
        DynamicEntity doc = (DynamicEntity) newDoc.getResultValue("docEntity");
        doc.put("baseViewId", "view-vendor");
        doc.put("name", "vendorView");
        ActionDispatcher.execute(new SaveDoc(doc));

        // After the save, the document is found by baseViewId alone, with the same id and an
        // entity version of 1.
        load = new LoadPersonalizeViewEntity("view-vendor");
        ActionDispatcher.execute(load);
        DynamicEntity found = (DynamicEntity) load.getResultMap().get("docEntity");
        assertNotNull(found);
        assertEquals(doc.getId(), found.getId());
        assertEquals(Integer.valueOf(1), found.getEntityVersion());
    }
}
