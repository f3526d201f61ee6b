/*
 * Turns the unlock page's broadcast answer into a one-shot Rx result. onCreate links this fragment
 * to the shared unlock receiver and opens the page. The receiver later calls onReceive or
 * onReceiveLater. Each of those settles the subject, then calls finish to unlink the fragment and
 * remove it.
 */
package com.meituan.passport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.passport.dialogs.UserLockDialogFragment;
import com.meituan.passport.unlock.UnlockListener;
import com.meituan.passport.unlock.UnlockManager;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Unlocks a locked account (a page without views): it opens the unlock page for the "username"
 * argument and hears its answer through the unlock receiver. getUnlockResult gives the answer's
 * data once the account is unlocked, or UserUnlockAbortedException with the page's message.
 */
public class UserUnlockFragment extends Fragment implements UnlockListener {

    /**
     * An AsyncSubject emits nothing until it completes or fails, then replays that single outcome
     * to every subscriber, including ones that subscribe late.
     */
    private final AsyncSubject<String> unlockResult = AsyncSubject.create();

    public Observable<String> getUnlockResult() {
        return unlockResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnlockManager.getInstance().registerReceiver(requireContext().getApplicationContext());
        ReceiverRegistry.getInstance().setCallback(UnlockManager.getInstance().getReceiver(), this);
        // This runs only on a fresh start, so a recreation with saved state does not open the
        // unlock page a second time.
        if (savedInstanceState == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("username", getArguments() == null ? null : getArguments().getString("username"));
            Utils.openUrl(getActivity(), LoginHelper.getUnlockYodaUrl(), params);
        }
    }

    @Override
    public void onReceive(Intent intent) {
        Object data = intent.getExtras() == null ? null : intent.getExtras().get("data");
        unlockResult.onNext(data == null ? null : data.toString());
        // Without onCompleted the AsyncSubject would never emit the value just given.
        unlockResult.onCompleted();
        finish();
    }

    @Override
    public void onReceiveLater(Intent intent) {
        String message = getArguments() == null ? null : getArguments().getString("message");
        try {
            // Any failure here keeps the message argument as the error's text: no extras, no data,
            // data that is not JSON, or no errorMessage key.
            String errorMessage = new org.json.JSONObject(intent.getExtras().get("data").toString()).getString("errorMessage");
            if (!TextUtils.isEmpty(errorMessage)) {
                message = errorMessage;
            }
        } catch (Exception ignored) {
        }
        unlockResult.onError(new UserLockDialogFragment.UserUnlockAbortedException(message));
        finish();
    }

    @Override
    public void onUnlockIntent(Intent intent) {
    }

    private void finish() {
        ReceiverRegistry.getInstance().clearCallback(UnlockManager.getInstance().getReceiver(), this);
        if (isAdded()) {
            // commitAllowingStateLoss lets the removal go through even when the host has already
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
