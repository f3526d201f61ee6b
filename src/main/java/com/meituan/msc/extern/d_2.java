package com.meituan.msc.extern;

/**
 * The host's city/location controller under its shrunk name: a is the current city id, d the
 * located city id, b and c the coordinates of the last fix.
 */
public interface d_2 {

    long a();

    Double b();

    Double c();

    long d();
}
