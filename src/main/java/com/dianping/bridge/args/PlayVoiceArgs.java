package com.dianping.bridge.args;

/**
 * The arguments of the page's playVoice call: the local id of the recording to play.
 */
public class PlayVoiceArgs {

    public String localId;
}
