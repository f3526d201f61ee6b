package com.facebook.react.devsupport;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk name of the instance manager's dev
 * helper (React Native's {@link ReactInstanceDevHelper}); {@code b()} is the fork's name of
 * {@link #toggleElementInspector()}.
 */
public interface q extends ReactInstanceDevHelper {
    default void b() {
        toggleElementInspector();
    }
}
