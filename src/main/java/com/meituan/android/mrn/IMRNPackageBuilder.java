package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * A business library's React packages for the MRN container. Builders override either method
 * (older ones buildReactPackage); the container reads getReactPackages, and a builder that
 * overrides neither adds no package.
 */
public interface IMRNPackageBuilder {
    default List<ReactPackage> getReactPackages() {
        return buildReactPackage();
    }

    default List<ReactPackage> buildReactPackage() {
        return Collections.emptyList();
    }
}
