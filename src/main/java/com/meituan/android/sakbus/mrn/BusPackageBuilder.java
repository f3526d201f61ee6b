/*
 * Gives the MRN container a list holding one new BusReactPackage each time it asks for packages.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.List;

public class BusPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new BusReactPackage());
        return packages;
    }

}
