/*
 * Reads memory figures from a ResourceWatermark provider obtained through ServiceLoaderHelper
 * under the key resource_watermark. The provider is looked up lazily with double-checked locking
 * on the class and stored in a volatile field; while none is found, each call retries the lookup
 * and returns 0. The class also implements Glide's Encoder, whose encode always returns false.
 */
package com.meituan.msc.common.utils;

import com.bumptech.glide.load.Encoder;
import com.meituan.metrics.ResourceWatermark;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceWatermarkUtils implements Encoder {
    public static final ResourceWatermarkUtils INSTANCE = new ResourceWatermarkUtils();
    public static volatile ResourceWatermark watermark;

    public static long getWatermarkValue(String key) {
        if (watermark == null) {
            synchronized (ResourceWatermarkUtils.class) {
                if (watermark == null) {
                    List<ResourceWatermark> list = ServiceLoaderHelper.createAll(ResourceWatermark.class,
                            "resource_watermark");
                    if (!PassportUtils.isNullOrEmpty(list)) {
                        // Only the first provider in the list is used.
                        watermark = list.get(0);
                    }
                }
            }
        }
        ResourceWatermark current = watermark;
        if (current == null) {
            return 0L;
        }
        JSONObject jsonObject = current.watermark();

        // Expects {"info": [{...}]}; a missing or non-array info, an empty array or a non-object
        // first entry all yield 0. For {"info": [{"appLibcMemByte": 2048}]}, getLibcMemByte
        // returns 2048 and getJavaMemByte returns 0.
        if (jsonObject != null && jsonObject.has("info")) {
            Object infoObj = jsonObject.opt("info");
            if (!(infoObj instanceof JSONArray)) {
                return 0L;
            }
            JSONArray jsonArray = (JSONArray) infoObj;
            if (jsonArray.length() == 0) {
                return 0L;
            }
            JSONObject json = jsonArray.optJSONObject(0);
            if (json == null) {
                return 0L;
            }
            return json.optLong(key, 0L);
        }
        return 0L;
    }

    public static long getLibcMemByte() {
        return getWatermarkValue("appLibcMemByte");
    }

    public static long getJavaMemByte() {
        return getWatermarkValue("appUsedJavaMemByte");
    }

    @Override
    public boolean encode(Object obj, OutputStream outputStream) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
