package com.meituan.passport.pojo.response;

import java.io.Serializable;

/**
 * The server's answer to "which other login types does this number have": the types (a JSON array,
 * read as a list), the ticket the other login goes on with, and a message to show when there are none.
 */
public class OtherLoginTypeResult implements Serializable {
    public Object types;
    public String ticket;
    public Object message;
}
