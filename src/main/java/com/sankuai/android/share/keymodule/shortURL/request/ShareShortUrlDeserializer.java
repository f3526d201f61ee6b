package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the short link from the service's envelope: {"data": {"shortUrl": ...}}, {"data": "..."}
 * or a bare {"shortUrl": ...}. Anything else gives a bean with no short link.
 */
public final class ShareShortUrlDeserializer implements JsonDeserializer<ShareShortUrlBean> {
    @Override
    public ShareShortUrlBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ShareShortUrlBean bean = new ShareShortUrlBean();
        if (json == null || !json.isJsonObject()) {
            return bean;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement data = object.has("data") ? object.get("data") : object;
        if (data.isJsonPrimitive()) {
            bean.shortUrl = data.getAsString();
        } else if (data.isJsonObject() && data.getAsJsonObject().has("shortUrl")
                && data.getAsJsonObject().get("shortUrl").isJsonPrimitive()) {
            bean.shortUrl = data.getAsJsonObject().get("shortUrl").getAsString();
        }
        return bean;
    }
}
