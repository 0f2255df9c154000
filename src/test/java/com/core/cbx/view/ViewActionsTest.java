/*
 * Each test runs actions through ActionDispatcher.execute and reads their output by result key
 * ("viewDefinition", "result", "docEntity"). The helpers view, ids, rule and sortBy wrap the
 * repeated setups, so most assertions compare lists of entity ids. A test changes a loaded
 * ViewDefinition and its ViewSearching in place and lists again, so each step depends on the state
 * left by the step before. Rejected input comes back as an ActionException with id VALIDATION, and
 * a view the user may not see comes back with NOT_FOUND. AuthenticationUtil.setThreadUser switches
 * the acting user to check per-user copies and favourites; the default user is "admin", as the
 * changedBy check shows.
 */
package com.core.cbx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.ListHistoryView;
import com.core.cbx.action.actionContext.ListUnifyHistoryView;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.actionContext.LoadViewDefinitionById;
import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.actionContext.SaveViewDefinitionByName;
import com.core.cbx.action.actionContext.UpdateSorting;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.view.entity.AdvancedSearchField;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

/**
 * The search view actions as the UI runs them, on the shipped views and vendors in a new store.
 */
public class ViewActionsTest {

    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own
     * NewStore and starts from the same data.
     */
    @Rule
    public NewStore store = new NewStore();

    /**
     * Looks a view up by name. The name can also be a favourite of the current user ("My Acme",
     * "Mine"); another user's favourite fails with NOT_FOUND.
     */
    private static ViewDefinition view(String name) throws ActionException {
        LoadViewDefinitionByName load = new LoadViewDefinitionByName(name);
        ActionDispatcher.execute(load);
        return (ViewDefinition) load.getResultValue("viewDefinition");
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(ViewDefinition view, Map<String, Object> params) throws ActionException {
        // A null params picks the one-argument constructor; otherwise the map is passed as extra
        // filter values (used with "country" below).
        ListDataView list = params == null ? new ListDataView(view) : new ListDataView(view, params);
        ActionDispatcher.execute(list);
        List<String> ids = new ArrayList<String>();
        // The ids keep the order of the result rows, so indexOf comparisons check the sorting.
        for (DynamicEntity row : (List<DynamicEntity>) list.getResultValue("result")) {
            ids.add(row.getId());
        }
        return ids;
    }

    /**
     * Builds a single advanced-search rule in a one-entry map keyed by the field name plus "0",
     * e.g. "country0". IS and GREATER read value; IN_RANGE reads from and to.
     */
    private static Map<String, AdvancedSearchField> rule(String field, int type, int operator, String value,
            String from, String to) {
        AdvancedSearchField rule = new AdvancedSearchField(field, type);
        rule.setOperator(operator);
        rule.setValue(value);
        rule.setFromValue(from);
        rule.setToValue(to);
        Map<String, AdvancedSearchField> map = new LinkedHashMap<String, AdvancedSearchField>();
        map.put(field + "0", rule);
        return map;
    }

    /**
     * Sets only the first sorting level; the second field and type slots are passed as null.
     */
    private static void sortBy(ViewDefinition view, String field, String type) throws ActionException {
        ActionDispatcher.execute(new UpdateSorting(view, new String[] { field, null }, new String[] { type, null },
                new long[] { 1, 2 }));
    }

    @Test
    public void rowsFollowTheSearchTheRulesTheFilterAndTheSorting() throws Exception {
        ViewDefinition view = view("vendorView");
        List<String> all = ids(view, null);
        assertTrue(all.containsAll(Arrays.asList("vendor-001", "vendor-002", "vendor-003", "vendor-004")));
        assertTrue(all.indexOf("vendor-001") < all.indexOf("vendor-002"));

        // The same ViewSearching object is changed through the whole test, so each block inherits
        // the settings of the one before.
        ViewSearching search = view.getViewSearching();
        search.setSimpleSearchField("BLUE");
        assertEquals(Arrays.asList("vendor-002"), ids(view, null));
        // With vendorName hidden, "BLUE" no longer finds vendor-002, so the simple search only
        // looks in visible columns.
        view.getColumn("vendorName").setVisible(false);
        assertTrue(ids(view, null).isEmpty());

        // The simple search "BLUE" is still set here, yet the MATCH_ANY result below includes
        // vendor-001 and vendor-003. So while advanced search is on, the simple search text is not
        // applied.
        search.setAdvancedSearch(true);
        search.setGeneralFieldMap(rule("country", AdvancedSearchField.TYPE_TEXT, AdvancedSearchField.IS, "cn", null, null));
        search.setNumberFieldMap(rule("employees", AdvancedSearchField.TYPE_NUMBER, AdvancedSearchField.GREATER, "100.0",
                null, null));
        // No vendor has both country "cn" and more than 100 employees, so MATCH_ALL gives nothing.
        // MATCH_ANY gives the union: vendor-001 to -003, but not vendor-004.
        search.setAdvSearchMatchType(ViewSearching.MATCH_ALL);
        assertTrue(ids(view, null).isEmpty());
        search.setAdvSearchMatchType(ViewSearching.MATCH_ANY);
        List<String> any = ids(view, null);
        assertTrue(any.containsAll(Arrays.asList("vendor-001", "vendor-002", "vendor-003")));
        assertFalse(any.contains("vendor-004"));

        // Both maps are cleared so the date range is the only rule left.
        search.setGeneralFieldMap(null);
        search.setNumberFieldMap(null);
        search.setDateFieldMap(rule("establishedOn", AdvancedSearchField.TYPE_DATE, AdvancedSearchField.IN_RANGE, null,
                "01/01/2001", "02/09/2010"));
        List<String> established = ids(view, null);
        // Sorted because this block checks which rows match, not their order.
        Collections.sort(established);
        assertEquals(Arrays.asList("vendor-001", "vendor-002"), established);

        // The sorting is set while advanced search is still on. Turning search off afterwards
        // shows it still applies: creditLimit descending gives vendor-001, then -004, then -003.
        sortBy(view, "creditLimit", "desc");
        search.setAdvancedSearch(false);
        search.setSimpleSearchField(null);
        List<String> byCredit = ids(view, null);
        assertTrue(byCredit.indexOf("vendor-001") < byCredit.indexOf("vendor-004"));
        assertTrue(byCredit.indexOf("vendor-004") < byCredit.indexOf("vendor-003"));
        try {
            // Only "asc" and "desc" are accepted as sort types; anything else is a VALIDATION
            // error.
            sortBy(view, "creditLimit", "up");
            fail("a sorting is asc or desc");
        } catch (ActionException e) {
            assertEquals(ActionException.VALIDATION, e.getId());
        }

        ViewDefinition active = view("vendorActiveView");
        // vendorActiveView has its own filter that leaves vendor-003 out. Adding the parameter
        // country=HK narrows the list to vendor-001 and vendor-004, in that order.
        assertFalse(ids(active, null).contains("vendor-003"));
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("country", "HK");
        assertEquals(Arrays.asList("vendor-001", "vendor-004"), ids(active, params));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedChangesAreInTheHistoryAndInTheDateRange() throws Exception {
        LoadDoc load = new LoadDoc("vendor-002", 1, "vendor");
        ActionDispatcher.execute(load);
        DynamicEntity vendor = (DynamicEntity) load.getResultValue("docEntity");
        vendor.put("vendorName", "Blue River Group");
        // The loaded value is joined with a midnight time into a string so it can be stored back
        // as a DateTime.
        vendor.put("establishedOn", new DateTime(vendor.get("establishedOn") + " 00:00:00.000"));
        // Changes the first contact too, so the save records a change outside the vendor's own
        // fields.
        vendor.getEntityCollection("contacts").iterator().next().put("title", "Owner");
        ActionDispatcher.execute(new SaveDoc(vendor));

        ViewDefinition view = view("vendorView");
        // Only vendor-002 was saved during this test, so it is the only row in the TODAY range.
        view.getViewSearching().setDateRange("TODAY");
        assertEquals(Arrays.asList("vendor-002"), ids(view, null));
        view.getViewSearching().setDateRange("PST9Y");
        try {
            // The unknown range code is accepted by setDateRange; it is only rejected when the
            // view is listed.
            ids(view, null);
            fail("unknown date range");
        } catch (ActionException e) {
            assertEquals(ActionException.VALIDATION, e.getId());
        }

        ListHistoryView history = new ListHistoryView(view("genHistoryView"), vendor);
        // With importantOnly the history shows only the vendorName change. Without it, the same
        // action executed again returns two rows.
        history.setImportantOnly(true);
        ActionDispatcher.execute(history);
        List<DynamicEntity> important = (List<DynamicEntity>) history.getResultValue("result");
        assertEquals(1, important.size());
        assertEquals("vendorName", important.get(0).get("fieldId"));
        assertEquals("Blue River Textiles", important.get(0).get("oldValue"));
        assertEquals("Blue River Group", important.get(0).get("newValue"));
        assertEquals("admin", important.get(0).get("changedBy"));
        history.setImportantOnly(false);
        ActionDispatcher.execute(history);
        assertEquals(2, ((List<DynamicEntity>) history.getResultValue("result")).size());

        ListUnifyHistoryView unify = new ListUnifyHistoryView(view("unifyHistoryView"));
        ActionDispatcher.execute(unify);
        List<DynamicEntity> rows = (List<DynamicEntity>) unify.getResultValue("result");
        // The vendor just saved (ref no VEN0002) is the first row of the unified history.
        assertEquals("VEN0002", rows.get(0).get("refNo"));
    }

    @Test
    public void aViewIsSavedAsAFavouriteOfItsUser() throws Exception {
        ViewDefinition view = view("vendorView");
        view.getViewSearching().setSimpleSearchField("acme");
        // The padding is trimmed: the favourite is read back below as "My Acme".
        SaveViewDefinitionByName save = new SaveViewDefinitionByName(view, " My Acme ");
        ActionDispatcher.execute(save);
        String id = ((ViewDefinition) save.getResultValue("viewDefinition")).getId();
        // Saving under a new name creates a separate view with its own id; the loaded view keeps
        // its id.
        assertNotEquals(view.getId(), id);

        DynamicEntityModel.reset();
        LoadViewDefinitionById load = new LoadViewDefinitionById(id);
        ActionDispatcher.execute(load);
        ViewDefinition favourite = (ViewDefinition) load.getResultValue("viewDefinition");
        assertEquals("My Acme", favourite.getName());
        assertEquals(ViewDefinition.VIEW_TYPE_FAVORITE, favourite.getViewType());
        assertEquals(view.getId(), favourite.getBaseViewId());
        // The favourite keeps the simple search "acme", so listing it gives only vendor-001.
        assertEquals(Arrays.asList("vendor-001"), ids(favourite, null));

        try {
            // A name already used by one of the user's views is refused unless overwrite is set.
            // With overwrite, the existing favourite is replaced and its id is kept.
            ActionDispatcher.execute(new SaveViewDefinitionByName(view, "My Acme"));
            fail("the name is taken");
        } catch (ActionException e) {
            assertEquals(ActionException.VALIDATION, e.getId());
        }
        SaveViewDefinitionByName overwrite = new SaveViewDefinitionByName(view, "My Acme");
        overwrite.setOverWrite(true);
        ActionDispatcher.execute(overwrite);
        assertEquals(id, ((ViewDefinition) overwrite.getResultValue("viewDefinition")).getId());

        // The thread user stays "alice" for the rest of this test.
        AuthenticationUtil.setThreadUser(AuthenticationUtil.findUser("alice"));
        try {
            view("My Acme");
            fail("another user's favourite");
        } catch (ActionException e) {
            assertEquals(ActionException.NOT_FOUND, e.getId());
        }
    }

    @Test
    public void aUserKeepsHisChangesOfAViewUntilItIsSavedAnew() throws Exception {
        ViewDefinition view = view("vendorView");
        // These changes are not saved, yet reloading the view below shows that the column
        // visibility and the sorting are kept for this user. The column type stays "RefNo", and
        // the simple search is not kept, since all four vendors are listed.
        view.getColumn("country").setVisible(false);
        view.getColumn("refNo").setColumnType("Label");
        sortBy(view, "creditLimit", "desc");
        view.getViewSearching().setSimpleSearchField("acme");

        ViewDefinition again = view("vendorView");
        assertFalse(again.getColumn("country").isVisible());
        assertEquals("RefNo", again.getColumn("refNo").getColumnType());
        assertEquals("creditLimit", again.getSortings().get(0).getFieldId());
        assertEquals(4, ids(again, null).size());

        AuthenticationUtil.setThreadUser(AuthenticationUtil.findUser("alice"));
        // Another user still gets the shipped view with country visible.
        assertTrue(view("vendorView").getColumn("country").isVisible());

        AuthenticationUtil.setThreadUser(AuthenticationUtil.findUser("admin"));
        SaveViewDefinitionByName save = new SaveViewDefinitionByName(view, "Mine");
        ActionDispatcher.execute(save);
        ViewDefinition mine = view("Mine");
        // The favourite is changed after loading, but the overwrite below saves it again from
        // `view`, where employees is visible. So the favourite takes its columns from `view`, and
        // the change made here is lost.
        mine.getColumn("employees").setVisible(false);
        SaveViewDefinitionByName overwrite = new SaveViewDefinitionByName(view, "Mine");
        overwrite.setOverWrite(true);
        ActionDispatcher.execute(overwrite);
        assertTrue(view("Mine").getColumn("employees").isVisible());
    }
}
