package com.facebook.react.devsupport;

/**
 * Stand-in for the MRN engine's React Native fork, which keeps the red box handler in this package
 * (React Native 0.71 moved it to {@link com.facebook.react.devsupport.interfaces.RedBoxHandler}).
 */
public interface RedBoxHandler extends com.facebook.react.devsupport.interfaces.RedBoxHandler {
}
