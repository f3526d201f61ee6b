/*
 * Holds the process-wide state of the recommended-login flow: whether recommend mode is on, the
 * server's RecommendBean, a cached show type derived from it, and whether the flow is
 * multi-account. Show-type codes decide which login page jumpToNormalLogin opens. getTicket and
 * getRecommendParam return the bean's ticket only while recommend mode is on. The navigation
 * helpers switch the activity's page and turn recommend mode off, and the error paths show a toast
 * on the UI thread before falling back to normal login.
 */
package com.meituan.passport;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

import java.util.Objects;

public final class RecommendLoginHelper {

	public RecommendBean recommendBean;

	public volatile boolean recommendMode = false;

	public volatile boolean recommendFlag = false;

	// Whether the recommend login last opened is the multi-account one.
	public volatile boolean multiRecommend = false;

	/**
	 * -999 means not yet computed or unknown; setRecommendBean fills it, and getRecommendShowType
	 * computes it lazily.
	 */
	public int recommendShowType = -999;


	public static volatile RecommendLoginHelper instance;

	public static RecommendLoginHelper getInstance() {
		if (instance == null) {
			synchronized (RecommendLoginHelper.class) {
				if (instance == null) {
					instance = new RecommendLoginHelper();
				}
			}
		}
		return instance;
	}


	public final String getAppType() {

		// "1" when the app context's package name equals one fixed package name, otherwise "0".
		String appType = TextUtils
				.equals(PageRenderUtils.getAppContext().getPackageName(),
						"com.sankuai.meituan") ? "1" : "0";
		return appType;

	}

	public final int getRecommendShowType() {
		if (recommendMode) {
			// Computed on first use, and only while recommend mode is on; outside the mode, -999
			// is returned without touching the cache.
			if (recommendShowType == -999) {
				recommendShowType = computeShowType(this.recommendBean);
			}
			com.alipay.sdk.m.u.b_2.y(
					"RecommendHelperSingleTon.getRecommendShowType",
					"recommendShowType = " + recommendShowType, "");
			return recommendShowType;

		}

		com.alipay.sdk.m.u.b_2.y(
				"RecommendHelperSingleTon.getRecommendShowType",
				"recommendShowType = API_TYPE_UNKNOWN", "");
		return -999;

	}

	public final String getTicket() {
		if (!recommendMode) {
			return "";
		}
		if (recommendBean == null) {
			return "";
		}

		// Every no-ticket case returns an empty string rather than null.
		if (!TextUtils.isEmpty(recommendBean.ticket)) {
			return recommendBean.ticket;
		} else {
			return "";
		}

	}

	/** The sign-in ticket sent with a code request in recommend mode; empty otherwise. */
	public final String getRecommendParam() {
		String ticket = isRecommendMode() ? getTicket() : null;
		return ticket == null ? "" : ticket;
	}

	public final boolean isRecommendAllowed() {
		// Outside recommend mode everything is allowed; inside it, the flag from setRecommendFlag
		// decides.
		if (!recommendMode) {
			return true;
		} else {
			return recommendFlag;
		}
	}

	public final boolean isRecommendActive() {
		// True only in recommend mode when RecommendUserManager reports multiple users; the
		// multi-recommend switch is loaded first.
		PassportConfig.loadMultiRecommendSwitch();
		return recommendMode && RecommendUserManager.getInstance().hasMultipleUsers();
	}

	public final boolean isRecommendMode() {
		com.alipay.sdk.m.u.b_2.y(
				"RecommendHelperSingleTon.isRecommendMode",
				"isRecommendMode = " + recommendMode, "");
		return recommendMode;
	}

	public final void jumpToTargetByNavigation(Activity activity, @IdRes int target, Bundle params) {


		// Works only from a LoginActivity. Recommend mode is turned off only after navigate
		// returns, so a failed navigation leaves the mode on.
		if (activity instanceof LoginActivity) {
			try {
				NavControllerUtils.findNavController(activity).navigate(target, params);
				disableRecommendMode();
			} catch (Exception e) {
				com.alipay.sdk.m.u.b_2.y(
						"jumpToTargetByNavigation failed",
						"e =" + e.getMessage(), "");
			}
		} else {
			com.alipay.sdk.m.u.b_2.y(
					"jumpToTargetByNavigation failed for not LoginActivity",
					"", "");
		}

	}

	public final void jumpToOtherLogin(FragmentActivity activity) {
		String errorString = Utils.getString(R.string.passport_recommend_login_other_login_methods_while_server_error);
		showErrorAndJump(activity, errorString);
	}


	public final void jumpToNormalLogin(FragmentActivity activity) {
		com.alipay.sdk.m.j.b_2.d0();
		int showType = getRecommendShowType();
		LoginRecord.LoginType loginType;
		// The operator login page is chosen only when it is supported and the show type is not
		// 300, 400 or 500, the phone-match codes. E.g. type 100 with support gives CHINA_MOBILE,
		// and type 400 gives DYNAMIC.
		if (LoginUtils.isSupportOperatorLogin() && showType != 400 && showType != 300
				&& showType != 500) {
			loginType = LoginRecord.LoginType.CHINA_MOBILE;
		} else {
			loginType = LoginRecord.LoginType.DYNAMIC;
		}

		com.alipay.sdk.m.u.b_2.y(
				"RecommendHelperSingleTon.jumpToNormalLogin",
				"loginType = " + loginType, "");
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mode is turned off on the UI thread just before the page switch, and only for a
				// LoginActivity.
				if (activity instanceof LoginActivity) {
					disableRecommendMode();
					((LoginActivity) activity).showLoginPage(loginType);
				}

			}
		});
	}


	public final void setRecommendFlag(boolean flag) {
		// Ignored outside recommend mode, so an earlier value is kept.
		if (this.recommendMode) {
			this.recommendFlag = flag;

		}

	}

	public final void setRecommendBean(RecommendBean bean) {
		this.recommendBean = bean;
		// Recomputes the cached show type at once, so a null bean resets it to -999.
		recommendShowType = computeShowType(bean);
	}

	public final void disableRecommendMode() {
		recommendMode = false;
		com.alipay.sdk.m.u.b_2.y(
				"RecommendHelperSingleTon.setRecommendMode",
				"setRecommendMode = " + recommendMode, "");
	}


	public final boolean isMultiAccountRecommend() {
		// Both checks require recommend mode; multiRecommend itself is set only by
		// openRecommendLogin.
		return recommendMode && multiRecommend;
	}

	public final boolean isSingleAccountRecommend() {
		return recommendMode && !multiRecommend;
	}

	public final void openRecommendLogin(boolean isMulti) {
		multiRecommend = isMulti;
		// Throws NullPointerException if no AB strategy is registered.
		Objects.requireNonNull(PluginRegistry.getInstance().getAbStrategy());
		PassportConfig.loadRecommendSwitch();

		if(isMulti){
			PassportConfig.loadMultiRecommendSwitch();
		}
		com.alipay.sdk.m.u.b_2.y("shouldOpenRecommendLogin", "AB=false,Horn=true", ",isMulti=" + isMulti);
	}


	public final void shouldShowRecommendLogin(boolean isMulti) {
		// Being logged in, one specific stored login type, or a non-zero action bar display type
		// each skip opening; only the remaining case calls openRecommendLogin.
		if (UserCenter.getInstance(PageRenderUtils.getAppContext())
				.isLogin()) {
			com.alipay.sdk.m.u.b_2.y(
					"RecommendHelperSingleTon.shouldShowRecommendLogin",
					"isLogin", "");

		} else {
			String loginType = ParamStore.getInstance().getString();
			if (TextUtils.equals(loginType, "operator_login_dialog_to_other")) {
				com.alipay.sdk.m.u.b_2.y(
						"RecommendHelperSingleTon.shouldShowRecommendLogin",
						"operator dialog other", "");
			} else {
				int type = ActionBarHelper.getDisplayType();
				if (type != 0) {
					com.alipay.sdk.m.u.b_2.y(
							"RecommendHelperSingleTon.shouldShowRecommendLogin",
							"not normal", "");

				} else {
					Objects.requireNonNull(PluginRegistry.getInstance());
					openRecommendLogin(isMulti);
					com.alipay.sdk.m.u.b_2.y(
							"RecommendHelperSingleTon.shouldShowRecommendLogin",
							"ab or horn not allow", "");
				}
			}
		}
	}


	/**
	 * Codes: -999 for no bean. With a phone match: 400, 300 or 500 for token "0", "1" or "2", else
	 * 200. Without a match: 100, or 600 or 700 from the bean's API type when Utils allows it, else
	 * 200.
	 */
	public final int computeShowType(RecommendBean bean) {
		if (bean == null) {
			return -999;
		}

		String bePhoneNum = bean.phoneNum;
		String localPhoneNum = LoginUtils.getPhoneNumber();
		boolean isPhoneEqual = false;
		// numbers match when length, first three and last four digits agree
		if (!TextUtils.isEmpty(bePhoneNum)
				&& !TextUtils.isEmpty(localPhoneNum)) {
			int phoneLength = bePhoneNum.length();
			int localPhoneLength = localPhoneNum.length();
			// Both numbers need at least seven characters and the same length; e.g. 13812345678
			// and 138****5678 match.
			if (phoneLength >= 7 && localPhoneLength >= 7
					&& phoneLength == localPhoneLength
					&& TextUtils.equals(bePhoneNum.substring(0, 3),
					localPhoneNum.substring(0, 3))
					&& TextUtils.equals(
					bePhoneNum.substring(phoneLength - 4,
							phoneLength),
					localPhoneNum.substring(localPhoneLength - 4,
							localPhoneLength))) {
				isPhoneEqual = true;
				com.alipay.sdk.m.u.b_2.y(
						"RecommendHelperSingleTon.isPhoneEqual",
						"true", "");
			}
		}

		if (isPhoneEqual) {
			PluginConfig config = PluginRegistry.getInstance().getPluginConfig();
			if (config == null) {
				return 200;
			}

			// Token values other than "0", "1" or "2" fall through to the final 200.
			if(TextUtils.equals(config.getToken(), "0")){

				return 400;

			}
			if(TextUtils.equals(config.getToken(), "1")){

				return 300;

			}
			if(TextUtils.equals(config.getToken(), "2")){

				return 500;

			}
		} else {
			int apiType = bean.createUserApiType;
			if (apiType == 100) {
				return 100;
			} else {
				if (apiType == 600) {
					if (Utils.canShowType600()) {

						return 600;
					} else {
						return 200;
					}
				} else if (apiType == 700) {
					if (Utils.canShowType700()) {

						return 700;
					}

				}
				return 200;
			}
		}

		return 200;
	}




	public final RecommendBean getRecommendBean() {
		return this.recommendBean;
	}

	public final void preloadRecommendLogin() {

		// Opens the single- and then the multi-account variant, leaving multiRecommend true after
		// the second call.
		openRecommendLogin(false);
		openRecommendLogin(true);
	}


	public final void showErrorAndJump(FragmentActivity activity, String errorString) {

		// The toast and the jump both run on the UI thread; jumpToNormalLogin then posts its page
		// switch again.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils2.createToast(activity, errorString).show();
				jumpToNormalLogin(activity);
			}
		});


	}

}
