package com.meituan.android.paybase.password.verifypassword;

import android.os.Bundle;

import com.meituan.android.paybase.password.BasePasswordVerifyFragment;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayException;

/**
 * A password page on the pay keyboard for a host page (VerifyPasswordCallback) that sends the
 * password with its own request: the host is handed the password and this page, which shows a
 * wrong password (a level-5 error) itself and clears its input for any other error.
 */
public class PasswordPageFragment extends BasePasswordVerifyFragment implements PasswordVerifier {
    private static final int SCENE_RETRIEVE_VERIFY = 101;

    public PasswordPageText pageText;
    /** The host's scene (for the wallet's confirm page: 1 modify password ... 4 unbind a card). */
    public int scene;

    public static PasswordPageFragment newInstance(PasswordPageText pageText, int scene) {
        PasswordPageFragment fragment = new PasswordPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("page_text", pageText);
        args.putInt("scene", scene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageText = (PasswordPageText) getArguments().getSerializable("page_text");
        scene = getArguments().getInt("scene");
    }

    @Override
    public String getTitleText() {
        return pageText != null ? pageText.getPageTip() : super.getTitleText();
    }

    @Override
    public String getTipText() {
        return pageText != null ? pageText.getSubPageTip() : null;
    }

    @Override
    public void onPasswordSubmit(String password) {
        if (getActivity() instanceof VerifyPasswordCallback) {
            ((VerifyPasswordCallback) getActivity()).onPasswordConfirmed(password, this);
        }
    }

    @Override
    public void onForgetPassword() {
        clearPasswordInput();
        RetrievePasswordActivity.start(getActivity(), SCENE_RETRIEVE_VERIFY);
    }

    @Override
    public void onCancel() {
        if (isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean handleException(Exception e) {
        if (!isAdded() || isRemoving()) {
            return false;
        }
        if (PayErrorHandler.isLevelFiveError(e)) {
            // The wrong digits are cleared once the shake is over.
            setAnimationFinishListener(this::clearPasswordInput);
            shakePasswordView();
            showError(((PayException) e).getMessage());
            return true;
        }
        clearPasswordInput();
        return false;
    }
}
