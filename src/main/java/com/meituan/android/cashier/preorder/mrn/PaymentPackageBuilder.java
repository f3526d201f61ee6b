/*
 * Supplies the React Native package list for the MRN container, which holds a single
 * PaymentPackage.
 */
package com.meituan.android.cashier.preorder.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Arrays;
import java.util.List;

public class PaymentPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> getReactPackages() {
        return Arrays.asList(
                new PaymentPackage()
        );
    }
}
