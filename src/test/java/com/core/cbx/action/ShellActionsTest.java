/*
 * Drives favourites, recent documents, access rights and the password reset through
 * ActionDispatcher and the security utilities. NewStore.signIn switches the thread's user, which
 * shows that each list and right belongs to one login. Each helper builds an action context,
 * executes it and casts its result entry. One test sets the system property ui.size.recent, and
 * restoreConfig clears it after every test so the limit cannot carry into later ones.
 */
package com.core.cbx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.actionContext.AddRecentAccess;
import com.core.cbx.action.actionContext.AddToFavorite;
import com.core.cbx.action.actionContext.ClearSystemACLCache;
import com.core.cbx.action.actionContext.DelFavorite;
import com.core.cbx.action.actionContext.ForgetPassword;
import com.core.cbx.action.actionContext.LoadFavorites;
import com.core.cbx.action.actionContext.RemoveRecentAccess;
import com.core.cbx.action.actionContext.ResetPassword;
import com.core.cbx.action.actionContext.UpdateFavoritesSeq;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.doc.Recent;
import com.core.cbx.password.PasswordValidateResult;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.acl.AccessRight;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.stubs.MailOutbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Favourites, recent documents, access rights and the password reset, through ActionDispatcher
 * as the UI runs them, on a store in a new folder.
 */
public class ShellActionsTest {

    @Rule
    public NewStore store = new NewStore();

    @After
    public void restoreConfig() {
        System.clearProperty("ui.size.recent");
    }

    /**
     * Loads the current user's favourites of one type; a non-null naviModuleId narrows them to
     * that module, while null returns all of the type.
     */
    @SuppressWarnings("unchecked")
    private static List<DynamicEntity> favorites(String type, String naviModuleId) throws Exception {
        LoadFavorites load = new LoadFavorites(type);
        load.setNaviModuleId(naviModuleId);
        ActionDispatcher.execute(load);
        return (List<DynamicEntity>) load.getResultValue("result");
    }

    private static List<String> labels(List<DynamicEntity> favorites) {
        List<String> labels = new ArrayList<String>();
        for (DynamicEntity f : favorites) {
            labels.add(f.getString("label"));
        }
        return labels;
    }

    /**
     * Adds a vendor document as a favourite of the current user and returns the action's result
     * string, which the test compares with the RESULT_ constants.
     */
    private static String addDoc(String refNo, String docId) throws Exception {
        AddToFavorite add = new AddToFavorite("favodoc", "vendor", refNo, docId);
        add.setRefModuleId("vendor");
        add.setDocVersion("1");
        ActionDispatcher.execute(add);
        return (String) add.getResultValue("result");
    }

    @Test
    public void favoritesAreAddedOnceKeptInTheUsersOrderAndDeleted() throws Exception {
        // The seed already holds VEN0001 for admin, so the first add reports RESULT_EXISTING and
        // the list still shows it once; the other two adds are new.
        assertEquals(AddToFavorite.RESULT_EXISTING, addDoc("VEN0001", "vendor-001"));
        assertEquals(AddToFavorite.RESULT_SUCCESS, addDoc("VEN0002", "vendor-002"));
        assertEquals(AddToFavorite.RESULT_SUCCESS, addDoc("VEN0003", "vendor-003"));
        assertEquals(Arrays.asList("VEN0001", "VEN0002", "VEN0003"), labels(favorites("favodoc", "vendor")));
        // Filtering by another module id gives an empty list, because all three favourites were
        // added under vendor.
        assertTrue(favorites("favodoc", "vq").isEmpty());

        List<DynamicEntity> list = favorites("favodoc", null);
        // Moves the last entry to the front, so [1,2,3] becomes [3,1,2]. The new order is kept
        // only once UpdateFavoritesSeq saves the reordered list.
        list.add(0, list.remove(2));
        ActionDispatcher.execute(new UpdateFavoritesSeq(list));
        assertEquals(Arrays.asList("VEN0003", "VEN0001", "VEN0002"), labels(favorites("favodoc", null)));

        // list.get(1) is now VEN0001, so deleting it leaves VEN0003 then VEN0002.
        ActionDispatcher.execute(new DelFavorite(list.get(1)));
        assertEquals(Arrays.asList("VEN0003", "VEN0002"), labels(favorites("favodoc", null)));

        // Favourites are per user: the other login sees none, and adding VEN0001 for that login
        // succeeds although admin already has it.
        NewStore.signIn("alice");
        assertTrue(favorites("favodoc", null).isEmpty());
        assertEquals(AddToFavorite.RESULT_SUCCESS, addDoc("VEN0001", "vendor-001"));
    }

    /**
     * Records an open of the vendor document for the current user and returns the recent list as
     * it stands after the add.
     */
    @SuppressWarnings("unchecked")
    private static List<Recent> open(String docId) throws Exception {
        AddRecentAccess add = new AddRecentAccess("vendor", docId, 1, docId.toUpperCase(), "Vendor");
        ActionDispatcher.execute(add);
        return (List<Recent>) add.getResultValue("result");
    }

    private static List<String> docIds(List<Recent> recents) {
        List<String> ids = new ArrayList<String>();
        for (Recent r : recents) {
            ids.add(r.getDocId());
        }
        return ids;
    }

    @Test
    public void recentDocumentsComeNewestLastAndOnlyTheNewestAreKept() throws Exception {
        // With a limit of 3, opening 001, 002 and 003 gives [001, 002, 003]. Reopening 002 moves
        // it to the end instead of adding a copy, giving [001, 003, 002].
        System.setProperty("ui.size.recent", "3");
        open("vendor-001");
        open("vendor-002");
        open("vendor-003");
        assertEquals(Arrays.asList("vendor-001", "vendor-003", "vendor-002"), docIds(open("vendor-002")));
        // Opening a fourth document appends 004 and drops the oldest entry, 001, to stay within
        // the limit of 3.
        assertEquals(Arrays.asList("vendor-003", "vendor-002", "vendor-004"), docIds(open("vendor-004")));

        // Removes index 1 of [003, 002, 004]; the action returns the removed Recent, 002.
        // Reopening 004 then leaves [003, 004], with nothing dropped.
        RemoveRecentAccess remove = new RemoveRecentAccess(1);
        ActionDispatcher.execute(remove);
        assertEquals("vendor-002", ((Recent) remove.getResultValue("result")).getDocId());
        assertEquals(Arrays.asList("vendor-003", "vendor-004"), docIds(open("vendor-004")));
    }

    @Test
    public void accessRightsComeFromTheRulesAndChangedRulesApplyAfterTheCacheIsCleared() throws Exception {
        // The admin login has no right set for the remarks field, so the lookup yields null.
        assertNull(AuthorizationUtil.getUiAcl(null, "vendor", "form").getAccessRight("ui.general.remarks"));

        // For the other login, the seed rules hide remarks on the form, make creditLimit read-only
        // in the view and deny showRelatedDoc. saveDoc has no rule, so its lookup yields null.
        NewStore.signIn("alice");
        assertSame(AccessRight.UI_HIDDEN,
                AuthorizationUtil.getUiAcl(null, "vendor", "form").getAccessRight("ui.general.remarks"));
        assertSame(AccessRight.UI_READONLY, AuthorizationUtil.getViewUiAcl("vendor").getAccessRight(
                "ui.general.creditLimit"));
        assertSame(AccessRight.ACTION_DENY, AuthorizationUtil.getActionsAcl(null, "form", "vendor",
                Arrays.asList("saveDoc", "showRelatedDoc")).getAccessRight("showRelatedDoc"));
        assertNull(AuthorizationUtil.getActionsAcl(null, "form", "vendor", Arrays.asList("saveDoc"))
                .getAccessRight("saveDoc"));

        // The rule is changed directly in the store rather than through an action, so the cached
        // hidden right still applies. Only after ClearSystemACLCache runs does level 2 read as
        // read-only.
        DynamicEntity rule = DynamicEntityModel.getEntity("AccessRule", "acl-alice-vendor-remarks");
        rule.put("level", 2L);
        DynamicEntityModel.saveEntity(rule);
        assertSame(AccessRight.UI_HIDDEN,
                AuthorizationUtil.getUiAcl(null, "vendor", "form").getAccessRight("ui.general.remarks"));
        ActionDispatcher.execute(new ClearSystemACLCache());
        assertSame(AccessRight.UI_READONLY,
                AuthorizationUtil.getUiAcl(null, "vendor", "form").getAccessRight("ui.general.remarks"));
    }

    /**
     * Resets the other login's password, either with a mailed code or with a null code while that
     * user is signed in, and returns the validation result.
     */
    private static PasswordValidateResult reset(String code, String newPw, String confirmPw) throws Exception {
        ResetPassword reset = new ResetPassword(code, "alice", newPw, confirmPw);
        ActionDispatcher.execute(reset);
        return (PasswordValidateResult) reset.getResultValue("result");
    }

    @Test
    public void passwordIsResetWithTheMailedCodeWhenItMeetsThePolicy() throws Exception {
        // The forget-password requests run under the system login from AuthenticationUtil. An
        // unknown login gets ERROR_USER_NOT_EXISTS and no mail, since only one mail is found
        // afterwards.
        AuthenticationUtil.systemTempLogin();
        ForgetPassword forget = new ForgetPassword("nobody");
        ActionDispatcher.execute(forget);
        assertSame(PasswordValidateResult.ERROR_USER_NOT_EXISTS, forget.getResultValue("result"));
        forget = new ForgetPassword("alice");
        ActionDispatcher.execute(forget);
        assertSame(PasswordValidateResult.SUCCESS, forget.getResultValue("result"));

        // Exactly one mail is written to the outbox folder under the store folder. The
        // verification code is taken from the vc parameter of the reset link in its body.
        File[] mails = new File(store.getFolder(), MailOutbox.FOLDER).listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.startsWith("To: alice@cbx.example\n"));
        Matcher m = Pattern.compile("/password/resetPassword\\?vc=(\\w+)").matcher(mail);
        assertTrue(m.find());
        String code = m.group(1);

        // Each rejected reset trips one check: a wrong code, a mismatched confirmation, a
        // 4-character password, winter2027 lacking the symbol that lets winter#2027 pass, and the
        // login name capitalised. None of these changes the password, so Winter#2027 still fails
        // to authenticate.
        assertSame(PasswordValidateResult.ERROR_VERIFY_CODE_INVALID, reset("wrong", "Winter#2027", "Winter#2027"));
        assertSame(PasswordValidateResult.ERROR_CONFIRM_NOT_MATCH, reset(code, "Winter#2027", "Winter#2028"));
        assertSame(PasswordValidateResult.ERROR_TOO_SHORT, reset(code, "W#27", "W#27"));
        assertSame(PasswordValidateResult.ERROR_QUALITY, reset(code, "winter2027", "winter2027"));
        assertSame(PasswordValidateResult.ERROR_CONTAINS_ACCOUNT_NAME, reset(code, "Alice#2027", "Alice#2027"));
        assertNull(AuthenticationUtil.authenticate("alice", "Winter#2027"));

        // A valid reset succeeds and the new password authenticates. The same code is refused
        // afterwards, so each code works only once.
        assertSame(PasswordValidateResult.SUCCESS, reset(code, "winter#2027", "winter#2027"));
        assertEquals("alice", AuthenticationUtil.authenticate("alice", "winter#2027").getUsername());
        assertSame(PasswordValidateResult.ERROR_VERIFY_CODE_INVALID, reset(code, "Spring#2028", "Spring#2028"));

        // Once signed in, the user resets without a code. Reusing the current password gives
        // ERROR_USED_BEFORE, while a different password succeeds.
        NewStore.signIn("alice");
        assertSame(PasswordValidateResult.ERROR_USED_BEFORE, reset(null, "winter#2027", "winter#2027"));
        assertSame(PasswordValidateResult.SUCCESS, reset(null, "Spring#2028", "Spring#2028"));
    }
}
