/*
 * Static helpers that run fragment transactions on an activity's support FragmentManager: add,
 * replace or remove a fragment in the R.id.content container, and pop the back stack. Most helpers
 * return silently when the activity or its manager is null. Every transaction is committed with
 * commitAllowingStateLoss, so it does not throw after state is saved but can be lost if the
 * activity is restored. Pops are asynchronous, so the stack changes only after the manager runs
 * its pending operations.
 */
package com.meituan.android.paycommon.lib.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.retail.v.android.R;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FragmentUtils {
    public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment);
            // Because it is added to the back stack, Back removes this fragment and shows what was
            // under it.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void addFragmentWithAnim(FragmentActivity fragmentActivity, Fragment fragment) {
        // Unlike addFragment, this method uses the activity without a null check, so callers must
        // pass a non-null activity.
        if (fragmentActivity.getSupportFragmentManager() != null) {
            // Falls back to android.R.id.content when the layout has no R.id.content
            int containerId = fragmentActivity.findViewById(R.id.content) == null ? 16908290 : R.id.content;
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            // The enter animation plays on add and the pop-exit animation plays when Back removes
            // the fragment; the zeros leave the exit and pop-enter roles without animation.
            transaction.setCustomAnimations(R.anim.fragment_right_enter_anim, 0, 0, R.anim.fragment_right_exit_anim);
            transaction.add(containerId, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void checkFragments(FragmentActivity fragmentActivity) {
        List fragments = fragmentActivity.getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            Iterator it = fragments.iterator();
            while (it.hasNext()) {
                // Throws NullPointerException if the manager's list holds a null entry; nothing
                // else is done with the fragments.
                Objects.requireNonNull((Fragment) it.next());
            }
        }
    }

    public static void popAllBackStack(FragmentActivity fragmentActivity) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            // The count is read once before popping, and each popBackStack only queues a pop: with
            // 3 entries, 3 pops are queued and the stack is empty after they run.
            int count = supportFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                supportFragmentManager.popBackStack();
            }
        }
    }

    public static void popBackStackExceptHome(FragmentActivity fragmentActivity) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            // Exceptions are caught and not rethrown, so the caller gets no signal of failure. An
            // empty back stack throws inside this try and is swallowed too.
            try {
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                // A flags value of 0 is not inclusive, so every entry above the first is popped
                // and the first remains: a stack of A, B, C becomes A.
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
            } catch (Exception e) {
                com.alipay.sdk.m.j.b_2.m0("FragmentTransactionUtils_popAllBackStackExceptHome", e.getMessage());
            }
        }
    }

    public static void popBackStack(FragmentActivity fragmentActivity) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            try {
                fragmentActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                com.alipay.sdk.m.j.b_2.m0("FragmentTransactionUtils_popBackStack", e.getMessage());
            }
        }
    }

    public static void removeFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void replaceFragment(FragmentActivity fragmentActivity, Fragment fragment) {
        if (!(fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null)) {
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            // The replace is not added to the back stack, so Back does not restore the fragments
            // it removed from R.id.content.
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
