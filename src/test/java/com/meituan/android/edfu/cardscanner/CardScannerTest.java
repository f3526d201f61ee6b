/*
 * Drives the card scanner from its two entry points: an MSI "scanCard" call through TestContainer
 * and a KNB "arcamera.startCardScanner" call through JsHandlerFactory. Each test then opens the
 * intent the call started as a CardScannerActivity. The scan config and result callback live on
 * the CardScanManager singleton, and tearDown clears both after each test. Camera-mode tests poll
 * the fragment's pageMode, sleeping between checks, before reading its presenter and mask view.
 * The album test registers a fake gallery so the pick intent resolves.
 */
package com.meituan.android.edfu.cardscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.google.gson.JsonObject;
import com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler;
import com.meituan.android.edfu.cardscanner.fragment.AlbumFragment;
import com.meituan.android.edfu.cardscanner.fragment.CameraFragment;
import com.meituan.android.edfu.cardscanner.maskview.RatioMaskView;
import com.meituan.android.edfu.cardscanner.presenter.CapturePresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A page's MSI call "scanCard" opens the card scanner, as the app's ServiceLoader table joins it. */
@RunWith(RobolectricTestRunner.class)
public class CardScannerTest {

    @After
    public void tearDown() {
        // Clearing the singleton's config and callback keeps one test's setup from reaching the
        // next. The no-config test depends on this, since it opens the screen without any call.
        CardScanManager.getInstance().config = null;
        CardScanManager.getInstance().resetCallback();
    }

    /**
     * Builds the MSI arguments. Only detectMode (0 for camera, 2 for album, 5 for refused) and
     * enableScanDowngrade vary between tests.
     */
    private static JsonObject scanArgs(int detectMode, boolean downgrade) {
        JsonObject args = new JsonObject();
        args.addProperty("businessId", "biz");
        args.addProperty("type", 1);
        args.addProperty("detectMode", detectMode);
        args.addProperty("enableScanDowngrade", downgrade);
        args.addProperty("maxScanTime", 60000);
        return args;
    }

    /** The scan screen that the call started, resolved through the manifest, opened. */
    private static CardScannerActivity openStartedScanner(Activity page) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        // The started intent carries the scanner's URI scheme. Resolving it through the package
        // manager checks that the manifest maps it to CardScannerActivity.
        assertEquals("meituancardscanner", started.getData().getScheme());
        ResolveInfo info = page.getPackageManager().resolveActivity(started, 0);
        assertEquals(CardScannerActivity.class.getName(), info.activityInfo.name);
        // The scanner is built from the very intent the call started, so it sees the same data and
        // extras.
        return Robolectric.buildActivity(CardScannerActivity.class, started).setup().get();
    }

    private static void waitForScanMode(CameraFragment fragment) throws InterruptedException {
        // Checks up to 200 times, 10 ms apart, about 2 seconds in all. If pageMode never reaches 1
        // the loop just ends, and the caller's assertions report the failure.
        for (int i = 0; i < 200 && fragment.pageMode != 1; i++) {
            Thread.sleep(10);
        }
        // Idling afterwards runs whatever the mode switch posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Without a local detector the scan page falls back to taking a photo, as the downgrade switch asks. */
    @Test
    public void scanCardOpensTheScannerWhichFallsBackToCapture() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(page).call("default", "scanCard", scanArgs(0, true));
        assertNull(container.errorMsg);

        CardScannerActivity scanner = openStartedScanner(page);
        CameraFragment fragment = (CameraFragment) scanner.fragment;
        waitForScanMode(fragment);

        // pageMode 1, a CapturePresenter and a RatioMaskView together make up the photo mode the
        // downgrade leads to.
        assertEquals(1, fragment.pageMode);
        assertTrue(fragment.presenter instanceof CapturePresenter);
        assertTrue(fragment.maskView instanceof RatioMaskView);
    }

    /** Without the downgrade switch the page reports that the detector can't run. */
    @Test
    public void withoutDowngradeTheMaskIsToldTheDetectorFailed() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new TestContainer(page).call("default", "scanCard", scanArgs(0, false));
        CardScannerActivity scanner = openStartedScanner(page);
        CameraFragment fragment = (CameraFragment) scanner.fragment;
        List<RecognizeResult> seen = new ArrayList<>();
        // With downgrade off the fragment keeps a CardScanPresenter. The test swaps in a mask that
        // only records the results it is given.
        CardScanPresenter presenter = (CardScanPresenter) fragment.presenter;
        presenter.setMaskView(new com.meituan.android.edfu.cardscanner.maskview.ScanMaskContract() {
            @Override
            public void onImage(com.meituan.android.edfu.edfucamera.argorithm.RawImage rawImage) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public android.view.View getView() {
                return null;
            }

            @Override
            public void onRecognized(RecognizeResult result) {
                seen.add(result);
            }
        });
        // refreshScanMode is static and takes the presenter. Calling it directly reruns the
        // detector check against the recording mask.
        CardScanPresenter.refreshScanMode(presenter);

        assertEquals(1, seen.size());
        // Exactly one result, with code -1, reaches the mask, and the page stays in mode 0 instead
        // of switching to capture.
        assertEquals(-1, seen.get(0).code);
        assertEquals(0, fragment.pageMode);
    }

    /** The KNB call "arcamera.startCardScanner" opens the scanner; arguments without image bounds are refused with 4. */
    @Test
    public void theKnbCallOpensTheScannerOrRefusesBadArguments() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        JsHost host = new JsHost() {
            @Override
            public Activity getActivity() {
                return page;
            }

            @Override
            public android.content.Context getContext() {
                return page;
            }

            @Override
            public String getUrl() {
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                // Keeps every script the handler sends back, so the last entry holds the answer to
                // the latest call.
                scripts.add(script);
            }
        };
        // The first call gives a side plus minimum and maximum image sizes. invoke returns the
        // handler it dispatched to.
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("arcamera.startCardScanner",
                "{\"idcardside\":1,\"minimagesize\":10,\"maximagesize\":900000}", "1")) instanceof CardScanJsHandler);
        assertEquals(CardScannerActivity.class.getName(), page.getPackageManager()
                .resolveActivity(shadowOf(page).getNextStartedActivity(), 0).activityInfo.name);
        // The handler stores a config on CardScanManager whose side is taken from idcardside, here
        // 1.
        assertEquals(1, CardScanManager.getInstance().getConfig().getSide());

        // The same method with only idcardside, and no image bounds: the handler answers with a
        // script containing 4 and starts nothing.
        JsHandlerFactory.invoke(host, new JsBean("arcamera.startCardScanner", "{\"idcardside\":1}", "2"));
        // Passes the whole script list as the assertion message, so a failure shows everything the
        // handler sent.
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains("4"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Mode 2 opens the album page: with read access it opens the gallery picker; a cancelled pick closes the scanner. */
    @Test
    public void theAlbumModeOpensTheGalleryAndACancelledPickCloses() {
        // Grants both the newer and the older image-read permission, so the album page's access
        // check passes on either SDK level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Registers a fake gallery for ACTION_PICK on external image media, so the picker intent
        // resolves under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(new TestContainer(page).call("default", "scanCard", scanArgs(2, true)).errorMsg);

        CardScannerActivity scanner = openStartedScanner(page);
        assertTrue(scanner.fragment instanceof AlbumFragment);
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        if (picker.intent.getAction() == null) {
            picker = shadowOf(scanner).getNextStartedActivityForResult(); // the call opened the scanner for a result
        }
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        // Answering the pick with RESULT_CANCELED and no data makes the album page close the
        // scanner once the main looper runs.
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }

    /** A config that fails the checks answers the MSI call with 1001 and opens nothing. */
    @Test
    public void aWrongModeIsRefused() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // detectMode 5 is neither of the modes used elsewhere (0 and 2). It fails the config
        // checks, so errorMsg is set and no activity is started.
        TestContainer container = new TestContainer(page).call("default", "scanCard", scanArgs(5, true));
        assertNotNull(container.errorMsg);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The screen opened with no stored config reports 1001 and closes. */
    @Test
    public void theScreenWithoutAConfigCloses() {
        List<Integer> errors = new ArrayList<>();
        // This callback records only onError codes; onResult plays no part here.
        CardScanManager.getInstance().setCallback(new CardScanManager.Callback2() {
            @Override
            public void onResult(int code, RecognizeResult result) {
            }

            @Override
            public void onError(int code, String message) {
                errors.add(code);
            }
        });
        // No call stored a config, since tearDown cleared it, so setup alone finishes the screen
        // and reports 1001 through the callback.
        CardScannerActivity scanner = Robolectric.buildActivity(CardScannerActivity.class).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(1001, (int) errors.get(0));
    }
}
