/*
 * Calls sendSMS through a TestContainer on a Robolectric activity and checks the Intent the
 * activity was asked to start. That Intent must have a SENDTO action, an smsto: URI carrying the
 * number, and the text in the sms_body extra. The test sets the static MsiEnvironment context
 * itself, and tearDown clears it.
 */
package com.meituan.msi.api.sendmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** sendSMS from the ServiceLoader's msiSendSMS entry, through the bridge: the messaging app opens filled in. */
@RunWith(RobolectricTestRunner.class)
public class SendSMSApiTest {
    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theMessagingAppOpensWithTheRecipientAndTheText() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        JsonObject args = new JsonObject();
        args.addProperty("phoneNumber", "10086");
        args.addProperty("content", "hello");
        container.call("default", "sendSMS", args);

        assertNull(container.errorMsg);
        // Robolectric's shadow records started activities instead of launching them, and
        // getNextStartedActivity takes the first one recorded. If sendSMS started nothing, this is
        // null and the next line throws.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The data URI is "smsto:" followed by the phoneNumber argument unchanged, so "10086"
        // gives "smsto:10086".
        assertEquals("smsto:10086", sent.getDataString());
        assertEquals("hello", sent.getStringExtra("sms_body"));
    }
}
