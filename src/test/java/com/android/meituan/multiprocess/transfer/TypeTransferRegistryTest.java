/*
 * Round-trips a map holding an enum value through WrapperParcelable and an Android Parcel under
 * Robolectric, and checks that the payload read back equals the map written.
 */
package com.android.meituan.multiprocess.transfer;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.android.meituan.multiprocess.WrapperParcelable;

import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Values written through the transfer registry and read back from the parcel. */
@RunWith(RobolectricTestRunner.class)
public class TypeTransferRegistryTest {

    @Test
    public void anEnumInAMapIsWrittenAndReadBack() {
        Map<String, Object> map = new HashMap<>();
        map.put("policy", RetentionPolicy.RUNTIME);
        Parcel parcel = Parcel.obtain();
        new WrapperParcelable(map).writeToParcel(parcel, 0);
        // The read must start from the beginning, where writeToParcel left nothing behind it;
        // without the rewind createFromParcel would start past the written data.
        parcel.setDataPosition(0);
        Object read = WrapperParcelable.CREATOR.createFromParcel(parcel).getPayload();
        parcel.recycle();
        assertEquals(map, read);
    }
}
