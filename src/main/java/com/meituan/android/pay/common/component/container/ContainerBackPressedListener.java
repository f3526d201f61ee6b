/*
 * Decides whether the container's activity consumes a back press. It walks the activity's
 * fragments from the topmost down, and the first BackPressListener that reports handling it wins;
 * if none does, the press goes to the container itself.
 */
package com.meituan.android.pay.common.component.container;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.core.listener.BackPressListener;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;
import java.util.ListIterator;

final class ContainerBackPressedListener implements Validatable {
    private final PayContainerFragment container;

    ContainerBackPressedListener(PayContainerFragment container) {
        this.container = container;
    }

    @Override
    public final boolean isValid() {
        FragmentActivity activity = container.getActivity();
        // A detached container has no activity, so the press is reported as not handled.
        if (activity == null) {
            return false;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            // Starting the iterator at size() and walking backwards visits the most recently added
            // fragment first.
            ListIterator<Fragment> iterator = fragments.listIterator(fragments.size());
            while (iterator.hasPrevious()) {
                Fragment fragment = iterator.previous();
                if (fragment != fragments
                        && fragment instanceof BackPressListener
                        && ((BackPressListener) fragment).onBackPressed()) {
                    return true;
                }
            }
            // The list held fragments, but none of them took the press, so the container handles
            // it and the press still counts as consumed; only an empty list reaches the final
            // false.
            container.onBackPressed();
            return true;
        }
        return false;
    }
}
