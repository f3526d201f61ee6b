package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for a Meizu push SDK result (the vendor SDK is not served); it carries nothing here. */
public class PushSwitchStatus {
}
