package com.dianping.shield.dynamic.env;

/**
 * Holds the environment a dynamic module's views are made in.
 */
public interface EnvironmentHolder {
}
