package com.ztuni;

/**
 * Part of the unicom carrier SDK stand-in: hears the answer of a request, S with its result
 * (an a_2), U with the error.
 */
public abstract class ZtuniCallback {

    public abstract void S(Object result);

    public abstract void U(ZtuniException e);
}
