/*
 * Describes a filter applied between startMs and endMs. The filter is given either as a filter
 * class or as a numeric filterType, and resolveFilterType turns the class into the number.
 */
package com.dianping.video.model;

import com.dianping.video.videofilter.gpuimage.GpuFilter;
import com.dianping.video.videofilter.gpuimage.GpuFilterType1;
import com.dianping.video.videofilter.gpuimage.GpuFilterType2;
import com.dianping.video.videofilter.gpuimage.GpuFilterType3;

import java.io.Serializable;

public class SectionFilterData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int startMs;

    public int endMs;

    public Class<? extends GpuFilter> filterClass;

    public int filterType;

    public int color;

    /**
     * Maps GpuFilterType1/2/3 to 1/2/3 and clears filterClass, so a second call returns the stored
     * number. For example, GpuFilterType2 sets filterType to 2. Any other class leaves both fields
     * as they are.
     */
    public int resolveFilterType(){
        if(filterClass == GpuFilterType1.class){
            filterClass = null;
            filterType = 1;
        }else if (filterClass == GpuFilterType2.class){
            filterClass = null;
            filterType = 2;
        }else if(filterClass == GpuFilterType3.class){
            filterClass = null;
            filterType = 3;
        }
        return filterType;
    }
}
