/*
 * Maps result and error codes to short English messages. 0 is success and -1 a model load failure.
 * Codes 1 to 12 name problems found with the card image, and 101 is a server error. 1000 to 1009
 * and 1199 cover page, input, camera, album, cancel and network failures.
 */
package com.meituan.android.edfu.cardscanner.constants;

import java.util.HashMap;

public final class ErrorMessages {
    /**
     * Filled once in the static block; it is public and mutable, so other code can add or replace
     * entries.
     */
    public static HashMap<Integer, String> messages = new HashMap<>();

    static {
        messages.put(0, "success");
        messages.put(-1, "model load failed");
        messages.put(1, "wrong type");
        messages.put(2, "reflective");
        messages.put(3, "occlusion");
        messages.put(4, "blur");
        messages.put(5, "wrong side");
        messages.put(6, "oblique");
        messages.put(7, "too far");
        messages.put(8, "wrong rotation");
        messages.put(9, "near margin");
        messages.put(10, "no object");
        messages.put(11, "integrity error");
        messages.put(12, "remark");
        messages.put(101, "server error");
        messages.put(1000, "invalid input page");
        messages.put(1001, "input config error");
        messages.put(1002, "start page failed");
        messages.put(1003, "open camera failed");
        messages.put(1004, "camera not authorized ");
        messages.put(1005, "open album failed");
        messages.put(1006, "album not authorized");
        messages.put(1007, "user cancel");
        messages.put(1008, "load image error");
        messages.put(1009, "sdk internal error");
        messages.put(1199, "network error");
    }

    /**
     * Returns null for any code with no entry, for example 13 or 1010.
     */
    public static String getMessage(int code) {
        return messages.get(code);
    }
}
