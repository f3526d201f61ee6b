package com.meituan.passport.login;

import com.meituan.passport.interfaces.CustomOAuthProvider;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.LoginUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The other sign-in ways offered under a login page: the carrier's one-key login (or, under the
 * one-key page, SMS/password), then the third-party ways the sign-in config turns on.
 */
public enum OAuthCenter {
    INSTANCE;

    /** Whether a sign-in way can be used right now (its app installed, its module loaded). */
    public interface OAuthChecker {
        boolean isAvailable(String type);
    }

    /**
     * A way can be used when its sign-in module is in the ServiceLoader table: a custom way's own
     * provider under its type (the network identity's under "wangzheng"), else the OAuth module.
     */
    public static final OAuthChecker MODULE_CHECKER = new OAuthChecker() {
        @Override
        public boolean isAvailable(String type) {
            if (!ServiceLoaderHelper.getImpls(CustomOAuthProvider.class.getName(), type).isEmpty()) {
                return true;
            }
            return LoginUtils.getOAuthProvider() != null;
        }
    };

    /** The ways offered under a login page of that type, in display order. */
    public List<OAuthItem> getOAuthItems(LoginRecord.LoginType page) {
        List<OAuthItem> items = new ArrayList<>();
        if (page == LoginRecord.LoginType.CHINA_MOBILE) {
            items.add(OAuthItem.VERIFICATION_PASSWORD);
        } else if (LoginUtils.isSupportOperatorLogin()) {
            items.add(OAuthItem.PASSWORD_FREE);
        }
        LoginDynamicConfigUtil config = LoginDynamicConfigUtil.getInstance();
        if (config.isLoginTypeEnabled("wechat_login")) {
            items.add(OAuthItem.WEIXIN);
        }
        if (config.isLoginTypeEnabled("qq_login")) {
            items.add(OAuthItem.QQ);
        }
        if (config.isLoginTypeEnabled("wangzheng_login")) {
            items.add(OAuthItem.WANGZHENG);
        }
        return items;
    }

    /** True when a login page of that type has any other way to offer. */
    /** Whether the other sign-in ways show under the carrier sign-in page. */
    public boolean isEnabled() {
        return hasOtherLoginType(LoginRecord.LoginType.CHINA_MOBILE);
    }

    public boolean hasOtherLoginType(LoginRecord.LoginType page) {
        return !getOAuthItems(page).isEmpty();
    }
}
