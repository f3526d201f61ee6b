package com.meituan.umc.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.meituan.umc.library.manager.ZtuniManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmcClientTest {

    /** The carrier SDK keeps the first context it is given: an earlier test's Application. */
    @Before
    public void forgetAnEarlierTestsSdkContext() throws Exception {
        java.lang.reflect.Field instance = com.cmic.sso.sdk.auth.a_2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A unicom SIM picks the unicom strategy; its phone-number request ends in the caller's onFail
     * with the carrier's own code, since carrier sign-in can't be had here.
     */
    @Test
    public void unicomSimFetchPhoneReportsTheCarrierFailure() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");

        UmcClient client = new UmcClient(context, "app", "secret", false);
        assertTrue(client.manager instanceof ZtuniManager);

        final int[] code = {0};
        final PhoneInfo[] info = {null};
        client.fetchPhone(new PhoneCallback() {
            @Override
            public void onSuccess(PhoneInfo phoneInfo) {
                info[0] = phoneInfo;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                code[0] = errorCode;
            }
        });
        assertNull(info[0]);
        assertEquals(com.ztuni.b_2.CODE_UNAVAILABLE, code[0]);
        client.release();
    }
}
