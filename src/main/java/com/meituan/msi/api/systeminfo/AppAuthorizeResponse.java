/*
 * Plain holder of per-permission flags, each false until set, with the overlay flag in a nested
 * object that stays null until assigned.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Which permissions the app holds; the overlay permission under _mt.
 */
@MsiSupport
public class AppAuthorizeResponse {
    public boolean notificationAuthorized;
    public boolean locationAuthorized;
    public boolean cameraAuthorized;
    public boolean microphoneAuthorized;
    public boolean phoneCalendarAuthorized;
    public MTPermission _mt;

    @MsiSupport
    public static class MTPermission {
        public boolean alertWindowAuthorized;
    }
}
