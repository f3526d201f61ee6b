/*
 * An exception that turns a raw message into an error code and text. Strings of the form
 * code:message are parsed directly. Three known messages map to the fixed codes -2, -3 and -4, and
 * any other text gets -1 with the message kept. Only toString exposes the parsed fields, and the
 * Exception's own message stays null because the superclass constructor gets no argument.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

public class MTMapException extends Exception {
    private int errorCode;
    private String errorMsg;

    static {
        com.meituan.android.paladin.PaladinEntry.record("d01d0f39c64af0356d59fe0fc9ba1686");
    }

    public MTMapException(String message) {
        // Null is replaced before parsing, so split is never called on null; it then takes the -1
        // path.
        if (message == null) {
            message = "";
        }
        parseMessage(message);
    }

    // Accepts "code:message"; anything else is mapped by its known text.
    private void parseMessage(String message) {
        // split breaks on every colon and drops trailing empty parts, so "12:" gives one part and
        // "1:a:b" gives three. Both fall through to mapErrorMessage.
        String[] split = message.split(":");
        if (split != null && split.length == 2) {
            try {
                this.errorCode = Integer.parseInt(split[0]);
            } catch (NumberFormatException e) {
                // A non-numeric code such as "x:msg" keeps its text "msg" but gets code -1.
                this.errorCode = -1;
            }
            this.errorMsg = split[1];
            return;
        }
        mapErrorMessage(message);
    }

    private void mapErrorMessage(String message) {
        int caseIndex;
        // Matches by hash first and then confirms with equals, as a string switch does. Text whose
        // hash matches but whose content differs falls to -1.
        switch (message.hashCode()) {
            case -899685589:
                if (message.equals("json解析异常")) {
                    caseIndex = 1;
                    break;
                }
                caseIndex = -1;
                break;
            case 1002965601:
                if (message.equals("网络异常")) {
                    caseIndex = 0;
                    break;
                }
                caseIndex = -1;
                break;
            case 2146103828:
                if (message.equals("SDK底图切换异常")) {
                    caseIndex = 2;
                    break;
                }
                caseIndex = -1;
                break;
            default:
                caseIndex = -1;
                break;
        }
        switch (caseIndex) {
            case 0:
                this.errorCode = -2;
                this.errorMsg = "网络异常";
                break;
            case 1:
                this.errorCode = -3;
                this.errorMsg = "json解析异常";
                break;
            case 2:
                this.errorCode = -4;
                this.errorMsg = "SDK底图切换异常";
                break;
            default:
                this.errorCode = -1;
                this.errorMsg = message;
                break;
        }
    }

    @Override
    public String toString() {
        return "MTMapException{errorMsg='" + this.errorMsg + "', errorCode=" + this.errorCode + '}';
    }
}
