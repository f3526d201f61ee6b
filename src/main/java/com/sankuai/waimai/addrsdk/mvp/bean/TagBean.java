package com.sankuai.waimai.addrsdk.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An address tag (home, company, school...) as the address service sends it: its id doubles as the
 * tag button's view id, its colour and opacity paint the checked button, and a cabinet tag stays
 * painted whether checked or not.
 */
public class TagBean implements Serializable {
    @SerializedName("tag_id")
    private int tagId;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("color")
    private String color;
    @SerializedName("opacity")
    private double opacity;
    @SerializedName("is_cabinet_tag")
    private int cabinetTag;

    public TagBean(int tagId, String tagName, String color, double opacity, boolean cabinetTag) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.color = color;
        this.opacity = opacity;
        this.cabinetTag = cabinetTag ? 1 : 0;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getColor() {
        return color;
    }

    public double getOpacity() {
        return opacity;
    }

    public boolean isCabinetTag() {
        return cabinetTag == 1;
    }
}
