/*
 * Holds a downgrade configuration that Gson fills from JSON. It has a list of modules, each with
 * its own downgrade flag and dates, a request-limit setting reused from RequestLimitSetting, and a
 * smooth-downgrade switch. @SerializedName ties some fields to JSON keys with different names, and
 * @Keep preserves the names that reflection relies on.
 */
package com.meituan.hotel.android.compat.downgrade;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.hotel.android.compat.requestlimit.RequestLimitSetting;

import java.io.Serializable;
import java.util.List;

@Keep
class DowngradeBean implements Serializable {

    /**
     * A non-static inner class, so each Module is tied to an enclosing DowngradeBean;
     * needDowngrade stays false when androidDegradeSwitch is missing from the JSON.
     */
    @Keep
    class Module implements Serializable {

        private String moduleId;

        private String moduleName;

        private String moduleLevel;

        //是否需要降级
        @SerializedName("androidDegradeSwitch")
        private boolean needDowngrade;

        //创建时间
        private String createDate;

        //更新时间
        private String updateDate;

        String getCreateDate() {
            return createDate;
        }

        String getModuleId() {
            return moduleId;
        }

        String getModuleLevel() {
            return moduleLevel;
        }

        String getModuleName() {
            return moduleName;
        }

        String getUpdateDate() {
            return updateDate;
        }

        boolean needDowngrade() {
            return needDowngrade;
        }
    }

    /**
     * Returns the bean parsed from the limitInfo key, or null when the JSON lacks that key.
     */
    public RequestLimitSetting.LimitBean getLimitBean() {
        return limitBean;
    }

    /**
     * 平滑降级开关
     * */
    public boolean isOpenManoeuvreTerminal() {
        return isOpenManoeuvreTerminal;
    }

    /**
     * Null when the JSON has no modules key.
     */
    List<Module> getModules() {
        return modules;
    }

    //模块降级配置
    private List<Module> modules;

    //请求限制配置
    @SerializedName("limitInfo")
    private RequestLimitSetting.LimitBean limitBean;

    /**
     * Filled from the openLowerLevel key; false when that key is absent.
     */
    @SerializedName("openLowerLevel")
    private boolean isOpenManoeuvreTerminal;

}
