/*
 * Drives YodaVerifyLoginAction directly, using a callback that wraps a YodaLoginResumeHandler, and
 * watches the handler's resultSubject for errors. First the action runs with no account API; the
 * main looper is drained to show that nothing reaches the subject. Then it runs with an API from
 * AccountApiFactory, and the test polls until the request's failure arrives. It expects exactly
 * one ApiException, whose message names the verifyLogin call.
 */
package com.meituan.passport.handler.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.YodaConfirmData;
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
 * After a passed Yoda check the login runs again as a verify-login request; its answer reaches
 * the handler's result.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaVerifyLoginActionTest {

    @Test
    public void verifiedLoginRunsAgainAndItsAnswerReachesTheHandler() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity needs an AppCompat theme when it
        // builds its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        YodaLoginResumeHandler handler = new YodaLoginResumeHandler();
        List<Throwable> errors = new ArrayList<>();
        // Successful users are ignored, so the test sees the outcome only through the errors list.
        handler.resultSubject.subscribe(user -> { }, errors::add);
        YodaConfirmData confirmData = new YodaConfirmData();
        confirmData.userTicket = "ticket";

        // Without an account API nothing is sent.
        new YodaVerifyLoginAction(new YodaLoginResumeHandler.YodaCallback(handler), null,
                "13800000000", confirmData, "login", activity).call("response");
        // Draining the looper runs any posted work, so an empty list afterwards means the null-API
        // call produced no error.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errors.isEmpty());

        new YodaVerifyLoginAction(new YodaLoginResumeHandler.YodaCallback(handler),
                AccountApiFactory.getInstance().create(), "13800000000", confirmData, "login", activity)
                .call("response");
        // The request can finish on another thread, so each round advances the looper clock by 100
        // ms and sleeps 20 ms. The loop stops after 50 rounds (about 5 s of looper time) or as
        // soon as an error arrives.
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The sign-in server's stand-in refuses the verify-login call by name.
        assertEquals(1, errors.size());
        // The message is PassportApi.MESSAGE followed by the call name in parentheses, which ties
        // the failure to the verifyLogin request.
        assertEquals(PassportApi.MESSAGE + " (verifyLogin)", ((ApiException) errors.get(0)).getMessage());
    }
}
