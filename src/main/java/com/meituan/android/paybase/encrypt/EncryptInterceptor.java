/*
 * Replaces the body of each pay request with its TTE-encrypted bytes before passing the request
 * down the chain. The body is written out to memory, encrypted, and set on a rebuilt request that
 * keeps the original content type. The uuid header takes its value from the given provider first,
 * else from PayConfig. A request with no body, or an interceptor with no cipher, goes through
 * unchanged.
 */
package com.meituan.android.paybase.encrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.tte.CipherException;
import com.sankuai.meituan.tte.TTE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encrypts the body of every pay request that has one with the transport cipher (TTE) and marks the
 * request with the header "pay-encrypt" and the device uuid. When the cipher fails, the request is
 * sent as it is.
 */
public final class EncryptInterceptor implements Interceptor2 {

    public final Context context;
    public final Encryptor.UuidProvider uuidProvider;
    public final TTE tte;

    public EncryptInterceptor(Context context, Encryptor.UuidProvider uuidProvider, TTE tte) {
        this.context = context;
        this.uuidProvider = uuidProvider;
        this.tte = tte;
    }

    public EncryptInterceptor(Context context) {
        // With no uuid provider, the uuid always comes from PayConfig; the cipher is built for the
        // production environment.
        this(context, null, TTE.getInstance(context, TTE.Config.builder().env(TTE.Env.PROD).build()));
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null || tte == null) {
            return chain.proceed(request);
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // The whole body is serialized into memory, since encrypt takes a single byte array.
        body.writeTo(plain);
        byte[] encrypted;
        try {
            encrypted = tte.encrypt(plain.toByteArray());
        } catch (CipherException e) {
            Log.w("pay", "EncryptInterceptor: sent unencrypted, " + e.getMessage());
            // The request goes on without either pay header, so it is sent as plain text.
            return chain.proceed(request);
        }
        // Only the bytes change; the content type of the original body is kept.
        Request.Builder builder = request.newBuilder()
                .body(RequestBodies.createFromBytes(encrypted, body.contentType()))
                .addHeader("pay-encrypt", "1");
        String uuid = uuidProvider != null ? uuidProvider.getUuid()
                : (PayConfig.getProvider() != null ? PayConfig.getProvider().getUuid() : null);
        // A null or empty uuid leaves the pay-uuid header off, while pay-encrypt is still sent.
        if (!TextUtils.isEmpty(uuid)) {
            builder.addHeader("pay-uuid", uuid);
        }
        return chain.proceed(builder.build());
    }
}
