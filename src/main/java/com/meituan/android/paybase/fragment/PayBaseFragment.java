/*
 * Base fragment for the pay modules that reports its lifecycle and carries state across
 * recreation. onCreate, onActivityCreated, onResume, onPause and onDestroyView each call super
 * first. Each then passes lifecycleTag and a fresh map to b_2.i0; the map holds the runtime class
 * name and the name of the callback. onSaveInstanceState and onCreate hand this instance and its
 * runtime class to StateSaver, which saves into the outgoing bundle and restores from the incoming
 * one. onCreateView, onStart and onViewCreated only defer to Fragment.
 */
package com.meituan.android.paybase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.paybase.utils.MTPayBaseClass;
import com.meituan.android.paybase.utils.StateSaver;

import java.util.HashMap;

@MTPayBaseClass
public class PayBaseFragment extends Fragment {

    /**
     * Public and not final, so a subclass can change the tag that is sent with every lifecycle
     * report.
     */
    public String lifecycleTag = "Fragment 生命周期变化";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HashMap<String, Object> tags = new HashMap<>();
        // getClass() gives the runtime type, so a subclass reports its own name, for example
        // PayFragment rather than PayBaseFragment.
        tags.put("fragment", PayBaseFragment.this.getClass().getName());
        tags.put("state", "onActivityCreated");
        com.alipay.sdk.m.j.b_2.i0(lifecycleTag, tags);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation; only a recreated fragment has saved state to
        // restore.
        if (null != savedInstanceState) {
            StateSaver.restoreInstanceState(this, this.getClass(), savedInstanceState);
        }
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("fragment", PayBaseFragment.this.getClass().getName());
        tags.put("state", "onCreate");
        com.alipay.sdk.m.j.b_2.i0(lifecycleTag, tags);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("fragment", PayBaseFragment.this.getClass().getName());
        tags.put("state", "onDestroyView");
        com.alipay.sdk.m.j.b_2.i0(lifecycleTag, tags);
    }

    @Override
    public void onPause() {
        super.onPause();
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("fragment", PayBaseFragment.this.getClass().getName());
        tags.put("state", "onPause");
        com.alipay.sdk.m.j.b_2.i0(lifecycleTag, tags);
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("fragment", PayBaseFragment.this.getClass().getName());
        tags.put("state", "onResume");
        com.alipay.sdk.m.j.b_2.i0(lifecycleTag, tags);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        final Class<? extends PayBaseFragment> selfType = this.getClass();
        // Uses the same this and runtime class as the restore call in onCreate, so saving and
        // restoring cover the same type.
        StateSaver.saveInstanceState(this, selfType, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This is not a framework callback, so it runs only when a caller invokes it. It returns true,
     * meaning consumed, only for PayFragment and its subclasses, and false for every other type
     * that does not override it.
     */
    public boolean onBackPressed() {
        boolean consumed = false;
        if (this instanceof PayFragment) {
            consumed = true;
        }
        return consumed;
    }
}
