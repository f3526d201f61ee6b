package com.meizu.cloud.pushsdk.notification;

/** Stand-in for the Meizu push SDK's notification settings (the vendor SDK is not served). */
public class PushNotificationBuilder {
    private int largeIcon;
    private int statusBarIcon;

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }

    public int getStatusBarIcon() {
        return statusBarIcon;
    }
}
