package com.facebook.react.devsupport.interfaces;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk name of the dev support manager a
 * red box reports to (it hides the box and reloads the JS through it).
 */
public interface c extends DevSupportManager {
}
