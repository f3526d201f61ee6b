/*
 * Every test starts from the intent that launchIdCardOcr produces in openTheLink, after
 * MTPayConfig has been configured with the host provider below. That intent is checked to resolve
 * to IdCardOcrDemoActivity through the package manager before any test uses it. One test lets the
 * page's real request fail, and another calls the page's success and new-intent callbacks
 * directly. The third runs CleanOcrCacheService on its own against files placed in the cache
 * directory. The page's ending is observed through the service recorded on the application shadow.
 */
package com.meituan.android.paybase.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.identifycardrecognizer.bean.AuthenticationInfo;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The ID-card photo example page, opened by its own link (manifest filter): it asks the pay
 * server whether the user may photograph the card; with no server answering it ends with a
 * "fail" result; an authenticated answer enables the start button, which opens the capture
 * screen; the capture's result ends the page; ending starts the OCR cache clean-up, which deletes
 * the flow's photos and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardOcrDemoActivityTest {

    /**
     * Set before each test to the launch intent built by the page's static helper.
     */
    private Intent link;

    @Before
    public void openTheLink() {
        // Registers the provider below with the pay SDK before the launch helper or any page runs.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new HostProvider());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the page from the caller activity. The resulting intent is captured
        // from the caller's shadow rather than actually opened.
        IdCardOcrDemoActivity.launchIdCardOcr(caller, "card-7", "1");
        link = shadowOf(caller).getNextStartedActivity();
        // Resolving through the package manager shows that this intent reaches the page by its
        // manifest entry.
        assertEquals(IdCardOcrDemoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void noServerEndsThePageWithAFailResult() throws Exception {
        IdCardOcrDemoActivity activity = Robolectric.buildActivity(IdCardOcrDemoActivity.class, link).setup().get();
        // The request's failure arrives asynchronously. Each pass therefore sleeps and then runs
        // pending main-looper tasks, up to 100 times at 30 ms, about 3 seconds.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // A failure still ends with RESULT_OK; the outcome is carried in the result extra instead.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("result"));
        // Ending the page starts the clean-up service, which is found as the next started service
        // on the application shadow.
        assertEquals(CleanOcrCacheService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anAuthenticatedUserStartsTheCaptureAndItsResultEndsThePage() {
        IdCardOcrDemoActivity activity = Robolectric.buildActivity(IdCardOcrDemoActivity.class, link).setup().get();
        AuthenticationInfo info = new AuthenticationInfo();
        // The server's answer is simulated by calling onRequestSuccess directly with an info
        // object marked as authenticated.
        info.setIsAuthenticated(1);
        activity.onRequestSuccess(1, info);
        assertTrue(activity.findViewById(R.id.start_capture).isEnabled());
        activity.findViewById(R.id.start_capture).performClick();
        assertEquals(IdCardCaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The capture's result comes back to this page as a new intent, not through
        // onActivityResult.
        activity.onNewIntent(new Intent().putExtra("result", "success"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theCleanServiceDeletesTheFlowsPhotosOnly() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Two files belong to the flow: a top-level pay_ocr_ photo and a file under
        // identifycard_compress. The third, unrelated file must survive the clean-up.
        File shot = new File(cache, "pay_ocr_1.jpg");
        File compressed = new File(new File(cache, "identifycard_compress"), "a.jpg");
        File other = new File(cache, "other.jpg");
        // All four calls must succeed; otherwise the deletion check below could pass with files
        // that never existed.
        assertTrue(compressed.getParentFile().mkdirs() && shot.createNewFile() && compressed.createNewFile() && other.createNewFile());
        // The service is started through its controller with flags 0 and start id 1. Deletion
        // finishes asynchronously, so the loop below polls for up to about 2 seconds.
        Robolectric.buildService(CleanOcrCacheService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (shot.exists() || compressed.exists()); i++) {
            Thread.sleep(20);
        }
        assertFalse(shot.exists() || compressed.exists());
        assertTrue(other.exists());
    }

    /** A host whose pay server is a closed port of this machine. */
    private static final class HostProvider extends TestPayProvider {
        /**
         * Only the image loader is overridden; every other value comes from TestPayProvider.
         */
        @Override public ImageLoader getImageLoader() { return new PicassoRequestBuilder(getApplicationContext()); }
    }
}
