/*
 * Tests chooseMedia without the bridge's permission step. chooseMediaGranted builds the request by
 * hand and starts it from ChooseMediaPermissionCallback with a permission answer. Container
 * records the picker Intent and the ActivityResultCallback instead of launching anything, so the
 * test can send back a result as the picker would. One test registers a picker activity for the
 * action, answers with a PNG and expects a copy in the temp folder. The other registers no picker
 * and also checks the cancel path of onActivityResult.
 */
package com.meituan.msi.api.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * chooseMedia of the service-loader table: once its permissions are granted, it opens the app's picker page
 * (the UGC album) and answers with the chosen files copied into the container's temp folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiMediaApisTest {
    private Application app;
    private Activity activity;

    /** A container that keeps its files and hands activity results back, as the real containers do. */
    static final class Container extends TestContainer {
        /**
         * Set by startActivityForResult and null until a request is made, so the result cannot be
         * sent before chooseMedia has started the picker.
         */
        ActivityResultCallback resultCallback;
        Intent started;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            // A DefaultPathProvider gives a real temp dir, which the test compares the answered
            // path against.
            return new DefaultPathProvider();
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            resultCallback = callback;
            started = data;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        // The Android-level read permission is granted in Robolectric before the activity is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * chooseMedia as its permission answer continues it: the privacy layer's dialog is the
     * system's, so the test gives the answer the user would (Storage.read granted).
     */
    private static void chooseMediaGranted(Container container) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.name = "chooseMedia";
        request.args = fromAlbum();
        request.setContainerContext(container);
        request.setApiCallback(container);
        // The param is parsed from the same args the request carries, so the callback and the
        // request agree.
        ChooseMediaParam param = JsonUtils.GSON.fromJson(request.args, ChooseMediaParam.class);
        MediaAPI api = new MediaAPI();
        MsiContext context = new MsiContext(null, request, container);
        // As the dispatcher sets it: the API that serves the request hears its activity results.
        context.apiInstance = api;
        new ChooseMediaPermissionCallback(api, context, param)
                .onRequestPermissionsResult("", new String[]{"Storage.read"}, new int[]{2}, null);
    }

    private static JsonObject fromAlbum() {
        JsonObject args = new JsonObject();
        JsonArray source = new JsonArray();
        source.add("album");
        args.add("sourceType", source);
        JsonArray type = new JsonArray();
        type.add("image");
        args.add("mediaType", type);
        // count 1 is passed on as maxMediaCount 1, which the test checks below.
        args.addProperty("count", 1);
        return args;
    }

    @Test
    public void theChosenPhotoComesBackAsATempFile() throws Exception {
        // An activity with the picker action and the DEFAULT category lets the PackageManager
        // resolve the Intent. Without it the API answers "no media picker page", as the second
        // test shows.
        ComponentName album = new ComponentName(app.getPackageName(), "ugc.AlbumActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter filter = new IntentFilter("com.sankuai.waimai.ugc.creator.UGC_ALBUM");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(album, filter);

        Container container = new Container(activity);
        chooseMediaGranted(container);
        assertNull(container.errorMsg);
        assertNotNull(container.started);
        // An image-only request is sent with mediaType 1 in the picker Intent.
        assertEquals(1, container.started.getIntExtra("mediaType", -1));
        assertEquals(1, container.started.getIntExtra("maxMediaCount", -1));

        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 PNG is written so the copied file is a valid image; its width 4 is
            // expected back in the response.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result lists items as a JSON string under "mediaList", each with mediaType,
        // localPath, dimensions and fileSize.
        JSONObject item = new JSONObject().put("mediaType", 1).put("localPath", photo.getAbsolutePath())
                .put("width", 4).put("height", 4).put("fileSize", photo.length());
        // Calling the stored callback stands in for the picker returning.
        container.resultCallback.onResult(Activity.RESULT_OK,
                new Intent().putExtra("mediaList", new JSONArray().put(item).toString()));

        assertNull(container.errorMsg);
        ChooseMediaResponse response = (ChooseMediaResponse) container.result;
        assertEquals("image", response.type);
        ChooseMediaResponse.TempFile file = response.tempFiles.get(0);
        assertEquals("image", file.fileType);
        assertEquals(4, file.width);
        // A copy in the temp folder, not the picker's own file.
        assertTrue(new File(file.tempFilePath).isFile());
        assertTrue(file.tempFilePath.startsWith(new DefaultPathProvider().getTempDir()));
    }

    @Test
    public void withoutThePickerPageOrWithACancelItIsAnError() {
        Container container = new Container(activity);
        chooseMediaGranted(container);
        assertEquals("no media picker page", container.errorMsg);

        Container cancelled = new Container(activity);
        // onActivityResult is called directly with RESULT_CANCELED, a null Intent and a context
        // with a null request. The answer still reaches the cancelled container as "cancel".
        new MediaAPI().onActivityResult(Activity.RESULT_CANCELED, null, new MsiContext(null, null, cancelled));
        assertEquals("cancel", cancelled.errorMsg);
    }
}
