/*
 * Declares one method that returns a list of React Native packages.
 */
package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface MRNReactPackageInterface {
    List<ReactPackage> getReactPackages();
}
