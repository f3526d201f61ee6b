/*
 * Robolectric tests of the IM client's per-user files: a remote config entry that clears the
 * logged-in user's media once per id, an age-based cache cleanup, and the content URIs the file
 * provider builds. The client is a singleton, so each test initialises and connects it itself.
 * tearDown logs off and sets the clearing config back to null so that no later test inherits a
 * user or a clearing rule.
 */
package com.sankuai.xm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.im.message.ClearUserDataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImUserFilesTest {

    @After
    public void tearDown() {
        IMClient.getInstance().logoff();
        ServiceManager.getConfigProvider().setConfig("clear_user_data", null);
    }

    private static File mediaFile() throws Exception {
        // The directory index 4 is passed as is. The assert accepts a file that already exists, so
        // calling this twice for the same name does not fail.
        File file = new File(IMClient.getInstance().getMediaDir(4), "a.jpg");
        file.getParentFile().mkdirs();
        assertTrue(file.exists() || file.createNewFile());
        return file;
    }

    /**
     * The remote config names a clearing id per user: the logged-in user's files are deleted when
     * the id is new to this device, and kept when it was applied before.
     */
    @Test
    public void userDataIsClearedOncePerConfiguredId() throws Exception {
        IMClient client = IMClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), null);
        assertTrue(client.connect("5", "credential"));
        // nanoTime makes the id new on every run, so an id recorded on this device by an earlier
        // run cannot turn the first clear into a no-op.
        String id = "clear-" + System.nanoTime();
        ServiceManager.getConfigProvider().setConfig("clear_user_data", "[{\"uid\":5,\"id\":\"" + id + "\"}]");

        File first = mediaFile();
        // First pass: the id has not been applied yet, so the file made just before is deleted and
        // the id is recorded for the current user.
        ClearUserDataHelper.getInstance().clearUserData();
        assertFalse(first.exists());
        assertEquals(id, ClearUserDataHelper.getInstance().getCurrentUserId());

        // Second pass with the same config: the id was already applied, so the file created after
        // the first clear must survive.
        File second = mediaFile();
        ClearUserDataHelper.getInstance().clearUserData();
        assertTrue(second.exists());
    }

    /** The cache cleanup deletes the user's media files older than the age it is given. */
    @Test
    public void cacheCleanupDeletesOnlyOldFiles() throws Exception {
        IMClient client = IMClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), null);
        assertTrue(client.connect("6", "credential"));
        File dir = new File(client.getMediaPath(2));
        dir.mkdirs();
        File old = new File(dir, "old.amr");
        File recent = new File(dir, "recent.amr");
        assertTrue(old.createNewFile() || old.exists());
        assertTrue(recent.createNewFile() || recent.exists());
        // Three days old against the one-day limit given to the task below. recent keeps its
        // creation time, so only old is past the limit.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3 * 86400000L));

        new CacheCleanupTask(client, 86400000L).run();

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    /** The IM file provider shares the IM client's files by content address. */
    @Test
    public void fileProviderSharesImFiles() throws Exception {
        // The file is never created: the URI depends only on the path and on the provider's
        // configured roots.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "im/media/4/a.jpg");
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.meituan.retail.v.android.dxProvider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.meituan.retail.v.android.dxProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.jpg"));
    }
}
