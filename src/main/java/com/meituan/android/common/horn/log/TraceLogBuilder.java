/*
 * Builds an ampersand-joined key=value trace line from a TraceLogNode plus either one type or a
 * merged type list, with an optional process name and extras. Setters return this so calls can be
 * chained before toString renders the line.
 */
package com.meituan.android.common.horn.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TraceLogBuilder {
    /**
     * Static, so isNewPike and processName are shared by every builder and appear in each rendered
     * line.
     */
    public static boolean isNewPike = false;
    public TraceLogNode node;
    public boolean merge = false;
    public String type;
    public HashMap extras;
    public List<String> types;
    public static String processName;

    public TraceLogBuilder(TraceLogNode node) {
        this.node = node;
    }

    public final TraceLogBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public final TraceLogBuilder setTypes(List<String> list) {
        this.types = list;
        return this;
    }

    public final TraceLogBuilder putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * One-way switch: nothing in the class clears it, and once it is set toString ignores type and
     * prints types instead.
     */
    public final TraceLogBuilder enableMerge() {
        merge = true;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // A null node throws NullPointerException here.
        sb.append("node=" + node.name + "&");
        sb.append("isNewPike=" + isNewPike + "&");
        if (merge) {
            sb.append("merge=1&");
            sb.append("types=");
            // A null list prints types=null, and an empty list prints just types=.
            if (types == null) {
                sb.append("null");
            } else {
                boolean isFirst = true;
                for (String s : types) {
                    if (isFirst) {
                        isFirst = false;
                        sb.append(s);
                    } else {
                        sb.append("," + s);
                    }
                }
            }
        } else {
            sb.append("merge=0&");
            sb.append("type=" + type);
        }

        if (!TextUtils.isEmpty(processName)) {
            sb.append("&process=" + processName);
        }

        // Values are not escaped, and extras follow HashMap order rather than insertion order.
        // Example: node REGISTER, merge on, types [a, b], processName main and extra k=v give
        // node=register&isNewPike=false&merge=1&types=a,b&process=main&k=v.
        if (extras != null) {
            Iterator<Map.Entry<String, Object>> it = extras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                sb.append("&" + entry.getKey() + "=" + entry.getValue());
            }
        }
        return sb.toString();
    }
}
