/*
 * Gives MRN exactly one React package, a new NeoMRNReactPackage on every call. @Keep stops
 * shrinking tools from removing or renaming the class.
 */
package com.meituan.android.neohybrid.component.mrn;

import android.support.annotation.Keep;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

@Keep
public class NeoMRNPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.<ReactPackage>singletonList(new NeoMRNReactPackage());
    }
}
