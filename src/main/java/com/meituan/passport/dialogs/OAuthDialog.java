package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dianping.base.push.pushservice.i;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.OAuthSelectHandler;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.utils.OAuthItemsView;

/**
 * The other sign-in ways of a login page as a dialog shown by that page (its child fragment): a
 * picked way goes to OAuthSelectHandler, and its OAuth page answers to the login page.
 */
public class OAuthDialog extends DialogFragment {

    public static final int DEFAULT_STATE = 0;

    /** Gets the type of the picked sign-in way. */
    public interface OAuthDialogCallback {
        void handleOAuthItem(String item);
    }

    private OAuthDialogCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() instanceof BasePassportFragment) {
            callback = new OAuthSelectHandler((BasePassportFragment) getParentFragment(), this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER);
        // The ways are those the login page of the given type offers (as OtherLoginFragment lists).
        String fragmentType = getArguments() == null ? null : getArguments().getString("arg_fragment_type");
        new OAuthItemsView(OAuthCenter.INSTANCE.getOAuthItems(LoginRecord.LoginType.fromLabel(fragmentType)), row)
                .setOnItemClickListener(new OAuthItemSelector(this))
                .populateItems();
        return row;
    }

    public void onOAuthItemSelected(String type) {
        if (callback != null) {
            callback.handleOAuthItem(type);
        }
    }

    /** Opens the way's OAuth page for the login page, whose onActivityResult takes the answer. */
    public void startOAuthLogin(String type, String name) {
        Fragment page = getParentFragment();
        dismissAllowingStateLoss();
        if (page != null) {
            i.s(page, type, name);
        }
    }
}
