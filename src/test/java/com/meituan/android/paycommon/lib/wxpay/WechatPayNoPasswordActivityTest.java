/*
 * Builds the password-free setting page against the test host, where the setting request fails,
 * then drives the page by calling its request callbacks directly with codes 119 and 97. The first
 * test checks the retry state, then hands the page a parsed setting and checks the switch, the
 * description rows and the confirmation dialog. The second test checks that the progress dialog
 * follows a request's start and end. Both tests wait out the real failed request with
 * awaitTheRetryState first.
 */
package com.meituan.android.paycommon.lib.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.meituan.android.paybase.widgets.status.StatusView;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNopassSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The WeChat password-free pay setting, opened by its manifest entry: it asks the pay server for
 * the setting; with no server answering it offers a retry; the setting fills the switch and the
 * lines of its state, and turning it off is asked first.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatPayNoPasswordActivityTest {

    @Test
    public void showsTheSettingOrTheRetryState() throws Exception {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        WechatPayNoPasswordActivity activity = Robolectric.buildActivity(WechatPayNoPasswordActivity.class).setup().get();
        // While the request has failed, the setting container stays hidden and only the retry
        // StatusView shows.
        assertNotNull(awaitTheRetryState(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.wechat_nopass_container).getVisibility());

        WxNopassSetting setting = new Gson().fromJson("{\"isNoPassOn\":true,\"canOpen\":true,"
                + "\"noPassOnInfo\":{\"description\":[\"Pays without a password\",\"Up to 500 a day\"]}}",
                WxNopassSetting.class);
        // An answer under the setting request's code takes the success path: the retry StatusView
        // goes away and the container is shown.
        activity.onRequestSuccess(119, setting);
        assertNull(find(activity.getWindow().getDecorView(), StatusView.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wechat_nopass_container).getVisibility());
        // Each string in noPassOnInfo.description becomes one child row, so two here.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.wechat_no_password_info)).getChildCount());
        CheckBox checkBox = find(activity.findViewById(R.id.cellview), CheckBox.class);
        // isNoPassOn true must leave the switch checked.
        assertEquals(true, checkBox.isChecked());

        // Clicking the cell while the setting is on must first put up a dialog rather than switch
        // it off directly.
        activity.findViewById(R.id.cellview).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProgressShowsWhileARequestRunsAndGoesWithItsAnswer() throws Exception {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        WechatPayNoPasswordActivity activity = Robolectric.buildActivity(WechatPayNoPasswordActivity.class).setup().get();
        // The setting's own request (119) is let end first, so that its answer reaches no later test.
        awaitTheRetryState(activity);
        // Progress shown on start must be hidden by the end callback; a null success answer under
        // code 97 must not prevent that.
        activity.onRequestStart(97);
        assertTrue(activity.getProgressDialog().isShowing());
        activity.onRequestSuccess(97, null);
        activity.onRequestEnd(97);
        assertFalse(activity.getProgressDialog().isShowing());
    }

    /** Idles the main looper until the failed setting request has put up the retry state. */
    private static StatusView awaitTheRetryState(WechatPayNoPasswordActivity activity) throws InterruptedException {
        StatusView status = null;
        // Runs up to 100 rounds of idle plus a 50 ms sleep, about 5 s in all. The sleep lets work
        // outside the main looper post the failure before the next idle. Returns null if the state
        // never appears.
        for (int i = 0; i < 100 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            status = find(activity.getWindow().getDecorView(), StatusView.class);
            if (status == null) {
                Thread.sleep(50);
            }
        }
        return status;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
