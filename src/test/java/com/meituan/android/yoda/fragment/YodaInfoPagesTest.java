package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.callbacks.FragmentCallback;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Verification pages that only yoda's own screen (not rebuilt) shows: opened on a plain host page
 * that, like that screen, is told of each page attached to it.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaInfoPagesTest {

    /** A host page of verification pages. */
    public static class HostActivity extends FragmentActivity implements FragmentCallback {
        YodaBaseFragment attached;

        @Override
        public void attach(YodaBaseFragment fragment) {
            attached = fragment;
        }
    }

    @After
    public void tearDown() {
        YodaErrorInfoFragment.setMessage(null);
        YodaErrorInfoFragment.setErrorCode(-1);
    }

    /** The error page shows the message set before it existed, and a newer one when refreshed. */
    @Test
    public void theErrorPageShowsTheMessageSetBeforeIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YodaErrorInfoFragment.setErrorCode(121000);
        YodaErrorInfoFragment.setMessage("too many tries");
        YodaErrorInfoFragment page = new YodaErrorInfoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("too many tries", ((TextView) page.getView().findViewById(R.id.yoda_error_textView1)).getText().toString());

        YodaErrorInfoFragment.setMessage("try again tomorrow");
        page.refreshMessage(false);
        assertEquals("try again tomorrow", page.errorTextView.getText().toString());
    }

    /**
     * The network-identity page tells its host it is attached; the identity app's answer (request
     * 208) is shown by its meaning, and "not installed" also opens the install guide.
     */
    @Test
    public void theIdentityPageShowsTheIdentityAppsAnswer() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AuthVerifyFragment page = new AuthVerifyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, activity.attached);

        page.onActivityResulted(208, 0, new Intent().putExtra("resultCode", "C0412003").putExtra("resultDesc", "cancel"));
        assertEquals("用户已取消", ShadowToast.getTextOfLatestToast());

        page.onActivityResulted(208, 0, new Intent().putExtra("resultCode", "C0412002").putExtra("resultDesc", "none"));
        assertEquals("APP 尚未安装", ShadowToast.getTextOfLatestToast());
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(Uri.parse("https://cdnrefresh.ctdidcii.cn/w1/WHClient_H5/Install/InstallGuide.html"), guide.getData());
    }

    /** A verification page holding a recording step, as yoda's voice page does. */
    public static class VoicePage extends FinishableHostFragment {
        static final int CONTAINER = android.view.View.generateViewId();

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            android.widget.FrameLayout layout = new android.widget.FrameLayout(inflater.getContext());
            layout.setId(CONTAINER);
            return layout;
        }
    }

    /**
     * The voice-print step binds its hold-to-record button to its page; a hold of two seconds or
     * less is too short: it is dropped with a message.
     */
    @Test
    public void aTooShortRecordingIsDropped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The verification SDK's set-up keeps the app's context for its texts.
        com.meituan.android.yoda.util.YodaUtils.init(activity);
        VoicePage page = new VoicePage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.meituan.android.yoda.fragment.voiceprint.VoicePrintFragment step = new com.meituan.android.yoda.fragment.voiceprint.VoicePrintFragment();
        page.getChildFragmentManager().beginTransaction().add(VoicePage.CONTAINER, step).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(step.voiceButton, page.boundButton);

        long now = android.os.SystemClock.uptimeMillis();
        step.voiceButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        step.voiceButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.yoda_voice_verify_record_short_time)));
        assertEquals(0, activity.getCacheDir().listFiles((dir, name) -> name.startsWith("yoda_voice")).length);
    }

    /** A hold the system cancels ends like a release: the button is back at rest. */
    @Test
    public void aCancelledHoldPutsTheButtonBackAtRest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.meituan.android.yoda.util.YodaUtils.init(activity);
        VoicePage page = new VoicePage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.meituan.android.yoda.fragment.voiceprint.VoicePrintFragment step = new com.meituan.android.yoda.fragment.voiceprint.VoicePrintFragment();
        page.getChildFragmentManager().beginTransaction().add(VoicePage.CONTAINER, step).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        long now = android.os.SystemClock.uptimeMillis();
        step.voiceButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        step.voiceButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(R.drawable.yoda_btn_veify_mt_enable_background, shadowOf(step.voiceButton.getBackground()).getCreatedFromResId());
    }

    /** The customer-service page shows its fixed text and, held by a page of its own, is kept across the host's recreation. */
    @Test
    public void theCustomerServicePageShowsItsText() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CustomerServiceFragment page = new CustomerServiceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(activity.getString(R.string.yoda_customer_service), ((TextView) page.getView()).getText().toString());
        assertTrue(page.getRetainInstance());
    }
}
