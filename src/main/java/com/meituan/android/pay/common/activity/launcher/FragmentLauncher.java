/*
 * Loads the container as a fragment. onCreate adds the given fragment to R.id.container and
 * registers a PayService for the page, or finishes the page when no fragment was chosen. Saved
 * fragment state is dropped, so a recreated page gets only the fragment that onCreate adds again.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.common.component.container.service.ActivityPayService;
import com.meituan.android.pay.common.component.container.service.PayService;
import com.meituan.retail.v.android.R;

/**
 * 基于Fragment方式加载容器
 */
class FragmentLauncher extends LauncherImpl {
    public final Fragment fragment;

    /**
     * The fragment may be null, for an unrecognised container type; onCreate then finishes the
     * page.
     */
    public FragmentLauncher(FragmentActivity activity, Fragment containerFragment) {
        super(activity);
        this.fragment = containerFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null && fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            // 向页面注册PayService实现，供页面内的组件获取
            ActivityPayService payService = new ActivityPayService(activity);
            ObservableRegistry.forObject(activity)
                    .getObservable(PayService.class).setValue(payService);

        } else if (activity != null) {
            // 无法确定容器时关闭页面
            activity.finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // 不保存Fragment的状态
        savedInstanceState.remove("android:support:fragments");
    }
}
