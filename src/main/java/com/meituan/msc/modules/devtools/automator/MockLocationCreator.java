/*
 * Defines a plug-in contract whose single method supplies a non-null LocationLoader for mocking.
 */
package com.meituan.msc.modules.devtools.automator;

import androidx.annotation.NonNull;

import com.meituan.msi.location.LocationLoader;

public interface MockLocationCreator {

  @NonNull
  LocationLoader createLocationLoader();
}
