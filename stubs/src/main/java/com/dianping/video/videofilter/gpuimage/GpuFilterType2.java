package com.dianping.video.videofilter.gpuimage;

/**
 * Stand-in for one of the video SDK's GPU image filters (a GL renderer, not rebuilt here).
 */
public class GpuFilterType2 extends GpuFilter {
}
