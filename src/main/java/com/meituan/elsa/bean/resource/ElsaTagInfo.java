/*
 * Node of a tag tree: each tag has an id, a name, a list of child tags of the same type and a list
 * of untyped bundle entries. The getters return the same list references the setters stored, and
 * every field stays null or zero until set.
 */
package com.meituan.elsa.bean.resource;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 标签结构体
 * 参数说明如下：
 * {@link #getChildren()} 子标签列表；
 * {@link #getTagName()} 标签名字；
 */
@Keep
public class ElsaTagInfo {

    private List<ElsaTagInfo> children;
    private String tagName;
    private int tagId;

    private List<Object> bundleListWithType;

    public List<Object> getBundleWithTypeList() {
        return bundleListWithType;
    }

    public List<ElsaTagInfo> getChildren() {
        return children;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setBundleWithTypeList(List<Object> bundleListWithType) {
        this.bundleListWithType = bundleListWithType;
    }

    public void setChildren(List<ElsaTagInfo> children) {
        this.children = children;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
