package com.facebook.react.devsupport.interfaces;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk name of the dev bundle download
 * listener (React Native's {@link DevBundleDownloadListener}).
 */
public interface a extends DevBundleDownloadListener {
}
