/*
 * Chooses how a payment page loads its content from the data URI of its intent. A launch URI
 * yields a FragmentLauncher whose fragment depends on the container type. A null activity, a null
 * intent or any other URI yields a plain LauncherImpl.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.agentsdk.manager.SectionItemList;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.component.container.PayContainerFragment;
import com.meituan.android.pay.common.component.container.PayHybridFragment;
import com.meituan.android.pay.common.component.container.PayWebViewFragment;

public final class LauncherFactory {

    /**
     * 创建chashierModule的启动器
     *
     * @param activity 所在的页面
     * @return Launcher launcher
     */
    @NonNull
    public static Launcher createLauncher(FragmentActivity activity) {
        if (activity == null) {
            //走默认
            return new LauncherImpl(null);
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return new LauncherImpl(activity);
        }
        SectionItemList sectionItemList = SectionItemList.of(intent.getData());
        if (sectionItemList.isLaunchUri()) {
            String containerType = sectionItemList.getContainerType();
            // An unrecognised type, say "Foo", leaves the fragment null, and FragmentLauncher then
            // finishes the page instead of showing it.
            Fragment fragment = null;
            if ("HybridNeo".equals(containerType)) {
                fragment = PayContainerFragment.newInstance();
            } else if ("HybridTitans".equals(containerType)) {
                fragment = PayWebViewFragment.newInstance(intent);
            } else if ("RecceNeo".equals(containerType)) {
                // Only this branch parses container data from the intent; the web view fragment
                // reads the intent itself and the neo fragment takes none.
                fragment = PayHybridFragment.create(activity, PayContainerIntentBuilder.parseContainerData(intent));
            }
            return new FragmentLauncher(activity, fragment);
        }
        return new LauncherImpl(activity);
    }
}
