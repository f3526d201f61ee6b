/*
 * Runs a fully configured BindMobileTask against a real AppCompatActivity and waits for its
 * request to fail, expecting exactly one ApiException that names the bindmobilelogin call.
 */
package com.meituan.passport.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.utils.PassportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The bind-and-login request goes out through PayDialogCallbacks' pair arm once the fingerprint
 * and uuid are both known; the stand-in sign-in server refuses it by name and the refusal reaches
 * the task's error handler.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTaskTest {

    @Test
    public void theBindLoginIsSentOverTheFingerprintAndUuidPair() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because an AppCompatActivity refuses to build its views
        // without an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        BindMobileTask task = new BindMobileTask();
        task.setActivity(activity);
        BindMobileRequest request = new BindMobileRequest();
        request.mobile = ParamEncoder.of(new Mobile("13800000000", "86"));
        task.setRequest(request);
        task.setCurrentPage("bind");
        task.setLoginType("dynamic");
        List<ApiException> errors = new ArrayList<>();
        // This handler ignores the handled flag and only collects exceptions, so the test can
        // count how many failures arrive.
        task.errorHandler = (e, handled) -> errors.add(e);

        task.execute();
        // The reply comes back through other threads. Each round advances the main looper by 100
        // ms and sleeps 20 ms, for at most 50 rounds (about one second of real sleep), and it
        // stops as soon as an error arrives.
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, errors.size());
        // The message is PassportApi.MESSAGE followed by the call name in parentheses, which ties
        // the failure to this endpoint.
        assertEquals(PassportApi.MESSAGE + " (bindmobilelogin)", errors.get(0).getMessage());
    }
}
