/*
 * Runs the meituan.bindQQ bridge through JsHandlerFactory.invoke against a JsHost whose loadJs
 * appends each script to a list, so every message sent to the page can be read in order. The first
 * call is made while logged out. After a user is signed in through UserCenter, a second call
 * returns the handler that later receives an OauthResult through onActivityResult. The @After hook
 * logs out so the signed-in user does not carry over.
 */
package com.meituan.passport.oauthlogin.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.meituan.passport.UserCenter;
import com.meituan.passport.oauthlogin.OauthResultParser;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.oauth.OauthResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The page's "bind QQ" bridge from the ServiceLoader table (meituan.bindQQ). */
@RunWith(RobolectricTestRunner.class)
public class QQBindJSHandlerTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity. The
     * host hands this activity out as both activity and context.
     */
    private final AppCompatActivity activity = activity();
    /**
     * Holds the scripts sent to the page in arrival order, which the asserts read at indexes 0, 1
     * and 2.
     */
    private final List<String> scripts = new ArrayList<>();
    private final JsHost host = new JsHost() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getUrl() {
            return "https://page.example/";
        }

        @Override
        public void loadJs(String script) {
            // Every script the handler loads is recorded here instead of being run, so a handler's
            // replies can be counted and inspected.
            scripts.add(script);
        }
    };

    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @After
    public void logOut() {
        UserCenter.getInstance(activity).positiveLogout();
    }

    /**
     * Logged out, the page is told to log in. Logged in, QQ's page is asked for (the OAuth stand-in
     * has none); an authorized account is then bound through the sign-in server, whose refusal
     * reaches the page.
     */
    @Test
    public void bindsTheAuthorizedAccountForTheSignedInUser() throws Exception {
        // invoke returns the handler it ran, and that handler's first script is already in the
        // list when invoke returns.
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("meituan.bindQQ", "{}", "1")) instanceof QQBindJSHandler);
        assertTrue(scripts.get(0), scripts.get(0).contains("请登录"));

        User user = new User();
        user.id = 7L;
        user.token = "tok-7";
        UserCenter.getInstance(activity).loginSuccess(user, 1);
        // The cast keeps this handler so its activity result can be delivered to it later.
        QQBindJSHandler handler = (QQBindJSHandler) JsHandlerFactory.invoke(host, new JsBean("meituan.bindQQ", "{}", "2"));
        assertTrue(scripts.get(1), scripts.get(1).contains("QQ授权不可用"));

        OauthResult result = new OauthResult();
        result.setType("tencent");
        result.setAccessToken("qq-token");
        result.setOpenId("qq-open-id");
        // The OauthResult arrives under EXTRA_RESULT with REQUEST_CODE_QQ and RESULT_OK.
        handler.onActivityResult(QQBaseJSHandler.REQUEST_CODE_QQ, Activity.RESULT_OK,
                new Intent().putExtra(OauthResultParser.EXTRA_RESULT, result));
        // Waits for the third script, the reply to the bind request, for at most 50 passes of 100
        // ms looper time plus a 20 ms real sleep.
        for (int i = 0; i < 50 && scripts.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(3, scripts.size());
        // The reply carries the server's refusal, which names the bind call.
        assertTrue(scripts.get(2), scripts.get(2).contains(PassportApi.MESSAGE + " (bind)"));
    }
}
