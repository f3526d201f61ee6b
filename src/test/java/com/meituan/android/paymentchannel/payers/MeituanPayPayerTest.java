/*
 * Checks that the payer turns its link and parameter string into one start-for-result from the
 * given activity, read back through Robolectric's shadow.
 */
package com.meituan.android.paymentchannel.payers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MeituanPayPayerTest {

    /** The quickbank payer opens the pay affix in this app and waits for its answer under 1313. */
    @Test
    public void opensThePayAffixForResultInThisApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new MeituanPayPayer().execute(host, "meituanpayment://container/launch?trade_no=42", "{\"a\":1}");

        // The link must arrive unchanged as the intent's data and the JSON string as is under
        // "params". The package binds the intent to this app.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1313, started.requestCode);
        Intent intent = started.intent;
        assertEquals("meituanpayment://container/launch?trade_no=42", String.valueOf(intent.getData()));
        assertEquals(host.getPackageName(), intent.getPackage());
        assertEquals("{\"a\":1}", intent.getStringExtra("params"));
    }
}
