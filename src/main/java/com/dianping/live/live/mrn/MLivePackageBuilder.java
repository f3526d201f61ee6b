/*
 * Builds the React package list for MRN, holding one new MLiveReactPackage instance created on
 * each call.
 */
package com.dianping.live.live.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * 直播辅助注册类
 */

public class MLivePackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> buildReactPackage() {
        return Arrays.asList(new MLiveReactPackage());
    }
}
