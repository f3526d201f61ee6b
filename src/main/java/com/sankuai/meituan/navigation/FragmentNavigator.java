package com.sankuai.meituan.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sankuai.meituan.navigation.common.NavDestination;
import com.sankuai.meituan.navigation.common.Navigator;

/**
 * Shows a graph's fragment pages in the host's container: each page replaces the one shown, as a
 * new instance of the class the graph names, with the page's arguments. The way back is the
 * controller's, so the fragment manager keeps no back stack of its own.
 */
public final class FragmentNavigator extends Navigator {

    private final FragmentManager fragmentManager;
    private final int containerId;

    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void navigate(NavDestination destination, Bundle arguments) {
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                Fragment.class.getClassLoader(), destination.getClassName());
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
