/*
 * Lists the login pages, pairing each navigation id with a label read from string resources.
 * fromLabel maps a label back to its page by comparing it with freshly read resource strings in a
 * fixed order. A label that matches none of them, including null, yields DynamicVerify.
 */
package com.meituan.passport.login;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.v.android.R;

/**
 * Each constant's label is read from resources when the enum is initialised, so PageRenderUtils
 * must already hold a context before this type is first touched.
 */
public enum LoginNavigateType {

    /**
     * If PageRenderUtils has no context yet, the exception here fails enum initialisation, and
     * later uses of the type then fail with NoClassDefFoundError.
     */
    LoginLoadingPage(R.id.login_loading_page,
            getLabelString(R.string.passport_page_login_label_loading_page)),
    AccountPassword(R.id.account_login,
            getLabelString(R.string.passport_page_login_label_account_password)),
    DynamicAccount(R.id.dynamic_account,
            getLabelString(R.string.passport_page_login_label_dynamic_account)),
    DynamicVerify(R.id.dynamic_verify,
            getLabelString(R.string.passport_page_login_label_dynamic_verify)),
    ChinaMobile(R.id.china_mobile,
            getLabelString(R.string.passport_page_login_label_china_mobile)),
    RecommendLogin(R.id.recommend_login,
            getLabelString(R.string.passport_page_login_label_recommend_login)),
    MultiRecommendLogin(R.id.multiple_recommend_login,
            getLabelString(R.string.passport_page_login_label_multi_recommend_login));

    @IdRes
    private int navigationId;
    private String navigationLabel;

    LoginNavigateType(@IdRes int navigationId, String navigationLabel) {
        this.navigationId = navigationId;
        this.navigationLabel = navigationLabel;
    }

    public final int getNavigationId() {
        return navigationId;
    }

    /** The page's label in the login graph. */
    public final String getValue() {
        return navigationLabel;
    }


    /**
     * Each call reads up to six strings from resources. The first match wins, so if two pages
     * shared the same label text, the one checked earlier, such as RecommendLogin before
     * MultiRecommendLogin, would be returned. The resource strings are never null, so a null label
     * reaches the final branch.
     */
    public static final LoginNavigateType fromLabel(String label) {
        if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_recommend_login), label)) {
            return RecommendLogin;
        } else if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_multi_recommend_login), label)) {
            return MultiRecommendLogin;
        } else if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_loading_page), label)) {
            return LoginLoadingPage;
        } else if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_account_password), label)) {
            return AccountPassword;
        } else if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_dynamic_account), label)) {
            return DynamicAccount;
        } else if (TextUtils.equals(getLabelString(R.string.passport_page_login_label_china_mobile), label)) {
            return ChinaMobile;
        } else {
            // DynamicVerify's own label is never compared; it arrives here together with every
            // unrecognised label.
            return DynamicVerify;
        }
    }

    /**
     * Needs a non-null context from PageRenderUtils. It is used both during enum initialisation
     * and by every fromLabel call.
     */
    public static String getLabelString(@StringRes int res) {
        // Resources.getString throws Resources.NotFoundException when the id is missing, so a bad
        // resource id fails here rather than yielding null.
        return PageRenderUtils.getAppContext().getResources().getString(res);
    }
}
