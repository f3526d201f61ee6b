package com.meituan.passport.oauthlogin.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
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

/**
 * The OAuth bridge handlers that no table names (the QQ login and the WeChat portrait update), run
 * as the bridge runs a handler: its page host and call, then exec.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthBridgeHandlersTest {

    private final AppCompatActivity activity = activity();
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

    private <T extends BaseJsHandler> T run(T handler, String method) {
        handler.setJsHost(host);
        handler.setJsBean(new JsBean(method, "{}", String.valueOf(scripts.size())));
        handler.doExec();
        return handler;
    }

    private static Intent authorized(String type) {
        OauthResult result = new OauthResult();
        result.setType(type);
        result.setAccessToken(type + "-token");
        result.setOpenId(type + "-open-id");
        return new Intent().putExtra(OauthResultParser.EXTRA_RESULT, result);
    }

    private void waitForScripts(int count) throws InterruptedException {
        for (int i = 0; i < 50 && scripts.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * QQ login: QQ's page is asked for (the OAuth stand-in has none); a failed authorization tells
     * the page; an authorized account signs in through the sign-in server, which refuses it, so
     * nobody is signed in and the page hears no success.
     */
    @Test
    public void qqLoginSignsInTheAuthorizedAccountThroughTheServer() throws Exception {
        QQLoginJSHandler handler = run(new QQLoginJSHandler(), "meituan.loginByQQ");
        assertTrue(scripts.get(0), scripts.get(0).contains("QQ授权不可用"));
        handler.onActivityResult(QQBaseJSHandler.REQUEST_CODE_QQ, Activity.RESULT_CANCELED, new Intent());
        assertTrue(scripts.get(1), scripts.get(1).contains("QQ授权失败"));

        handler.onActivityResult(QQBaseJSHandler.REQUEST_CODE_QQ, Activity.RESULT_OK, authorized("tencent"));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(UserCenter.getInstance(activity).isLogin());
        assertEquals(2, scripts.size());
    }

    /**
     * WeChat portrait update: logged out, the page is told to log in; logged in, an authorized
     * WeChat account's portrait is sent to the sign-in server, whose refusal reaches the page.
     */
    @Test
    public void wechatPortraitUpdateSendsTheAuthorizedAccountForTheSignedInUser() throws Exception {
        run(new WechatUpdateAvatarHandler(), "meituan.updateAvatarByWechat");
        assertTrue(scripts.get(0), scripts.get(0).contains("请登录"));

        User user = new User();
        user.id = 8L;
        user.token = "tok-8";
        UserCenter.getInstance(activity).loginSuccess(user, 1);
        WechatUpdateAvatarHandler handler = run(new WechatUpdateAvatarHandler(), "meituan.updateAvatarByWechat");
        assertTrue(scripts.get(1), scripts.get(1).contains("微信授权不可用"));

        handler.onActivityResult(WechatBaseJSHandler.REQUEST_CODE_WECHAT, Activity.RESULT_OK, authorized("weixin"));
        waitForScripts(3);
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(2), scripts.get(2).contains(PassportApi.MESSAGE));
    }
}
