/*
 * Supplies the MRN host with a new list holding a single new PrefetchReactPackage each time
 * getReactPackages is called.
 */
package com.dianping.prenetwork.module;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrefetchPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> modulePackages = new ArrayList<>();
        modulePackages.add(new PrefetchReactPackage());
        return modulePackages;
    }
}
