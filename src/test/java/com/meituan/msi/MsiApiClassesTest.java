/*
 * getVolume is called through TestContainer in two scopes on one activity whose music stream is
 * set to 3 out of 10. In the retail scope it answers with the volume as a fraction, 3 / 10 = 0.3.
 * In the default scope the bridge finds no implementation and reports a not-implemented message
 * and its error code.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.callemex.android.extendedapi.getVolume.GetVolumeResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IMsiApi classes of the service loader's table are reached by their annotated scope and name. */
@RunWith(RobolectricTestRunner.class)
public class MsiApiClassesTest {

    @Test
    public void getVolumeAnswersInItsOwnScopeOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The shadow sets the maximum, since the framework AudioManager offers no setter for it.
        shadowOf(audio).setStreamMaxVolume(10);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        JsonObject args = new JsonObject();
        args.addProperty("type", "music");

        TestContainer retail = new TestContainer(activity).call("retail", "getVolume", args);
        TestContainer other = new TestContainer(activity).call("default", "getVolume", args);

        assertNull(retail.errorMsg);
        // The delta allows for floating-point rounding of 0.3.
        assertEquals(0.3, ((GetVolumeResponse) retail.result).volume, 0.0001);
        assertNull(other.result);
        assertEquals(" not implement ", other.errorMsg);
        assertEquals(57996, other.error.getCode());
    }
}
