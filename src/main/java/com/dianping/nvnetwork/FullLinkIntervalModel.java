package com.dianping.nvnetwork;

/**
 * The durations (ms) of the stages of one request along its full link, in the order the stages
 * run; a stage that did not run stays 0.
 */
public class FullLinkIntervalModel {
    private final double[] intervals = new double[7];

    /** Sets the duration of stage 1..7; other stages are ignored. */
    public void setInterval(int stage, double millis) {
        if (stage >= 1 && stage <= intervals.length) {
            intervals[stage - 1] = millis;
        }
    }

    public double getInterval1() {
        return intervals[0];
    }

    public double getInterval2() {
        return intervals[1];
    }

    public double getInterval3() {
        return intervals[2];
    }

    public double getInterval4() {
        return intervals[3];
    }

    public double getInterval5() {
        return intervals[4];
    }

    public double getInterval6() {
        return intervals[5];
    }

    public double getInterval7() {
        return intervals[6];
    }
}
