package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * A business's contribution to the React Native host: the React packages it registers; none
 * unless it says otherwise.
 */
public interface IMRNPackageBuilder {
    default List<ReactPackage> buildReactPackage() {
        return Collections.emptyList();
    }
}
