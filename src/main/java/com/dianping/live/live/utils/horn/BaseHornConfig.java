package com.dianping.live.live.utils.horn;

import android.text.TextUtils;

import com.dianping.live.live.utils.LiveLog;
import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

/**
 * A live module setting kept in one remote Horn file: its JSON is read into T whenever the file
 * arrives or changes; until then (or when it can't be read) T's defaults apply.
 */
public abstract class BaseHornConfig<T> {
    protected final Gson gson = new Gson();
    protected final String fileName;
    protected final Class<? extends T> clazz;
    private volatile T config;

    protected BaseHornConfig(String fileName, Class<? extends T> clazz) {
        this.fileName = fileName;
        this.clazz = clazz;
        this.config = newDefault();
        Horn.register(fileName, new HornCallback() {
            @Override
            public void onChanged(boolean present, String content) {
                if (present) {
                    update(content);
                }
            }
        });
    }

    /** Reads the file's JSON; a file that can't be read keeps the current values. */
    public void update(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            T parsed = gson.fromJson(content, clazz);
            if (parsed != null) {
                config = parsed;
                reloadConfig();
            }
        } catch (Exception e) {
            LiveLog.log(LiveLog.TAG, "horn config " + fileName + " unreadable: " + e.getMessage());
        }
    }

    public T getConfig() {
        return config;
    }

    /** Called after new values arrived. */
    protected void reloadConfig() {
    }

    private T newDefault() {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("config class needs a public no-argument constructor: " + clazz, e);
        }
    }
}
