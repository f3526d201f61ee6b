/*
 * Runtime exception whose message always ends with the stack-trace marker, appended as a marker
 * section unless already present.
 */
package com.dianping.jscore;

import androidx.annotation.Keep;

@Keep
public class JSRuntimeException extends RuntimeException {
    
    public static final String STACK_STRING = "/***StackTrace***/";

    @Keep
    private static String getStackString(String message) {
        return message != null && message.endsWith(STACK_STRING) ? message : message + "\n" + STACK_STRING + "\n\n" + STACK_STRING;
    }
    
    @Keep
    public JSRuntimeException(String message) {
        super(getStackString(message));
    }
}
