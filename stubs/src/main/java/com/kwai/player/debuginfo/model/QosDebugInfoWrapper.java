package com.kwai.player.debuginfo.model;

/**
 * Stand-in for the Kwai player SDK's QoS wrapper (the player SDK is not served).
 */
public class QosDebugInfoWrapper {
    public AppVodQosDebugInfoNew debugInfo;
}
