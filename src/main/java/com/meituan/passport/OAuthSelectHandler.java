/*
 * Starts a third-party login chosen in the OAuth dialog. One item first shows the fragment's
 * privacy dialog and starts only from that dialog's click. Any other item starts at once.
 */
package com.meituan.passport;

import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.dialogs.OAuthDialog;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginReporter;

public final class OAuthSelectHandler implements OAuthDialog.OAuthDialogCallback {

	public final BasePassportFragment fragment;

	public final com.meituan.passport.dialogs.OAuthDialog dialog;

	public final void handleOAuthItem(String item) {

		// Empty or null item names are ignored.
		if (!TextUtils.isEmpty(item)) {

			// WeChat login asks for confirmation first
			if (TextUtils.equals(item, "weixin")) {
				fragment.showPrivacyDialog("-1", item,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Before starting, a success callback on the fragment, if present,
								// is notified. After the start, the click is reported with the
								// item name plus a fixed suffix.
								PassportCallback callBack = fragment.passportCallback;
								if (callBack instanceof SuccessCallback) {
									((SuccessCallback) callBack).onSuccess();
								}

								OAuthItem oauthItem = OAuthItem.from(item);
								dialog.startOAuthLogin(oauthItem.type,
										oauthItem.name);
								LoginReporter.getInstance().reportLoginClick(
										fragment.getActivity(), true,
										oauthItem.name + "登录");
							}
						});
			} else {
				OAuthItem oauthItem = OAuthItem.from(item);
				dialog.startOAuthLogin(oauthItem.type, oauthItem.name);
			}

		}
	}

	public OAuthSelectHandler(BasePassportFragment fragment,
			com.meituan.passport.dialogs.OAuthDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
}
