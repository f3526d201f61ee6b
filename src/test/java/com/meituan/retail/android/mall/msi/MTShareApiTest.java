/*
 * Calls mtShare and updateShareInfo through the bridge with a TestContainer subclass, then reads
 * what reached the share library. For a link share, the container records the dialog intent
 * instead of starting it. The test takes the dialog's listener out of
 * ShareActivity.ShareActivityRegistry by the code the intent carries and sends a cancel through
 * it. That cancel must come back as the container's error message. The second test checks that a
 * missing info is refused and that a given info is stored as JSON text under its session id.
 */
package com.meituan.retail.android.mall.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.context.ActivityResultCallback;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.util.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * mtShare and updateShareInfo through the bridge: the MSI table names the default IMTShare, and the
 * host's MTShare from the ServiceLoader's "share" entry serves them in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class MTShareApiTest {
    private Activity activity;

    /**
     * Keeps the intent passed to startActivityForResult instead of launching anything, so the test
     * can read its action and extras; the result callback is dropped.
     */
    static final class Container extends TestContainer {
        Intent started;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            started = data;
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears both context fields MsiEnvironment holds, so the application set in setUp does
        // not carry into other test classes.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void aLinkShareOpensTheShareDialogAndItsCancelComesBackAsAnError() {
        Container container = new Container(activity);
        JsonObject args = new JsonObject();
        args.addProperty("type", 0);
        args.addProperty("channel", "QQ");
        args.addProperty("title", "apples");
        args.addProperty("url", "https://example.org/apples");
        container.call("default", "mtShare", args);

        assertNull(container.errorMsg);
        assertEquals("com.meituan.android.intent.action.COMMON_SHARE_DIALOG", container.started.getAction());
        // remove both finds the listener by the intent's listenercode extra and takes it out of
        // the registry, so it does not linger for later tests.
        ShareEventListener2 listener = ShareActivity.ShareActivityRegistry.remove(container.started.getStringExtra("listenercode"));
        // The host's listener (MTShare's own), not the default IMTShare's.
        assertSame(MTShare.class, listener.getClass().getEnclosingClass());

        // A CANCEL status reported through the listener is expected to reach the caller as the
        // error message "cancel".
        listener.onShareEvent(IShareBase.ShareType.QQ, OnShareListener.ShareStatus.CANCEL);
        assertEquals("cancel", container.errorMsg);
    }

    @Test
    public void shareInfoIsKeptForItsSessionAndAMissingInfoIsRefused() {
        Container container = new Container(activity);
        JsonObject args = new JsonObject();
        args.addProperty("sessionId", "s1");
        // This first call has a sessionId but no info, so the API refuses it with an error.
        container.call("default", "updateShareInfo", args);
        assertEquals("info 禁止为空", container.errorMsg);

        // A fresh container, since the first one still holds the earlier error message.
        container = new Container(activity);
        JsonObject info = new JsonObject();
        info.add("channels", new JsonArray());
        // args still carries sessionId s1 from the first call; only info is added.
        args.add("info", info);
        container.call("default", "updateShareInfo", args);
        assertNull(container.errorMsg);
        // The info is kept as its JSON text, keyed by the session id.
        assertEquals("{\"channels\":[]}", ShareUtils.sessionExtras.get("s1"));
    }
}
