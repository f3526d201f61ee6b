package com.meituan.msi.location;

import com.meituan.msi.api.location.MsiLocation;

/** Where LocationEngine sends each result of the location engine: status, location, error text. */
public interface ActionButtonDialog {
    void onLocation(int code, MsiLocation location, String error);
}
