/*
 * Calls device and system APIs through the MSI bridge after MsiStartup.init. It checks both the
 * answer each gives the page and its effect on the activity, window, package manager and files.
 * Robolectric shadows set the device state beforehand. Results that arrive through an activity,
 * such as the Bluetooth prompt, are captured by the container's callback and replayed. Several
 * tests call an API again on a finished activity or with bad input to reach its error code.
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.caniuse.CanIUseApiResponse;
import com.meituan.msi.api.common.LivePhotoSupportResponse;
import com.meituan.msi.api.image.createbarcode.CreateBarcodeResponse;
import com.meituan.msi.api.pip.PipInfoResponse;
import com.meituan.msi.api.process.ProcessInfoResponse;
import com.meituan.msi.MsiStartup;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Device and system APIs of the service loader's IMsiApi table, called through the MSI bridge as a container does. */
@RunWith(RobolectricTestRunner.class)
public class MsiDeviceApisTest {
    private Activity activity;

    /** A container that keeps the files MSI writes and hands activity results back, as the real containers do. */
    static class Container extends TestContainer {
        ActivityResultCallback resultCallback;

        Container(Activity activity) {
            super(activity);
        }

        /**
         * Files written by MSI, such as barcode images, go to DefaultPathProvider's directories,
         * where the test looks them up again.
         */
        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            // Kept for replay while super still runs, so the shadow activity also records the
            // started intent.
            resultCallback = callback;
            super.startActivityForResult(requestCode, data, callback);
        }
    }

    @Before
    public void setUp() {
        MsiStartup.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Each call gets a fresh container on the shared activity, so no callback, result or error
     * carries over between calls.
     */
    private Container call(String name, JsonObject args) {
        Container container = new Container(activity);
        container.call("default", name, args);
        return container;
    }

    /**
     * Pairs are key then value, all added as strings; an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static JsonObject args(String... pairs) {
        JsonObject args = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            args.addProperty(pairs[i], pairs[i + 1]);
        }
        return args;
    }

    @Test
    public void canIUseAnswersFromTheRegisteredApis() {
        // getVolume is found only together with the retail scope. The same schema without a scope,
        // or a scope without a schema, answers false.
        assertTrue(((CanIUseApiResponse) call("canIUse", args("schema", "getVolume", "scope", "retail")).result).result);
        // A schema that names an API and a field of its response is answered too, here by the
        // async variant.
        assertTrue(((CanIUseApiResponse) call("canIUseAsync", args("schema", "getPipInfo.supportPip")).result).result);
        assertFalse(((CanIUseApiResponse) call("canIUse", args("schema", "getVolume")).result).result);
        assertFalse(((CanIUseApiResponse) call("canIUse", args("scope", "retail")).result).result);
    }

    @Test
    public void processAndPictureInPictureInfo() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                ((ProcessInfoResponse) call("getCurrentProcessInfo", new JsonObject()).result).processName);

        PipInfoResponse none = (PipInfoResponse) call("getPipInfo", new JsonObject()).result;
        assertFalse(none.supportPip);
        // Robolectric reports no picture-in-picture feature by default, and turning it on flips
        // supportPip. isPipActive stays false because the activity never entered that mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        PipInfoResponse pip = (PipInfoResponse) call("getPipInfo", new JsonObject()).result;
        assertTrue(pip.supportPip);
        assertFalse(pip.isPipActive);

        // The live-photo SDK is not in this app.
        assertFalse(((LivePhotoSupportResponse) call("getLivePhotoSupportSync", new JsonObject()).result).support);
    }

    @Test
    public void statusBarStyleSetsTheColourAndReportsABadOne() {
        assertNull(call("setStatusBarStyle", args("style", "black", "backgroundColor", "#ff0000")).errorMsg);
        // "#ff0000" parses to the value of Color.RED, which shows the background colour reached
        // the window's status bar.
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());

        Container bad = call("setStatusBarStyle", args("backgroundColor", "red-ish"));
        // An unparseable colour is reported with code 20010 rather than ignored.
        assertEquals(20010, bad.error.getCode());
    }

    @Test
    public void systemBarsLayoutHidesBothBarsStickily() {
        JsonObject hide = args("contentExtendMode", "systemBars");
        hide.addProperty("statusBarVisible", false);
        hide.addProperty("navigationBarVisible", false);
        assertNull(call("setSystemBarsLayout", hide).errorMsg);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int expected = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Only the expected bits are compared, because the decor view may carry other visibility
        // flags.
        assertEquals(expected, flags & expected);

        JsonObject show = new JsonObject();
        show.addProperty("statusBarVisible", true);
        show.addProperty("navigationBarVisible", true);
        call("setSystemBarsLayout", show);
        flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Making both bars visible clears the fullscreen and sticky immersive flags set above.
        assertEquals(0, flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        activity.finish();
        // A finished activity can no longer take a layout change and answers code 58999.
        assertEquals(58999, call("setSystemBarsLayout", show).error.getCode());
    }

    @Test
    public void createBarcodeWritesATempImage() {
        JsonObject qr = args("codeString", "retail-0001");
        qr.addProperty("codeType", 64);
        qr.addProperty("width", 120);
        qr.addProperty("height", 120);
        Container ok = call("createBarcode", qr);
        String path = ((CreateBarcodeResponse) ok.result).tempFilePath;
        // errorMsg only serves as the failure message of assertNotNull, so a failed call shows its
        // reason.
        assertNotNull(ok.errorMsg, path);
        // The last segment of the answered path is looked up in the temp directory, where the
        // written image must be non-empty.
        String name = path.substring(path.lastIndexOf('/') + 1);
        assertTrue(new File(new DefaultPathProvider().getTempDir(), name).length() > 0);

        qr.addProperty("codeType", 39);
        // The same arguments with codeType 39 fail with code 29999.
        assertEquals(29999, call("createBarcode", qr).error.getCode());
    }

    @Test
    public void biometricPromptWaitsForTheUserOnALiveActivityOnly() {
        Container live = call("startBiometricAuthentication", args("authContent", "pay"));
        assertNull(live.errorMsg);
        // Neither result nor error means the prompt is still waiting on the user.
        assertNull(live.result);

        activity.finish();
        Container finished = call("startBiometricAuthentication", args("authContent", "pay"));
        assertEquals(58999, finished.error.getCode());
    }

    @Test
    public void preDownloadWithoutProviderFails() {
        Container container = call("preDownloadBiz", args("channel", "msc"));
        assertEquals("msc preDownload provider not impl", container.errorMsg);
        // The channel name is part of the message, and code 10001 marks the missing provider.
        assertEquals(10001, container.error.getCode());
    }

    @Test
    public void bluetoothCanOnlyBeSwitchedOnAndAsksTheUser() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        JsonObject on = args("systemServiceName", "app_bluetooth");
        on.addProperty("enable", true);
        // With Bluetooth off, the API asks the user through ACTION_REQUEST_ENABLE and answers only
        // when that activity returns.
        Container asking = call("setSystemServiceEnable", on);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.getAction());
        // A refusal from the user ends as code 10002.
        asking.resultCallback.onResult(Activity.RESULT_CANCELED, null);
        assertEquals(10002, asking.error.getCode());

        shadowOf(adapter).setEnabled(true);
        // An adapter that is already on answers an empty string at once, without asking.
        assertEquals("", call("setSystemServiceEnable", on).result);

        on.addProperty("enable", false);
        // Switching Bluetooth off is not offered and fails with code 57896.
        assertEquals(57896, call("setSystemServiceEnable", on).error.getCode());
    }
}
