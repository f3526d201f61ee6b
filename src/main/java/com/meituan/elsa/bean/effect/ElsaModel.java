package com.meituan.elsa.bean.effect;

import androidx.annotation.Keep;

/**
 * Model 信息结构体
 * 参数说明如下：
 * {@link ElsaModel#modelType} model的类型；
 * {@link ElsaModel#modelPath} model的资源路径；
 */
@Keep
public class ElsaModel {

    public String modelPath;
    public int modelType;

    @Override
    public String toString() {
        // A null modelPath prints as 'null' inside the quotes.
        return "ElsaModel{" +
                "modelPath='" + modelPath + '\'' +
                ", modelType=" + modelType +
                '}';
    }
}
