package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's data message (the vendor SDK is not served): holds its
 * content text.
 */
public class b_2 {
    private final String content;

    public b_2(String content) {
        this.content = content;
    }

    /** The message content. */
    public String a() {
        return content;
    }
}
