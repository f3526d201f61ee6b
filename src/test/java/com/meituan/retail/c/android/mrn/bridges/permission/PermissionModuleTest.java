/*
 * Drives the permission module on a ReactApplicationContext over the plain Application, using
 * Robolectric's grant and deny shadows to set each permission's state. promise records each
 * resolved first argument, or the word rejected, in call order; the list is shared by all the
 * module instances a test makes. The request test resumes a real activity on the context, so the
 * settings intent starts from that activity and can be read back.
 */
package com.meituan.retail.c.android.mrn.bridges.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The RN permission module: permission states in the asked order, and a request sent to the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionModuleTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final List<Object> resolved = new ArrayList<>();

    private Promise promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    @Test
    public void permissionStatesComeBackInTheAskedOrder() {
        // Camera is granted and RECORD_AUDIO denied, so the names Camera and Microphone map to
        // those two states in the order asked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        new PermissionModule(context).checkPermissions(JavaOnlyArray.of("Camera", "Microphone"), promise());
        ReadableArray states = (ReadableArray) resolved.get(0);
        assertEquals(PermissionModule.GRANTED, states.getInt(0));
        assertEquals(PermissionModule.DENIED, states.getInt(1));

        // An empty list resolves null, not an empty array.
        new PermissionModule(context).checkPermissions(JavaOnlyArray.of(), promise());
        assertEquals(null, resolved.get(1));
    }

    @Test
    public void aLocationRequestOffHuaweiOpensTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // On Robolectric's default device, a location request opens the app's details settings
        // instead of asking.
        new PermissionModule(context).requestPermissions(PermissionModule.PERMISSION_NAME_LOCATE, promise());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The intent's data is a package URI naming this app.
        assertEquals(app.getPackageName(), started.getData().getSchemeSpecificPart());
    }
}
