package com.meituan.msi.api.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The default table's image APIs through the MSI bridge, on images in the container's temp folder:
 * size and type, rotate, compress, average colour, save to the album, and the picker and preview
 * pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageApiTest {
    private Application app;
    private Activity activity;

    /** A container that keeps its files and hands activity results back, as the real containers do. */
    static final class Container extends TestContainer {
        /**
         * Kept by startActivityForResult so a test can play back the picker's answer later; null
         * until an API starts an activity.
         */
        ActivityResultCallback resultCallback;
        /**
         * The intent the API asked to start, read for its extras.
         */
        Intent started;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            // Nothing is launched; the request is only recorded, so the result arrives when the
            // test invokes the callback.
            resultCallback = callback;
            started = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        // Read access is granted up front, so reading the local image does not stop at a
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 4 by 2 bitmap filled with pure red gives a known width, height and average colour for
        // the assertions.
        Bitmap red = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(new DefaultPathProvider().getTempDir(), "tmp_src.png"))) {
            // PNG is lossless, so every pixel of the file stays pure red.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * A new container for each call keeps results, errors and captured intents from mixing between
     * calls.
     */
    private Container call(String name, JsonObject args) {
        Container container = new Container(activity);
        container.call("default", name, args);
        // The picker and preview APIs run on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /**
     * The image APIs called with this helper take the image path under the "src" key.
     */
    private static JsonObject src(String src) {
        JsonObject args = new JsonObject();
        args.addProperty("src", src);
        return args;
    }

    /**
     * Fails the test on any error, so callers get a response they can read directly.
     */
    private ImageApi.ImageInfoResponse info(String src) {
        Container container = call("getImageInfo", src(src));
        assertNull(container.errorMsg);
        return (ImageApi.ImageInfoResponse) container.result;
    }

    @Test
    public void localImagesAreMeasuredRotatedCompressedAndSampled() {
        ImageApi.ImageInfoResponse source = info("msifile://tmp_src.png");
        assertEquals(4, source.width);
        assertEquals(2, source.height);
        // The written PNG carries no rotation, and "up" is what comes back.
        assertEquals("up", source.orientation);

        JsonObject rotate = src("msifile://tmp_src.png");
        rotate.addProperty("angle", 90);
        // Rotating by 90 degrees swaps the sides: 4 by 2 becomes 2 by 4, read back from the new
        // temp file.
        String rotated = ((ImageApi.RotateImageResponse) call("rotateImage", rotate).result).tempFilePath;
        ImageApi.ImageInfoResponse turned = info(rotated);
        assertEquals(2, turned.width);
        assertEquals(4, turned.height);

        JsonObject compress = src("msifile://tmp_src.png");
        // Compressing to width 2 keeps the aspect ratio: 4 by 2 scaled by one half gives a height
        // of 1.
        compress.addProperty("compressedWidth", 2);
        CompressImageResponse compressed = (CompressImageResponse) call("compressImage", compress).result;
        assertTrue(compressed.size > 0);
        assertEquals(1, info(compressed.tempFilePath).height);

        // Every pixel is red, so the average is exactly #FF0000 in uppercase hex.
        assertEquals("#FF0000", ((ImageApi.AverageColorResponse) call("getImageAverageColor", src("msifile://tmp_src.png")).result).color);

        // A file name that was never written yields error code 20002.
        Container missing = call("getImageInfo", src("msifile://tmp_none.png"));
        assertEquals(20002, missing.error.getCode());
    }

    @Test
    public void savingToTheAlbumInsertsTheImageIntoTheMediaStore() {
        // The media store's row the insert makes: it takes the image's bytes.
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The stream is tied to row 1, the id the first insert into that table gets from the
        // shadow resolver, so the API's write lands in album.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        JsonObject args = new JsonObject();
        args.addProperty("filePath", "msifile://tmp_src.png");
        Container saved = call("saveImageToPhotosAlbum", args);
        assertNull(saved.errorMsg);
        // The first insert must target the external images table and name the row after the source
        // file.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("tmp_src.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The byte counts match, so the whole file was written to the row's stream.
        assertEquals(new File(new DefaultPathProvider().getTempDir(), "tmp_src.png").length(), album.size());
    }

    @Test
    public void chooseImageAnswersTheChosenCopiesAndPreviewOpensThePreviewPage() throws Exception {
        // The picker is found by its action in the default category; registering this activity and
        // filter gives the lookup a match.
        ComponentName album = new ComponentName(app.getPackageName(), "ugc.AlbumActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter filter = new IntentFilter("com.sankuai.waimai.ugc.creator.UGC_ALBUM");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(album, filter);

        JsonObject args = new JsonObject();
        JsonArray source = new JsonArray();
        source.add("album");
        args.add("sourceType", source);
        args.addProperty("count", 1);
        // Asks for one image from the album source only.
        Container container = call("chooseImage", args);
        // The user grants what the privacy layer asks the system for.
        android.app.Fragment asking = activity.getFragmentManager().findFragmentByTag("privacy_permission_result");
        // The privacy layer's request runs through the fragment with this tag, and the test
        // answers it by hand.
        assertNotNull(asking);
        // The permission names come from the request's intent, so the test grants exactly those.
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for each requested name.
        asking.onRequestPermissionsResult(1001, asked, new int[asked.length]);
        // Draining the looper again lets the API continue past the grant and start the picker.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.errorMsg);
        assertNotNull(container.started);
        // The picker is opened with mediaType 1, the same value the reply below uses for its item.
        assertEquals(1, container.started.getIntExtra("mediaType", -1));

        File photo = new File(new DefaultPathProvider().getTempDir(), "tmp_src.png");
        // The reply has the picker's result shape: a JSON array of items, each with mediaType, a
        // local path and the file size.
        JSONObject item = new JSONObject().put("mediaType", 1).put("localPath", photo.getAbsolutePath())
                .put("fileSize", photo.length());
        // Playing back RESULT_OK with the mediaList extra completes the chooseImage call.
        container.resultCallback.onResult(Activity.RESULT_OK,
                new Intent().putExtra("mediaList", new JSONArray().put(item).toString()));
        ChooseImageResponse chosen = (ChooseImageResponse) container.result;
        assertEquals(1, chosen.tempFilePaths.size());
        // The answered path names an existing file, and its reported size equals the source
        // file's.
        assertTrue(new File(chosen.tempFilePaths.get(0)).isFile());
        assertEquals(photo.length(), chosen.tempFiles.get(0).size);

        // The preview page is found the same way as the album, by action and default category.
        ComponentName preview = new ComponentName(app.getPackageName(), "ugc.PreviewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        IntentFilter previewFilter = new IntentFilter("com.sankuai.waimai.ugc.creator.MEDIA_PREVIEW");
        previewFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, previewFilter);
        JsonObject urls = new JsonObject();
        JsonArray list = new JsonArray();
        list.add("https://img.example/a.png");
        list.add("https://img.example/b.png");
        urls.add("urls", list);
        // current is the second URL, so the preview opens at index 1.
        urls.addProperty("current", "https://img.example/b.png");
        Container previewed = call("previewImage", urls);
        assertNull(previewed.errorMsg);
        assertEquals(1, previewed.started.getIntExtra("index", -1));
        // The media list goes into the media_data extra as text that contains the URLs.
        assertTrue(previewed.started.getStringExtra("media_data").contains("b.png"));
    }
}
