package com.meituan.retail.c.android.poi.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An external jump's target travels to the home screen inside a Parcel: the intent and the store
 * list must read back in the order they were written.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalPOIInfosTest {

    @Test
    public void targetIntentAndListSurviveAParcel() {
        ExternalPOIInfos infos = new ExternalPOIInfos();
        infos.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imaicai://www.maicai.com/main?tab=category"));
        infos.extraList = new ArrayList<>(Arrays.asList(11L, 12L));

        Parcel parcel = Parcel.obtain();
        infos.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExternalPOIInfos read = ExternalPOIInfos.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(infos.intent.getData(), read.getIntent().getData());
        assertEquals(Arrays.asList(11L, 12L), read.extraList);
    }
}
