/*
 * Checks how access rules cut down the vendor and VQ forms. Each test builds a form by running
 * LoadFormSchema through ActionDispatcher as a chosen thread user, then inspects its sections,
 * fields and toolbar buttons. Extra rules are saved as AccessRule entities for alice before the
 * form is loaded. In these tests a level 2 rule makes a section read-only and a level 3 rule hides
 * a field. The context class loader is swapped before each test, so form definitions come from the
 * web app folder, and it is restored afterwards.
 */
package com.core.cbx.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadFormSchema;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.SectionDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The vendor form as the access rules of the user shape it (LoadFormSchema, as the UI runs it).
 */
public class FormSecurityTest {

    @Rule
    public NewStore store = new NewStore();

    /**
     * Captured when the test instance is built, so restoreLoader can put it back.
     */
    private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

    /**
     * Without a web app, the domain's form on the class path is the form that every domain reads
     * from the web app's WEB-INF/form.
     */
    @Before
    public void formsOfTheWebApp() {
        // Any resource path containing "/form/" is served from src/main/webapp/WEB-INF/form by its
        // last segment; for example "x/form/vendor.xml" opens WEB-INF/form/vendor.xml, relative to
        // the working directory. A missing file yields null, and other names go to the parent
        // loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(contextLoader) {
            @Override
            public InputStream getResourceAsStream(String name) {
                try {
                    return name.contains("/form/") ? new FileInputStream(new File("src/main/webapp/WEB-INF/form",
                            StringUtils.substringAfterLast(name, "/"))) : super.getResourceAsStream(name);
                } catch (FileNotFoundException e) {
                    return null;
                }
            }
        });
    }

    @After
    public void restoreLoader() {
        // Restores the loader so that later tests on this thread do not read forms from the file
        // system.
        Thread.currentThread().setContextClassLoader(contextLoader);
    }

    private static FormDef form(String loginId, String module, String entityName, String id) throws Exception {
        // The thread user is set before the form loads, since the security checks that shape the
        // form differ by user.
        AuthenticationUtil.setThreadUser(AuthenticationUtil.findUser(loginId));
        DynamicEntity doc = DynamicEntityModel.getEntity(entityName, id);
        LoadFormSchema load = new LoadFormSchema(module, 1, doc);
        ActionDispatcher.execute(load);
        // The built form is read from the action's result under the key "form".
        return (FormDef) load.getResultValue("form");
    }

    private static FormDef vendorForm(String loginId) throws Exception {
        return form(loginId, "vendor", "Vendor", "vendor-001");
    }

    /**
     * Every rule is saved for alice with type ui; resourceId names a section, such as ui.address,
     * or a field, such as ui.general.unitPrice.
     */
    private static void rule(String module, String resourceId, long level) throws Exception {
        DynamicEntity rule = DynamicEntityModel.createDynamicEntity("AccessRule");
        rule.put("loginId", "alice");
        rule.put("module", module);
        rule.put("type", "ui");
        rule.put("resourceId", resourceId);
        rule.put("level", level);
        DynamicEntityModel.saveEntity(rule);
    }

    private static SectionDef section(FormDef form, String id) {
        // Looks only at the first tab, and every item there is cast to SectionDef. get() throws if
        // no section has the id.
        return (SectionDef) form.getTabGroup().getTabs().get(0).getItems().stream()
                .filter(g -> id.equals(((SectionDef) g).getId())).findFirst().get();
    }

    private static List<String> ids(List<FieldDef> fields) {
        List<String> ids = new ArrayList<String>();
        for (FieldDef f : fields) {
            ids.add(f.getId());
        }
        return ids;
    }

    private static FieldDef field(SectionDef section, String id) {
        return section.getFields().stream().filter(f -> id.equals(f.getId())).findFirst().get();
    }

    @Test
    public void ordinaryUserLosesTheHiddenRowAndTheDeniedButtonAndGetsTheReadOnlyField() throws Exception {
        // For admin, remarks is present, creditLimit has no readonly flag (null, not FALSE) and
        // the second toolbar item has two buttons. For alice, remarks is gone, creditLimit is
        // read-only and only the history button is left.
        FormDef admin = vendorForm("admin");
        assertTrue(ids(section(admin, "general").getFields()).contains("remarks"));
        assertNull(field(section(admin, "general"), "creditLimit").isReadonly());
        assertEquals(2, ((ButtonbarDef) admin.getToolbar().getItems().get(1)).getFields().size());

        FormDef alice = vendorForm("alice");
        assertFalse(ids(section(alice, "general").getFields()).contains("remarks"));
        assertEquals(Boolean.TRUE, field(section(alice, "general"), "creditLimit").isReadonly());
        ButtonbarDef buttons = (ButtonbarDef) alice.getToolbar().getItems().get(1);
        assertEquals("[history]", ids(buttons.getFields()).toString());
    }

    @Test
    public void readOnlySectionMakesItsFieldsReadOnly() throws Exception {
        // Level 2 on the whole address section.
        rule("vendor", "ui.address", 2L);

        SectionDef address = section(vendorForm("alice"), "address");
        assertEquals(Boolean.TRUE, address.isReadonly());
        // Every field of the section must be read-only too; the field id is the message when one
        // is not.
        for (FieldDef f : address.getFields()) {
            assertEquals(f.getId(), Boolean.TRUE, f.isReadonly());
        }
    }

    @Test
    public void hiddenSubFieldsLeaveTheCompositeEmptyAndAHiddenCompositeTakesItsRowAway() throws Exception {
        for (String subField : new String[] {"unitPrice", "currency", "incoterm"}) {
            // Hides the three sub-fields of priceTerms with level 3 rules.
            rule("vq", "ui.general." + subField, 3L);
        }
        SectionDef general = section(form("alice", "vq", "Vq", "vq-001"), "general");
        // The composite stays in the section but is left with no sub-fields.
        assertTrue(((CompositFieldDef) field(general, "priceTerms")).getFields().isEmpty());

        rule("vq", "ui.general.priceTerms", 3L);
        // The cache is cleared so that the new rule takes effect when the form is loaded again.
        AuthorizationUtil.clearCache();
        general = section(form("alice", "vq", "Vq", "vq-001"), "general");
        // Hiding priceTerms itself removes its row, leaving the four fields listed.
        assertEquals("[refNoLink, vendor, item, quantity]", ids(general.getFields()).toString());
    }

    @Test
    public void formWithoutToolbarStillHidesItsFields() throws Exception {
        FormDef form = vendorForm("admin");
        // Takes admin's form, removes its toolbar, then runs checkAcl directly as alice: the
        // remarks field must still be removed.
        form.setToolbar(null);
        NewStore.signIn("alice");
        new SecurityInterceptorHelper(form, DynamicEntityModel.getEntity("Vendor", "vendor-001")).checkAcl();
        assertFalse(ids(section(form, "general").getFields()).contains("remarks"));
    }
}
