/*
 * Holds the loader's remotely supplied settings: several lists of names, a sampling rate and some
 * boolean switches. Values come from the no-argument constructor, which sets only three flags, or
 * from the full constructor, and are read back through getters and isDisableDeleteSo. @Keep stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.meituan.android.loader.impl.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynHornConfig {

    private List<String> soUnzipWhiteList;
    private List<String> assetsUnzipWhiteList;
    /**
     * Neither constructor assigns this list, so getEnabledDynABSoList returns null for any
     * instance built by either of them.
     */
    private List<String> enabledDynABSoList;
    private boolean disableInitCheck;
    private List<String> disableDeleteSo;
    /**
     * Filled from the sampleRate parameter; no range is checked here.
     */
    private double babelSampleRate;
    private boolean lockRetry;
    private List<String> processWhiteList;
    private boolean tmpLoganThrowable;
    private boolean clearAbiSoSwitch;

    /**
     * Sets lockRetry and clearAbiSoSwitch to true and tmpLoganThrowable to false; the lists stay
     * null, disableInitCheck false and babelSampleRate 0.0 by Java defaults.
     */
    public DynHornConfig() {
        this.lockRetry = true;
        this.clearAbiSoSwitch = true;
        this.tmpLoganThrowable = false;
    }

    /**
     * A null or empty list exempts no key, so the result is false; otherwise List.contains does an
     * exact equals match, e.g. a list holding "a.so" gives true for "a.so" and false for "A.so".
     */
    public boolean isDisableDeleteSo(String key) {
        if (disableDeleteSo == null || disableDeleteSo.isEmpty()) {
            return false;
        }
        return this.disableDeleteSo.contains(key);
    }

    /**
     * The lists are stored as given, not copied, so later changes the caller makes to them show
     * through the getters.
     */
    public DynHornConfig(List<String> soUnzipWhiteList, List<String> assetsUnzipWhiteList, boolean disableInitCheck,
                         List<String> disableDeleteSo, double sampleRate, boolean lockRetry,
                         List<String> processWhiteList,
                         boolean tmpLoganThrowable, boolean clearAbiSoSwitch) {
        this.soUnzipWhiteList = soUnzipWhiteList;
        this.assetsUnzipWhiteList = assetsUnzipWhiteList;
        this.disableInitCheck = disableInitCheck;
        this.disableDeleteSo = disableDeleteSo;
        this.babelSampleRate = sampleRate;
        this.lockRetry = lockRetry;
        this.processWhiteList = processWhiteList;
        this.clearAbiSoSwitch = clearAbiSoSwitch;
        this.tmpLoganThrowable = tmpLoganThrowable;
    }

    public List<String> getAssetsUnzipWhiteList() {
        return assetsUnzipWhiteList;
    }

    public double getBabelSampleRate() {
        return babelSampleRate;
    }

    public boolean getClearAbiSoSwitch() {
        return clearAbiSoSwitch;
    }

    public List<String> getEnabledDynABSoList() {
        return enabledDynABSoList;
    }

    public List<String> getProcessWhiteList() {
        return processWhiteList;
    }

    public List<String> getSoUnzipWhiteList() {
        return soUnzipWhiteList;
    }

    public boolean isDisableInitCheck() {
        return disableInitCheck;
    }

    public boolean isLockRetry() {
        return lockRetry;
    }

    /**
     * Returns tmpLoganThrowable under another name; toString also prints it as
     * needReportThrowable.
     */
    public boolean isNeedReportThrowable() {
        return tmpLoganThrowable;
    }

    @Override
    public String toString() {
        return "DynHornConfig{" +
                "soUnzipWhiteList=" + soUnzipWhiteList +
                ", assetsUnzipWhiteList=" + assetsUnzipWhiteList +
                ", disableInitCheck=" + disableInitCheck +
                ", disableDeleteSo=" + disableDeleteSo +
                ", babelSampleRate=" + babelSampleRate +
                ", lockRetry=" + lockRetry +
                ", needReportThrowable=" + tmpLoganThrowable +
                ", processWhiteList =" + processWhiteList +
                ", clearAbiSoSwitch=" + clearAbiSoSwitch +
                '}';
    }
}
