package com.dianping.video.videofilter.gpuimage;

/**
 * Stand-in for the video SDK's GPU image filter (a GL renderer, not rebuilt here): the filter
 * kinds are told apart by class only.
 */
public abstract class GpuFilter {
}
