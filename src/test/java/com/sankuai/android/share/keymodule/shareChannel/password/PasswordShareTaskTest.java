/*
 * Drives the password share channel end to end through ShareUtils.share under Robolectric. The
 * share server is replaced by an in-process call factory that records each requested URL and
 * answers with fixed JSON. Each share test first installs an answer with serverAnswers and then
 * calls share. share opens an activity, sets the bean's password URL and polls the main looper
 * until the listener hears a status. Assertions then read the recorded requests, the clipboard,
 * the bean and the heard statuses. The last two tests cover the share-password dialog: it shows
 * for a link on the clipboard when a page binds, and is withheld from a page that has saved its
 * state.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.clipboard.ClipboardApi;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.common.android.utils.ActivitySubscriptionHolder;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.password.PasswordDialogFragment;
import com.sankuai.android.share.password.PasswordShareState;
import com.sankuai.android.share.keymodule.shortURL.request.CallFactoryHolder;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The password channel as a share through ShareUtils reaches it (CashierUtils' channel table). */
@RunWith(RobolectricTestRunner.class)
public class PasswordShareTaskTest {
    /**
     * Statuses the share listener hears, in order. share polls until this is non-empty, and tests
     * count it to prove that only one result came.
     */
    private final List<OnShareListener.ShareStatus> events = new ArrayList<>();
    /**
     * URLs of the requests the fake server ran, in order. A test reads index 0 to check which
     * endpoint the share hit.
     */
    private final List<String> requested = new ArrayList<>();

    /**
     * The installed factory sits in a static field, so it is cleared after each test to keep one
     * test's fake server from answering the next test's requests.
     */
    @After
    public void tearDown() {
        CallFactoryHolder.callFactory = null;
    }

    /** The share server on this machine: answers every request with the given JSON. */
    private void serverAnswers(final String json) {
        // Replaces the static factory, so each request the share code builds through the holder
        // gets a RawCall from here instead of a real one.
        CallFactoryHolder.callFactory = new RawCall.RawCallFactory() {
            @Override
            public RawCall get(final Request request) {
                return new RawCall() {
                    @Override
                    public RawResponse execute() throws IOException {
                        // Recorded inside execute, so a URL is listed only when its call actually
                        // runs, not when the call is merely created.
                        requested.add(request.url());
                        // A new byte array and stream are made on each execute, so every response
                        // body is read from its start. The declared length is the UTF-8 byte
                        // count, not the character count.
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        // Always status 200. The passing and failing answers differ only in their
                        // JSON, so the outcome of the share rests on the body.
                        return new RawResponse.Builder().url(request.url()).code(200).reason("OK")
                                .body(ResponseBody.create("application/json", bytes.length, new ByteArrayInputStream(bytes)))
                                .build();
                    }

                    // The call answers synchronously inside execute, so there is nothing in flight
                    // to stop.
                    @Override
                    public void cancel() {
                    }
                };
            }
        };
    }

    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * bean even though share and the wx test change it.
     */
    private final ShareBaseBean bean = new ShareBaseBean("title", "content", "https://www.shop.example/p");

    /**
     * Sets the password URL on the bean just before sharing and returns the activity, so a test
     * can read that activity's clipboard.
     */
    private FragmentActivity share() throws InterruptedException {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        bean.setPasswordUrl("https://www.shop.example/p?from=password");
        ShareUtils.share(activity, IShareBase.ShareType.PASSWORD, bean, new OnShareListener() {
            @Override
            public void onShareResult(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
                events.add(status);
            }
        });
        // the request runs on the network thread; its answer comes back on the main thread
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The server's password is copied and the share completes. */
    @Test
    public void passwordFromTheServerIsCopied() throws Exception {
        // A zero code with a string in data is the answer shape that yields a copied password.
        serverAnswers("{\"code\":0,\"data\":\"#PW123#\"}");
        FragmentActivity activity = share();

        // endsWith is used so the check holds whatever host the request was built against.
        assertTrue(requested.get(0).endsWith("/api/password/create"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#PW123#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(OnShareListener.ShareStatus.COMPLETE, events.get(0));
        // Exactly one status is heard: the share reports COMPLETE once and nothing after it.
        assertEquals(1, events.size());
    }

    /**
     * With the "wx" jump scheme the copied password goes on to a WeChat share with the same
     * listener, which hears that share's result only.
     */
    @Test
    public void wxJumpSchemeCarriesThePasswordToWeixin() throws Exception {
        serverAnswers("{\"code\":0,\"data\":\"#PW123#\"}");
        // Set before share, so the bean already carries the scheme when the channel reads it.
        bean.setPasswordJumpScheme("wx");
        share();

        // The password from the answer is stored on the bean, and jumpChannel records the channel
        // it moved on to.
        assertEquals("#PW123#", bean.getPassword());
        assertEquals("wx", bean.jumpChannel);
        assertEquals(1, events.size());
        // This test installs no WeChat package, so the onward WeChat share fails. That FAILED is
        // the single status heard, in place of the password step's own COMPLETE.
        assertEquals(OnShareListener.ShareStatus.FAILED, events.get(0));
    }

    /** An answer without a password fails the share and copies nothing. */
    @Test
    public void answerWithoutPasswordFailsTheShare() throws Exception {
        // A nonzero code and no data field leave no password to copy.
        serverAnswers("{\"code\":1,\"msg\":\"busy\"}");
        FragmentActivity activity = share();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing was put on the clipboard, not even an empty clip.
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(OnShareListener.ShareStatus.FAILED, events.get(0));
    }

    /** Back on the main page with a shared link of this app on the clipboard, the share-password dialog shows. */
    @Test
    public void aSharedLinkOnTheClipboardShowsThePasswordDialog() throws Exception {
        // the app's start hands its context on (MscInitializer); the dialog's placeholder reads it
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // A fresh page is created to act as the main page that the clipboard API and the
        // subscription holder work on.
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        ClipboardApi.init(page, null);
        // Puts a title plus a link of this app's shop host on the clipboard, which is what the
        // dialog is expected to react to.
        ClipboardApi.setText("share", "title https://www.shop.example/p", "appshare://www.shop.example/shareActivity", null);

        // Binding the page starts the check. The loop then waits up to 250 rounds of 20 ms, about
        // 5 seconds, for a fragment tagged password_share.
        new ActivitySubscriptionHolder().bindActivity(page);
        Object dialog = null;
        for (int i = 0; i < 250 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = page.getSupportFragmentManager().findFragmentByTag("password_share");
        }
        // The failure message is the found object or "null", so a wrong fragment type shows what
        // was found instead.
        assertTrue(String.valueOf(dialog), dialog instanceof PasswordDialogFragment);
    }

    /**
     * Once onSaveInstanceState has run, committing a fragment transaction throws
     * IllegalStateException. So handleActivity must leave dialogFragment null for such a page.
     */
    @Test
    public void aPageThatSavedItsStateGetsNoLinkDialog() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Pause, save, then stop follows the order Android uses when a page leaves the screen, and
        // leaves the page's fragment state saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        PasswordShareState state = new PasswordShareState(controller.get());
        // A link is set, so the saved state is the only reason left for no dialog.
        state.link = "https://www.shop.example/p";
        PasswordShareState.handleActivity(state, controller.get());
        assertEquals(null, state.dialogFragment);
    }
}
