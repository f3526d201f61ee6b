/*
 * Gives MRN an empty list of React packages, so this hook adds no packages at all.
 */
package com.dianping.live.live.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;

import java.util.ArrayList;
import java.util.List;

public class MLiveMrnReactPackage implements MRNReactPackageInterface {

  @Override
  public List<ReactPackage> getReactPackages() {
    return new ArrayList<>();
  }
}
