/*
 * Shows a pay container page in a plain WebView fragment. newInstance copies the url extra into
 * the fragment arguments, onCreate chooses and initialises a BusinessAdapter from the host
 * activity's Intent, and onResult loads the stored URL into the WebView. The page context is
 * tagged as a hybrid container.
 */
package com.meituan.android.pay.common.component.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.webview.WebViewFragment;
import com.meituan.android.pay.common.component.container.adapter.BusinessAdapter;
import com.meituan.android.pay.common.component.container.observable.ResultObserver;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public class PayWebViewFragment extends WebViewFragment implements ResultObserver {

    public BusinessAdapter businessAdapter;

    /**
     * Only the url extra is carried over; all other Intent extras are left behind.
     */
    public static PayWebViewFragment newInstance(@NonNull Intent intent) {
        PayWebViewFragment fragment = new PayWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", intent.getStringExtra("url"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter type is read from the host activity's Intent, not from this fragment's
        // arguments.
        final FragmentActivity activity = getActivity();

        // 实例化 Business Adapter
        businessAdapter = BusinessAdapter.obtainAdapter(PayContainerIntentBuilder.getBusinessAdapterType(activity.getIntent()), activity, this);
        // 业务初始化
        businessAdapter.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View result = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from super is returned as it is; otherwise the page gets a white background.
        if (result != null) {
            result.setBackgroundResource(R.color.white);
        }
        return result;
    }

    @Override
    public final void onDestroy() {
        // 业务 onDestroy
        businessAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onResult() {
        // Loads the URL saved by newInstance; if there are no arguments, nothing is loaded.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            webView.loadUrl(bundle.getString("url"));
        }
    }

    @Override
    public final HashMap<String, Object> getPageContext() {
        final HashMap<String, Object> result = super.getPageContext();
        // Adds nb_container=hybrid to the context built by WebViewFragment, replacing any value
        // already stored under that key.
        result.put("nb_container", "hybrid");
        return result;
    }
}
