// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): how a request's answer is handed back.
package com.meizu.cloud.pushsdk.e.b;

public enum e_2 {
    STRING,
    OK_HTTP_RESPONSE
}
