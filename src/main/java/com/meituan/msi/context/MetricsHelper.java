package com.meituan.msi.context;

/**
 * What IMsiContext.getNavActivity() hands out: the navigation activity's helper of a container
 * that keeps one. No caller in this tree reads a member of it.
 */
public final class MetricsHelper {
}
