package com.meituan.msi.provider;

/**
 * Tells which stage the container is in (e.g. "Preload"), for API metrics.
 */
public interface IContainerStageProvider {
    String getContainerStage();
}
