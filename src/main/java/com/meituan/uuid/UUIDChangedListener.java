package com.meituan.uuid;

/** Told when the device's uuid changes (from "" when it is first made). */
public interface UUIDChangedListener {
    void notifyChanged(String oldUUID, String newUUID);
}
