package com.meituan.passport.mtui.login.operator;

/** The carrier sign-in page and its presenter. */
public interface OperatorContract {

    interface OperatorView {
        void showPhoneNumber(String number);

        void showLoading();
    }

    interface OperatorPresenter {
        /** Shows the number last signed in with. */
        void loadPhoneNumber();

        /** Starts the carrier's sign-in. */
        void fetchToken();

        void onDetach();
    }
}
