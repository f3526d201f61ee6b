/*
 * Describes one adjustable effect: its ids and names, the parameter it drives, a value range,
 * display images, a bundle name, a shader id and a downloaded resource path. Lists of these items
 * are filled from JSON by ResourceManager. Each item turns itself into an ElsaEffectInfo in one of
 * two ways. generateEffectParam carries a parameter value. generateEffectRes carries the resource
 * path that updateLocalResource stored earlier.
 */
package com.meituan.elsa.effect.resource;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.constants.EffectType;

import java.io.Serializable;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, since Gson
 * matches JSON keys to these field names.
 */
@Keep
public class EffectItem implements Serializable {
    private static final String TAG = "EffectItem";

    // 特效id
    public String filterId;

    // 特效名称
    public String name;
    private ElsaEffectInfo effectFilterParam;
    private ElsaEffectInfo effectResource;

    public String paramName;

    // 默认值
    public float defaultValue = 0.0f;

    public float minValue = 0.0f;

    public float maxValue = 1.0f;

    public String localResourcePath;

    /**
     * Numeric code looked up from a type name by setEffectType. ResourceManager sets it from the
     * ability name of the request that returned the item.
     */
    public int effectType;

    public String shaderId;

    /**
     * The class has no no-argument constructor, so a plain Gson builds instances without running
     * these initializers. A key missing from the JSON then leaves the field null, or 0 even for
     * maxValue.
     */
    public String ddBundleName = "";

    public String image = "";

    public String selectedImage = "";

    public int workMode = 0;

    public float getDefaultValue() {
        return defaultValue;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getDdBundleName() {
        return ddBundleName;
    }

    public void setDdBundleName(String ddBundleName) {
        this.ddBundleName = ddBundleName;
    }

    public void setEffectType(String type) {
        // The stored value is whatever code EffectType returns for this name.
        this.effectType = EffectType.getCodeByName(type);
    }

    public String getShaderId() {
        return shaderId;
    }

    public void setShaderId(String shaderId) {
        this.shaderId = shaderId;
    }

    public int getEffectType() {
        return effectType;
    }

    public EffectItem(String filterId) {
        this.filterId = filterId;
    }

    /**
     * effectDescription is stored as paramName. shaderId, effectType, localResourcePath and
     * workMode keep their defaults.
     */
    public EffectItem(String filterId, String name, String effectDescription, float defaultVal, float minVal, float maxVal, String ddBundleName, String imageUrl, String selectedImageUrl, String reserved) {
        this.filterId = filterId;
        this.name = name;
        this.paramName = effectDescription;
        this.defaultValue = defaultVal;
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.ddBundleName = ddBundleName;
        this.image = imageUrl;
        this.selectedImage = selectedImageUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public float getMinValue() {
        return this.minValue;
    }

    public void setMinValue(float minVal) {
        this.minValue = minVal;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(float maxVal) {
        this.maxValue = maxVal;
    }

    /**
     * Builds a new info on each call from shaderId, paramName and the given value. resourcePath is
     * not set, which makes this a parameter update rather than a resource load.
     */
    public ElsaEffectInfo generateEffectParam(float paramValue) {

        ElsaEffectInfo elsaEffectInfo = new ElsaEffectInfo();
        elsaEffectInfo.shaderId = getShaderId();
        elsaEffectInfo.paramName = getParamName();
        elsaEffectInfo.paramValue = paramValue;
        return elsaEffectInfo;
    }

    /**
     * resourcePath is null until updateLocalResource has been called.
     */
    public ElsaEffectInfo generateEffectRes() {
        ElsaEffectInfo elsaEffectInfo = new ElsaEffectInfo();
        elsaEffectInfo.resourcePath = localResourcePath;
        elsaEffectInfo.shaderId = getShaderId();

        DebugLogger2.logDebug("ElsaLog_", TAG, "effectResource.effectId " + elsaEffectInfo.shaderId + " localResourcePath " + this.localResourcePath);
        return elsaEffectInfo;
    }

    public void updateLocalResource(String localResourcePath) {
        DebugLogger2.logDebug("ElsaLog_", TAG, "local resource " + localResourcePath);
        // Overwrites any earlier path, and later generateEffectRes calls use the new one.
        this.localResourcePath = localResourcePath;
    }
}
