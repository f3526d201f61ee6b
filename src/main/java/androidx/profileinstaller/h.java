package androidx.profileinstaller;

import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;

/**
 * App code the shrinker placed in this library package: a runnable whose type picks what it does.
 * Type 5 expects a MobileOperatorLoginPresenter and shows its view's loading while the carrier's
 * login token is fetched. Other types (a neo delegate's 3, not rebuilt here) do nothing.
 */
public final class h implements Runnable {
    public final Object target;
    public final int type;

    public h(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        if (type == 5) {
            ((MobileOperatorLoginPresenter) target).getView().showLoading();
        }
    }
}
