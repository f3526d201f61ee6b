/*
 * Shared constants for location event bundles. TYPE and STEP are bundle keys, and the int groups
 * below are the values stored under them: one group for the stage of a request and one for the
 * source. The two groups reuse the same numbers, so a value only has meaning together with its
 * key.
 */
package com.meituan.android.common.locate.locator;

public class LocatorEvent {

    /**
     * Used with Bundle.putInt, as NLPLocator does when tagging fixes with step and type.
     */
    public static final String TYPE = "type";
    public static final String STEP = "step";
    /* 起始step*/
    public static final int LOCATIONSTARTING = 0;
    /* 上报step*/
    public static final int LOCATIONGETLOCATION = 1;
    /* NMEA回调*/
    public static final int LOCATIONGETGPSNMEA = 2;
    /* Satellites回调*/
    public static final int LOCATIONGETGPSSATELLITES = 3;
    /* 结束step*/
    public static final int LOCATIONSTOP = 4;
    /* APM惯性导航step*/
    public static final int LOCATIONINERTIAL = 5;

    /* gps type*/
    public static final int TYPEGPS = 0;
    /* gear type*/
    public static final int TYPEGEAR = 1;
    /* google type*/
    public static final int TYPEGOOGLE = 2;
    public static final int TYPEPASSIVEGPS = 3;
    public static final int TYPEINERTIAL = 4;
    /* dr type*/
    public static final int TYPEASSIST = 5;

    /* nlp type*/
    public static final int TYPENLP = 6;

    /*gms type*/
    public static final int TYPEGMS = 7;

}
