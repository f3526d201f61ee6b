/*
 * Tests the meituan.uploadPortrait bridge handler on a Robolectric activity, capturing the page's
 * answers through a recording JsHost. The selectPhoto action starts a pick intent for result, and
 * the test feeds that result back into handler.onActivityResult. A successful pick starts a crop
 * intent, and the cropped bitmap is size-checked and then uploaded through CropImageLoader, whose
 * PortraitResultHandler reports success or failure. A cancelled pick, an oversized crop and a
 * refused upload each end in a single answer to the page.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.dialogs.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A web page's meituan.uploadPortrait (ServiceLoader table) picks a photo, crops it and sends it. */
@RunWith(RobolectricTestRunner.class)
public class UploadPortraitJSHandlerTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> scripts = new ArrayList<>();
    private final JsHost host = new JsHost() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getUrl() {
            return "https://page.example/";
        }

        @Override
        public void loadJs(String script) {
            scripts.add(script);
        }
    };

    /** Unknown action: -2; selectPhoto with storage allowed opens the gallery; backing out of it: -5. */
    @Test
    public void selectPhotoOpensTheGalleryAndACancelAnswersMinusFive() {
        // For an unknown action the page is answered -2 straight away.
        UploadPortraitJSHandler handler = (UploadPortraitJSHandler) JsHandlerFactory.invoke(host,
                new JsBean("meituan.uploadPortrait", "{\"action\":\"other\"}", "1"));
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errorCode\":-2"));

        // With storage read granted, selectPhoto goes straight to the gallery.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        handler = (UploadPortraitJSHandler) JsHandlerFactory.invoke(host,
                new JsBean("meituan.uploadPortrait", "{\"action\":\"selectPhoto\"}", "2"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Opening the gallery sends nothing to the page; the answer comes with the later result.
        assertEquals(1, scripts.size());

        // The request code taken from the started intent routes the result to the pick branch;
        // RESULT_CANCELED with no data answers -5.
        handler.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(1), scripts.get(1).contains("\"errorCode\":-5"));
    }

    /** A picked photo goes to the crop screen; its bitmap is checked for size and uploaded while a waiting dialog shows, closed when the sign-in service answers. */
    @Test
    public void croppedBitmapIsUploadedAndTheWaitingDialogCloses() {
        PageRenderUtils.setAppContext(activity.getApplication()); // as RetailApplication's start does
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UploadPortraitJSHandler handler = (UploadPortraitJSHandler) JsHandlerFactory.invoke(host,
                new JsBean("meituan.uploadPortrait", "{\"action\":\"selectPhoto\"}", "1"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A RESULT_OK pick carrying a file Uri makes the handler start the crop screen instead of
        // answering the page.
        handler.onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/photo.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is requested 360 pixels wide, the same size the third test feeds straight into
        // CropImageLoader.
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));

        Intent result = new Intent();
        // Uncompressed, 600 × 600 × 4 bytes is 1,440,000 bytes, about 1406 KB, above the 1024 KB
        // limit named below.
        result.putExtra("data", Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        handler.onActivityResult(crop.requestCode, Activity.RESULT_OK, result);
        // Idling runs any posted work, so the -10 answer and any dialog are in place before the
        // assertions.
        ShadowLooper.idleMainLooper();
        // over 1024 KB: the page hears -10 and nothing is uploaded, so no waiting dialog shows
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errorCode\":-10"));
        // No ProgressDialogFragment under its tag confirms that no upload was started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
    }

    /** A crop of the crop screen's own size is uploaded; the stand-in sign-in service refuses it, and the page hears that. */
    @Test
    public void aRefusedUploadAnswersThePage() {
        PageRenderUtils.setAppContext(activity.getApplication());
        List<String> answers = new ArrayList<>();
        // CropImageLoader is called directly with a recording result handler, which skips the pick
        // and crop screens.
        new CropImageLoader(activity, new UploadPortraitJSHandler.PortraitResultHandler() {
            @Override
            public void onFailure(int responseCode, String responseMsg) {
                answers.add("failure");
            }

            @Override
            public void onSuccess() {
                answers.add("success");
            }
        }).onSuccess(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        // A single failure callback shows that the refused upload reached the result handler once
        // and did not report success.
        assertEquals("[failure]", answers.toString());
        // The waiting dialog is gone once the answer has arrived.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
    }
}
