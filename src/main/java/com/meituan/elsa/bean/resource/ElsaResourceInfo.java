/*
 * Plain data holder for one resource bundle: public fields for identity, icon, payload, an
 * adjustable parameter with its range and default, and related links, read and written directly by
 * callers.
 */
package com.meituan.elsa.bean.resource;

import androidx.annotation.Keep;

/**
 * 资源包结构体
 * 参数说明如下：
 * {@link #id} 本资源的id号；
 * {@link #name} 本资源的名字；
 */
@Keep
public class ElsaResourceInfo {

    public int id;
    public String name;
    public String iconText;
    public String iconPicUrl;
    public String data;
    public String paramName;
    public String shaderId;
    public float minValue;
    public float maxValue;
    public float defaultValue;
    public String ddBundleName;
    public String musicUrl;
    public String compatVersion;


}
