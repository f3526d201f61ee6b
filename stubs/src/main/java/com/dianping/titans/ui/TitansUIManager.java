package com.dianping.titans.ui;

/*
 * Stand-in for the look settings of the titans web container (an engine not in this tree): the
 * resource ids of its icons, progress bar, error mask and title shadow. It only holds them.
 */
public class TitansUIManager {

    private int backIconId;
    private int customBackIconId;
    private int closeIconId;
    private int shareIconId;
    private int progressDrawableResId;
    private int maskLayoutResId;
    private int titleShadowResId;

    public void setBackIconId(int id) {
        backIconId = id;
    }

    public int getBackIconId() {
        return backIconId;
    }

    public void setCustomBackIconId(int id) {
        customBackIconId = id;
    }

    public int getCustomBackIconId() {
        return customBackIconId;
    }

    public void setCloseIconId(int id) {
        closeIconId = id;
    }

    public int getCloseIconId() {
        return closeIconId;
    }

    public void setShareIconId(int id) {
        shareIconId = id;
    }

    public int getShareIconId() {
        return shareIconId;
    }

    public void setProgressDrawableResId(int id) {
        progressDrawableResId = id;
    }

    public int getProgressDrawableResId() {
        return progressDrawableResId;
    }

    public void setMaskLayoutResId(int id) {
        maskLayoutResId = id;
    }

    public int getMaskLayoutResId() {
        return maskLayoutResId;
    }

    public void setTitleShadowResId(int id) {
        titleShadowResId = id;
    }

    public int getTitleShadowResId() {
        return titleShadowResId;
    }
}
