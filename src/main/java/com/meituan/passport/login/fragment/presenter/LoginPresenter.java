/*
 * Presenter contract for login screens: setRequestParams supplies the request data that a later
 * login call sends.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.presenter.Presenter;

public interface LoginPresenter extends Presenter<LoginView> {
    void setRequestParams(BaseRequestParams requestParams);

    void login();
}
