package com.meituan.android.neohybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.android.neohybrid.util.gson.GsonProvider2;

import java.io.Serializable;

/**
 * How a caller hands values to a Neo container screen: through the intent that opens it. The
 * screen turns that intent into its fragment's arguments (buildArguments).
 */
public final class NeoAPI {

    /** How putData stores a value: as JSON text (OBJ) or as a Serializable (SERIALIZABLE). */
    public enum DataType {
        OBJ,
        SERIALIZABLE
    }

    private NeoAPI() {
    }

    public static void putExtra(Intent intent, String key, String value) {
        if (intent != null && key != null) {
            intent.putExtra(key, value);
        }
    }

    public static void putData(Intent intent, String key, Object data, DataType type) {
        if (intent == null || key == null || data == null) {
            return;
        }
        if (type == DataType.SERIALIZABLE && data instanceof Serializable) {
            intent.putExtra(key, (Serializable) data);
        } else {
            intent.putExtra(key, GsonProvider2.getGson().toJson(data));
        }
    }

    /**
     * The fragment arguments of the screen the intent opens: the intent's extras, then each query
     * parameter of its data URI (e.g. url and neo_scene), which win over extras of the same name.
     */
    public static Bundle buildArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(extras);
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                arguments.putString(name, data.getQueryParameter(name));
            }
        }
        return arguments;
    }
}
