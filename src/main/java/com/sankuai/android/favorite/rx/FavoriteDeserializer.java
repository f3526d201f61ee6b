/*
 * Turns a favorite JSON object into a FavoriteModel while keeping the nested optionalattrs value
 * as raw text. The nested object is taken from poimodel, or from dealmodel when poimodel is
 * absent. Its optionalattrs is read, removed from the tree, and the rest is bound by a plain Gson.
 * The saved text is then set on model.deal or model.poi depending on the top-level type field.
 */
package com.sankuai.android.favorite.rx;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meituan.android.paladin.PaladinEntry;
import com.sankuai.android.favorite.rx.model.FavoriteModel;

import java.lang.reflect.Type;

public class FavoriteDeserializer implements JsonDeserializer<FavoriteModel> {

    static {
        PaladinEntry.record("df1fd5b18d271ab9413b7975f23b54fc");
    }

    /**
     * Built with no adapters registered, so fromJson below does not come back into this
     * deserializer for FavoriteModel.
     */
    private static final Gson gson = new GsonBuilder().create();

    public FavoriteDeserializer() {
    }

    @Override
    public FavoriteModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeModel(json, typeOfT, context);
    }

    public FavoriteModel deserializeModel(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        boolean hasOprionalAttrs = false;
        String strOptional = null;

        JsonObject object = json.getAsJsonObject();
        JsonObject poimodel = null;

        if (object.has("poimodel")) {
            poimodel = object.getAsJsonObject("poimodel");
        } else if (object.has("dealmodel")) {
            poimodel = object.getAsJsonObject("dealmodel");
        }
        JsonElement optionalattrs;

        // optionalattrs is taken out as raw text before Gson parsing and set on the model afterwards
        if (poimodel != null) {
            if (poimodel.has("optionalattrs")) {

                optionalattrs = poimodel.get("optionalattrs");
                // A string primitive keeps its bare text, e.g. "abc" gives abc; objects and arrays
                // become their JSON text, e.g. {"k":1}.
                if (optionalattrs.isJsonPrimitive()) {
                    strOptional = optionalattrs.getAsString();
                } else {
                    strOptional = optionalattrs.toString();
                }
                // Removing the field means Gson never binds it, and the caller's element stays
                // changed after this call.
                poimodel.remove("optionalattrs");
                hasOprionalAttrs = true;
            }
        }

        FavoriteModel model = gson.fromJson(json, typeOfT);

        // A missing type counts as empty, and any type other than deal or poi drops the saved
        // text.
        String type = object.has("type") ? object.get("type").getAsString() : "";
        if (TextUtils.equals(type, "deal") && hasOprionalAttrs) {
            model.deal.optionalAttrs = strOptional;
        } else if (TextUtils.equals(type, "poi") && hasOprionalAttrs) {
            model.poi.optionalAttrs = strOptional;
        }

        return model;
    }
}
