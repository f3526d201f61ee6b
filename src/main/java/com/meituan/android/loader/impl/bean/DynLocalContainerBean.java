/*
 * Groups a list of DynLocalFileBean entries with a dev-environment flag and a version name, all
 * set by the constructor. The fields are public, so code may read them directly or through the
 * getters; @Keep keeps them through code shrinking.
 */
package com.meituan.android.loader.impl.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynLocalContainerBean implements Cloneable {

    public List<DynLocalFileBean> dynLocalFileBeanList;
    public boolean enableDevEnviroment;
    public String versionName;

    public DynLocalContainerBean(List<DynLocalFileBean> dynLocalFileBeanList,
                                 boolean enableDevEnviroment, String versionName) {
        this.dynLocalFileBeanList = dynLocalFileBeanList;
        this.enableDevEnviroment = enableDevEnviroment;
        this.versionName = versionName;
    }

    public List<DynLocalFileBean> getDynLocalFileBeanList() {
        return dynLocalFileBeanList;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isEnableDevEnviroment() {
        return enableDevEnviroment;
    }
}
