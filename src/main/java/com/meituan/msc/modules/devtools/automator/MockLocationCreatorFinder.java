/*
 * Looks up MockLocationCreator services registered under a fixed ServiceFinder key and returns
 * one, or null.
 */
package com.meituan.msc.modules.devtools.automator;

import androidx.annotation.Nullable;

import com.sankuai.meituan.serviceloader.ServiceFinder;

import java.util.List;

public final class MockLocationCreatorFinder {

  @Nullable
  public static MockLocationCreator findCreator() {
    List<MockLocationCreator> creators =
        ServiceFinder.findAll(MockLocationCreator.class, "mock_location_loader_creator");
    // A null or empty lookup yields null; with several found, the first listed wins.
    if (creators != null && !creators.isEmpty()) {
      return creators.get(0);
    }
    return null;
  }
}
