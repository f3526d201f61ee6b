package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu push SDK's registration result (the vendor SDK is not served). */
public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{pushId=" + pushId + "}";
    }
}
