/*
 * Sets the music stream of a shadowed AudioManager to a known level and maximum, calls
 * retail.getVolume for type music through the bridge, and checks the share the response carries.
 */
package com.callemex.android.extendedapi.getVolume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** retail.getVolume through the MSI bridge: the stream's volume as a share of its maximum. */
@RunWith(RobolectricTestRunner.class)
public class GetVolumeTest {

    @Test
    public void roundsAShareOnTheHalfUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // This is a shadow-only call; it fixes the maximum that the volume 7 below is counted
        // against.
        shadowOf(audioManager).setStreamMaxVolume(20);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        JsonObject args = new JsonObject();
        args.addProperty("type", "music");

        TestContainer page = new TestContainer(activity).call("retail", "getVolume", args);
        // 7 of 20 is 0.35; expecting exactly 0.4 (delta 0) means the share is rounded to one
        // decimal with the half going up.
        assertEquals(0.4, ((GetVolumeResponse) page.result).volume, 0);
    }
}
