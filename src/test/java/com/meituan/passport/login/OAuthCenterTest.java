package com.meituan.passport.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The list of other sign-in ways under each login page, as the sign-in config turns them on. */
@RunWith(RobolectricTestRunner.class)
public class OAuthCenterTest {

    private static List<String> types(List<OAuthItem> items) {
        List<String> types = new ArrayList<>();
        for (OAuthItem item : items) {
            types.add(item.type);
        }
        return types;
    }

    @Test
    public void theOtherWaysFollowThePageAndTheSignInConfig() {
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        LoginDynamicConfigUtil config = LoginDynamicConfigUtil.getInstance();
        Map<String, String> enabled = new HashMap<>();
        enabled.put("wechat_login", "");
        config.loginExtraParams = enabled;
        try {
            // No carrier number here: the SMS page offers only what the config turns on.
            assertEquals(Arrays.asList("weixin"), types(OAuthCenter.INSTANCE.getOAuthItems(LoginRecord.LoginType.DYNAMIC)));
            // The one-key page offers the SMS/password way back.
            assertEquals(Arrays.asList("verification_code/password", "weixin"),
                    types(OAuthCenter.INSTANCE.getOAuthItems(LoginRecord.LoginType.CHINA_MOBILE)));
            config.loginExtraParams = new HashMap<>();
            assertTrue(OAuthCenter.INSTANCE.getOAuthItems(LoginRecord.LoginType.ACCOUNT).isEmpty());
            assertEquals(false, OAuthCenter.INSTANCE.hasOtherLoginType(LoginRecord.LoginType.ACCOUNT));
        } finally {
            config.loginExtraParams = null;
        }
    }
}
