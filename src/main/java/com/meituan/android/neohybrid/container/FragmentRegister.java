/*
 * Keeps a static map from scene key to fragment class and creates fragments from it by reflection.
 * The first registration of a key wins, and any failure yields null.
 */
package com.meituan.android.neohybrid.container;

import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.util.ReflectionUtils;

import java.util.HashMap;

public final class FragmentRegister {
    public static final HashMap<String, Class<? extends BaseNeoFragment>> registry = new HashMap<>();

    public static BaseNeoFragment createFragment(String typeScene) {
        Class<? extends BaseNeoFragment> fragmentClazz = registry.get(typeScene);
        if (fragmentClazz != null) {
            try {
                // Needs an accessible no-argument constructor. A failure is reported and null is
                // returned, and NeoBaseActivity then falls back to DefaultNeoFragment.
                return fragmentClazz.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                ErrorReport.reportException(e, "NeoFragmentRegister_newInstance", null);
            }
        }
        return null;
    }

    public static void registerFragment(String typeSceneKey, Class<? extends BaseNeoFragment> neoFragmentClass) {
        // A key that is already registered keeps its first class. A class that fails
        // isInstantiable is never stored.
        if (!registry.containsKey(typeSceneKey) && ReflectionUtils.isInstantiable(neoFragmentClass)) {
            registry.put(typeSceneKey, neoFragmentClass);
        }
    }
}
