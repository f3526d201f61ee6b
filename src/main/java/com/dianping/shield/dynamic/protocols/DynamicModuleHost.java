package com.dianping.shield.dynamic.protocols;

/**
 * The host a dynamic module's items belong to.
 */
public interface DynamicModuleHost {
}
