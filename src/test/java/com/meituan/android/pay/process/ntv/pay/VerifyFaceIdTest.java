package com.meituan.android.pay.process.ntv.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The face pay check: a phone that can't recognize a face fails it at once, without a dialog. */
@RunWith(RobolectricTestRunner.class)
public class VerifyFaceIdTest {

    @Test
    public void aPhoneWithoutFaceRecognitionFailsTheCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> results = new ArrayList<>();
        new VerifyFaceId(activity).doAuthenticate(results::add);
        assertEquals(1, results.size());
        assertEquals(1, (int) results.get(0));
    }
}
