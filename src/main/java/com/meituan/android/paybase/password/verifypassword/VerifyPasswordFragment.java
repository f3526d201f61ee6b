/*
 * Password verification screen configured by a serializable page-text object and a scene code
 * passed as arguments. PasswordInsertAction delivers a submitted password after the hide
 * animation, with this fragment as error handler. handleError plays the show animation and then
 * shows a dialog, shakes the input with a message, or clears the input. The scene picks the code
 * the retrieve-password page opens with, and the verifying flag feeds isValid.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.os.Bundle;

import com.meituan.android.degrade.interfaces.resource.AnimationCallbacks;
import com.meituan.android.identifycardrecognizer.TypefaceResolver;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.common.utils.Validatable;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.BasePasswordVerifyFragment;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.retail.v.android.R;

public class VerifyPasswordFragment extends BasePasswordVerifyFragment implements VerifyErrorHandler, Validatable {
    public PasswordPageText pageText;
    public int scene;
    public boolean verifying = false;

    public static VerifyPasswordFragment newInstance(PasswordPageText passwordPageText) {
        // Scene 8, which getRetrievePasswordScene maps to the default code 101.
        return newInstance(passwordPageText, 8);
    }

    public static VerifyPasswordFragment newInstance(PasswordPageText passwordPageText, int scene) {
        VerifyPasswordFragment verifyPasswordFragment = new VerifyPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("response", passwordPageText);
        bundle.putInt("scene", scene);
        verifyPasswordFragment.setArguments(bundle);
        return verifyPasswordFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // Assumes arguments exist, which holds when the fragment is built through newInstance; a
        // missing "scene" reads as 0, which maps to 101.
        this.pageText = (PasswordPageText) arguments.getSerializable("response");
        this.scene = arguments.getInt("scene");
    }

    @Override
    public final String getTitleText() {
        return this.pageText != null ? this.pageText.getPageTip() : super.getTitleText();
    }

    @Override
    public final String getTipText() {
        if (this.pageText != null) {
            return this.pageText.getSubPageTip();
        }
        return null;
    }

    @Override
    public final void onCancel() {
        onBackPressed();
    }

    @Override
    public final boolean onBackPressed() {
        // Both branches return true, so back is always consumed here; without an attached, focused
        // window the press is ignored rather than passed on.
        if (isAdded() && getActivity().hasWindowFocus()) {
            playHideAnimation(AnimationCallbacks.create(this));
            return true;
        }
        return true;
    }

    @Override
    public final void onPasswordSubmit(String password) {
        // The password is sent only after the hide animation finishes, to the host or, when the
        // host is not a listener, to the service-loaded one.
        playHideAnimation(new PasswordInsertAction(this, password));
    }

    /**
     * Does nothing once detached; otherwise finishes the host and reports the same CatReporter
     * code as the back click.
     */
    public static void finishActivity(VerifyPasswordFragment verifyPasswordFragment) {
        if (!verifyPasswordFragment.isAdded()) {
            return;
        }
        verifyPasswordFragment.getActivity().finish();
        CatReporter.report("paybiz_verify_platform_password", -9854);
    }

    public static void openRetrievePassword(VerifyPasswordFragment verifyPasswordFragment) {
        if (!verifyPasswordFragment.isAdded()) {
            return;
        }
        RetrievePasswordActivity.start(verifyPasswordFragment.getActivity(), 303);
    }

    @Override
    public final void onForgetPassword() {
        // Clears the typed digits before leaving so none remain when the user returns.
        clearPasswordInput();
        RetrievePasswordActivity.start(getActivity(), getRetrievePasswordScene());
    }

    // Maps the verify scene to the code passed to the retrieve password page
    public final int getRetrievePasswordScene() {
        // For example, scene 5 gives 303, scene 7 gives 203, and scene 8 or any other value gives
        // 101.
        switch (this.scene) {
            case 5:
                return 303;
            case 7:
                return 203;
            default:
                return 101;
        }
    }

    @Override // com.meituan.android.paybase.password.verifypassword.VerifyErrorHandler
    public final boolean handleError(Exception exc) {
        // A detached or departing fragment cannot show UI, so the error is left to the caller.
        if (!isAdded() || isRemoving()) {
            return false;
        }
        this.verifying = false;
        playShowAnimation();
        // Codes 965001 and 118013 get a dialog with the server message and error code, a cancel
        // button, and a retrieve-password button whose listener comes from TypefaceResolver.
        if ((exc instanceof PayException) && (((PayException) exc).getCode() == 965001 || ((PayException) exc).getCode() == 118013)) {
            clearPasswordInput();
            BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(getActivity());
            builder.setMessage(exc.getMessage());
            PayException payException = (PayException) exc;
            builder.setExtraText(payException.getErrorCodeStr());
            builder.setPrimaryButton(getString(R.string.paybase__btn_cancel), null);
            builder.setSecondaryButton(getString(R.string.paybase__password_retrieve), TypefaceResolver.createClickListener(this));
            builder.build().show();
            return true;
        }
        // Level-five errors keep the screen open: an animation finish listener is set, the input
        // shakes and the message shows inline.
        if (PayErrorHandler.isLevelFiveError(exc)) {
            PayException payException = (PayException) exc;
            setAnimationFinishListener(com.facebook.react.uimanager.events.g.f(this));
            shakePasswordView();
            showError(payException.getMessage());
            return true;
        }
        // Any other error clears the input and returns false so the caller handles it.
        clearPasswordInput();
        return false;
    }

    @Override // com.meituan.android.paybase.common.utils.Validatable
    public final boolean isValid() {
        // Valid while no view exists or a verification is in progress.
        return getView() == null || this.verifying;
    }
}
