/*
 * A LinkedList capped at three entries on the add(int, E) path. Its toString serializes the
 * entries as a JSON array of objects, each parsed from the element's own toString.
 */
package com.meituan.passport.utils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitUserList<E> extends LinkedList<E> {
    private int limit = 3;

    /**
     * Only this insertion path enforces the cap; add(E), addFirst and addAll do not go through it.
     * Example: with three entries, add(0, x) drops the last entry and puts x first, so the size
     * stays 3.
     */
    @Override
    public final void add(int index, E element) {
        // 达到上限时先移除最后一个
        if (size() >= limit) {
            remove(size() - 1);
        }
        super.add(index, element);
    }


    @Override
    public final String toString() {
        Iterator<E> it = iterator();
        if (!it.hasNext()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        do {
            E e = it.next();
            if (e != null) {
                try {
                    jsonArray.put(new JSONObject(e.toString()));
                } catch (JSONException exp) {
                    com.alipay.sdk.m.c.g.w(exp);
                }
            }
        } while (it.hasNext());
        return jsonArray.toString();
    }
}
