package com.valritor.judas.expose;

/** A page whose tabs the exposure statistics report as parts of it. */
public interface ExposeTracker {
    /** The ids of the page's tabs. */
    int[] getTabIds();
}
