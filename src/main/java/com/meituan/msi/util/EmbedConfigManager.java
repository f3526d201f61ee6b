/*
 * Registers a Horn callback for the embed config key that, on a successful non-empty payload,
 * parses it into a Map with JsonUtils and EmbedConfigTypeToken. Unlike the other config managers
 * here, it calls only Horn.register and not Horn.accessCache. Any parse failure is caught and its
 * stack trace printed.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

public final class EmbedConfigManager {

    public static void registerEmbedConfig() {
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String s) {
                if (isSuccess && !TextUtils.isEmpty(s)) {
                    try {
                        Map resultMap = (Map) JsonUtils.fromJson(s,
                                new EmbedConfigTypeToken().getType());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();

                    }
                }
            }
        };
        Horn.register("msi_embed_config_android", hornCallback);
    }

}
