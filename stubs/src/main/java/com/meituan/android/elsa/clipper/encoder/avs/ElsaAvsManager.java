package com.meituan.android.elsa.clipper.encoder.avs;

/**
 * Stand-in for the Elsa clipper's audio source manager (a microphone device, not rebuilt here).
 */
public class ElsaAvsManager {
}
