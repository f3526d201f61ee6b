package com.meituan.passport.mtui.oauth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.login.OtherLoginFragment;

/**
 * The other sign-in ways under a login page (the page's type in "arg_fragment_type"): passport's
 * OtherLoginFragment, made with its arguments.
 */
public class OAuthFragmentHelper extends OtherLoginFragment {

    /** Its ways' taps ask the ServiceLoader table whether their sign-in module is there. */
    public OAuthFragmentHelper() {
        setOAuthChecker(OAuthCenter.MODULE_CHECKER);
    }

    public static <T extends Fragment> T newInstance(Class<T> type, Bundle arguments) {
        try {
            T fragment = type.newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + type.getName(), e);
        }
    }
}
