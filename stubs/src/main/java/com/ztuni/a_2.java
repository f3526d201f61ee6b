package com.ztuni;

/**
 * Part of the unicom carrier SDK stand-in: the result of a request; a the token, b the carrier's
 * code, c its extra data, d the masked phone number.
 */
public class a_2 {
    public String a;
    public String b;
    public String c;
    public String d;
}
