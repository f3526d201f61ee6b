/*
 * Supplies a click-action parameter chosen by kind: 0 forwards to the LoginState's own parameter
 * source, and any other kind builds one from an OauthAccount payload.
 */
package com.meituan.passport;

import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.oauthlogin.jsbridge.QQBindJSHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;

public final class ParamProvider implements ClickActionParamSource {

	public final int kind;

	public final Object payload;

	@Override
	public final Object getParam() {
		switch (kind) {
			case 0:
				return ((LoginState) payload).paramSource.getParam();
			default:
				return QQBindJSHandler.buildParam(
						(OauthAccount) payload);
		}

	}

	/**
	 * The payload's type must match kind, or getParam throws ClassCastException.
	 */
	public ParamProvider(Object notNull, int kind) {

		this.kind = kind;
		this.payload = notNull;

	}
}
