/*
 * Drives MobileOperatorLoginPresenter with a RecordingView that adds a tag for each ProxyView
 * callback to a list, then compares the list's toString with the expected calls. One test seeds
 * OperatorLoginManager and OperatorLoginCenter with a client, an operator type and an unexpired
 * UmcPhoneResultBean before calling triggerLogin. The other test calls the static notifyLoginFail
 * directly. View calls are checked only after the main looper is idled.
 */
package com.meituan.passport.onekeylogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.umc.library.UmcClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The one-key login presenter's steps posted to its view (the login dialog's view). */
@RunWith(RobolectricTestRunner.class)
public class MobileOperatorLoginPresenterTest {

    /** Loading shows while the carrier token is fetched and hides when the telecom token kept from the prelogin is used. */
    @Test
    public void keptTelecomTokenShowsThenHidesLoading() {
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        OperatorLoginManager manager = OperatorLoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.operatorClient = new UmcClient();
        manager.operatorType = "3";
        OperatorLoginManager.UmcPhoneResultBean kept = new OperatorLoginManager.UmcPhoneResultBean();
        // The kept result's phone is taken from OperatorLoginCenter's cached phone, so it agrees
        // with what the center holds.
        kept.securityPhone = OperatorLoginCenter.INSTANCE.getCachedPhone();
        kept.accessToken = "access";
        kept.extraToken = "gw";
        // expiredTime is one minute ahead of now, so the kept result has not expired when
        // triggerLogin reads it.
        kept.expiredTime = System.currentTimeMillis() + 60_000;
        OperatorLoginCenter.INSTANCE.setUmcPhoneResult(kept);
        List<String> calls = new ArrayList<>();

        new MobileOperatorLoginPresenter(null, new RecordingView(calls)).triggerLogin();
        // The presenter's view calls are read only after idling the looper, so calls posted to it
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[showLoading, dismissLoading]", calls.toString());
    }

    /** A failed login hands the carrier's message and code to the view. */
    @Test
    public void loginFailureReachesTheView() {
        List<String> calls = new ArrayList<>();
        MobileOperatorLoginPresenter presenter = new MobileOperatorLoginPresenter(null, new RecordingView(calls));

        // Passes the presenter, the message busy and the code 7, which the view records as fail
        // busy 7.
        MobileOperatorLoginPresenter.notifyLoginFail(presenter, "busy", 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail busy 7]", calls.toString());
    }

    /**
     * Records one tag per callback, and toast and warning appear in neither expected list. A stray
     * call to either would change the string and fail the assert.
     */
    private static final class RecordingView implements ProxyView {
        private final List<String> calls;

        RecordingView(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void dismissLoading() {
            calls.add("dismissLoading");
        }

        @Override
        public void showLoading() {
            calls.add("showLoading");
        }

        @Override
        public void handleLoginFail(String message, int code) {
            calls.add("fail " + message + " " + code);
        }

        @Override
        public void showToast(int resID) {
            calls.add("toast");
        }

        @Override
        public void showWarning(String message) {
            calls.add("warning");
        }
    }
}
