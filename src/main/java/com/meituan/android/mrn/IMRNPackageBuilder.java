package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Gives the React Native host of MRN the packages (native modules and views) of one business.
 */
public interface IMRNPackageBuilder {
    List<ReactPackage> getReactPackages();
}
