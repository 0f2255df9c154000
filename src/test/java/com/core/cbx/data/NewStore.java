package com.core.cbx.data;

import com.core.cbx.data.cache.GenericCacheManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.view.UserViews;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * A test's store: a new folder filled from the seed data, with admin signed in on the thread and
 * the access rights and views of earlier tests forgotten.
 */
public class NewStore extends ExternalResource {

    private File folder;

    @Override
    protected void before() throws Exception {
        folder = Files.createTempDirectory("cbx-data").toFile();
        System.setProperty(DynamicEntityModel.DATA_DIR_PROPERTY, folder.getPath());
        DynamicEntityModel.reset();
        AuthorizationUtil.clearCache();
        GenericCacheManager.getInstance().clear(UserViews.CACHE_NAME);
        signIn("admin");
    }

    @Override
    protected void after() {
        AuthenticationUtil.setThreadUser(null);
    }

    public File getFolder() {
        return folder;
    }

    public static void signIn(String loginId) {
        AuthenticationUtil.setThreadUser(AuthenticationUtil.findUser(loginId));
    }
}
