package com.meituan.msc.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's launch parameters read from an intent whose data is an opaque URI fall back to their defaults. */
@RunWith(RobolectricTestRunner.class)
public class IntentParamUtilsTest {

    @Test
    public void opaqueDataGivesTheDefaults() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        assertEquals(2, IntentParamUtils.getIntParam(intent, "pushStyle", 2));
        assertEquals(0f, IntentParamUtils.getFloatParam(intent, "dynamicPageHeightPercent"), 0f);
    }
}
