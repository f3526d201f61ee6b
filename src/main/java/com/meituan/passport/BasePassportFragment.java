package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.passport.pojo.CountryData;

import java.io.Serializable;

/**
 * Base of the passport pages: the page names its layout, reads its arguments in initVariables /
 * initData (on create) and binds its views in initViews / initView (once the layout is inflated).
 * The host's callback hears agreement clicks.
 */
public abstract class BasePassportFragment extends Fragment {

    /** Hands the country the picker chose ("country_info" broadcast) to the page that listens. */
    public static final class CountryInfoBroadcastReceiver extends BroadcastReceiver {
        private final BasePassportFragment fragment;

        public CountryInfoBroadcastReceiver(BasePassportFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.onCountryChosen(CountryData.fromIntent(intent));
        }
    }

    public PassportCallback passportCallback;
    public boolean agreementClicked;

    @LayoutRes
    public abstract int getLayoutId();

    public void initVariables(Bundle savedInstanceState) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initViews(View view, Bundle savedInstanceState) {
    }

    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    /** Puts one value into the page's arguments, made when the page has none yet. */
    public void putArgument(String key, Serializable value) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putSerializable(key, value);
    }

    /** Shows the carrier's privacy terms before a carrier sign-in; pages without one show none. */
    public void showPrivacyDialog(String operatorType, String termUrl, View.OnClickListener confirmClick) {
    }

    /** The country picker chose a country; pages with a number input take its code. */
    public void onCountryChosen(CountryData countryData) {
    }

    public static void markAgreementClicked(BasePassportFragment fragment, boolean clicked) {
        fragment.agreementClicked = clicked;
    }

    /** Opens an agreement link of the page in the browser. */
    public static void handleLinkClick(BasePassportFragment fragment, String url) {
        if (TextUtils.isEmpty(url) || fragment.getContext() == null) {
            return;
        }
        markAgreementClicked(fragment, true);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof PassportCallback) {
            passportCallback = (PassportCallback) getActivity();
        }
        initVariables(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        initView(view, savedInstanceState);
    }
}
