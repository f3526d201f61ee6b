package com.meituan.passport.pojo.response;

/** The server's answer to a bind SMS: the codes the bind request sends back with the SMS code. */
public class SendSmsResponse {
    public String requestCode;
    public String responseCode;
}
