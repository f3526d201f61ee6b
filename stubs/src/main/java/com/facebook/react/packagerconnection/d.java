package com.facebook.react.packagerconnection;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk name of a packager command handler
 * (React Native's {@link RequestHandler}).
 */
public interface d extends RequestHandler {
}
