/*
 * Presenter type whose view is a ProxyView; it declares no methods of its own.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.presenter.Presenter;

public interface ProxyPresenter extends Presenter<ProxyView> {
}
