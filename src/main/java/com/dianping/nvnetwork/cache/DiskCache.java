/*
 * Stores each response as one binary file holding its write time, max-age, status code, headers
 * and body, and reads it back into a Response marked as cached. exec wraps read in an Observable.
 * read reports a miss, an expired entry or an I/O error as an unsuccessful response rather than an
 * Observable error. put writes a side file and renames it into place; put and remove are
 * synchronized on the instance. onCacheFailed simply drops the entry, so the next request goes
 * without it.
 */
package com.dianping.nvnetwork.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Keeps responses in files under the app's cache folder, one file per cache key (the request's
 * cacheKey, else its URL). A NORMAL entry is fresh for the max-age its Cache-Control header gave,
 * HOURLY for an hour, DAILY for a day; CRITICAL, SERVICE and FORCE entries never go stale.
 */
public final class DiskCache implements CacheService {
    /**
     * One hour in milliseconds; DAILY freshness is 24 of these.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    private final File dir;

    public DiskCache(Context context) {
        // The folder is not created here; put creates it on its first write.
        this.dir = new File(context.getCacheDir(), "nvnetwork_cache");
    }

    @Override
    public Observable<Response> exec(final Request request) {
        // The file is read only when the Observable is subscribed, on the subscribing thread
        // unless the caller moves it, and each subscription reads it again.
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() {
                return read(request);
            }
        });
    }

    Response read(Request request) {
        File file = fileOf(request);
        Response.Builder builder = new Response.Builder().setCache(true);
        // A miss gives a failed response with no status code or headers.
        if (file == null || !file.isFile()) {
            return builder.setSuccess(false).setError("no cache").build();
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long time = in.readLong();
            long maxAge = in.readLong();
            int statusCode = in.readInt();
            int headerCount = in.readInt();
            HashMap<String, String> headers = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // Status, headers and write time are set before the freshness check, so an expired
            // answer still carries them, only without a body.
            builder.setStatusCode(statusCode).setHeaders(headers).setLastCacheTime(time);
            if (!isFresh(request.defaultCacheType(), time, maxAge)) {
                return builder.setSuccess(false).setError("cache expired").build();
            }
            return builder.setResult(data).setSuccess(true).build();
        } catch (IOException e) {
            return builder.setSuccess(false).setError(e).build();
        }
    }

    static boolean isFresh(CacheType type, long time, long maxAge) {
        // Example: an entry stored with max-age=60 (60000 ms) and read 30 s later has age 30000
        // and is fresh as NORMAL; with no max-age it was stored as 0, so a NORMAL entry is never
        // fresh.
        long age = System.currentTimeMillis() - time;
        if (type == null) {
            return false;
        }
        switch (type) {
            case DISABLED:
                return false;
            case NORMAL:
                return age < maxAge;
            case HOURLY:
                return age < HOUR;
            case DAILY:
                return age < 24L * HOUR;
            default:
                return true;
        }
    }

    @Override
    public synchronized boolean put(Request request, Response response) {
        File file = fileOf(request);
        byte[] data = response.result();
        // With no body, no key or no folder, nothing is stored and false is returned.
        if (file == null || data == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        Map<String, String> headers = response.headers() != null ? response.headers() : new HashMap<String, String>();
        // Written to a side file and renamed over the entry afterwards, so read does not open a
        // partly written entry and a failed write leaves the old one in place.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeLong(System.currentTimeMillis());
            out.writeLong(maxAge(headers));
            out.writeInt(response.statusCode());
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // String.valueOf turns a null key or value into text instead of failing in
                // writeUTF; a string longer than writeUTF allows throws, and the catch below
                // deletes the side file.
                out.writeUTF(String.valueOf(header.getKey()));
                out.writeUTF(String.valueOf(header.getValue()));
            }
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    @Override
    public synchronized boolean remove(Request request) {
        File file = fileOf(request);
        return file != null && file.delete();
    }

    @Override
    public void onCacheFailed(Request request) {
        remove(request);
    }

    /** The max-age of a Cache-Control header in milliseconds; 0 without one. */
    static long maxAge(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"cache-control".equalsIgnoreCase(header.getKey()) || header.getValue() == null) {
                continue;
            }
            // Lower-cased and split on commas; example: "public, max-age=300" gives 300000. The
            // first max-age found ends the search, and an unparsable one gives 0.
            for (String part : header.getValue().toLowerCase(Locale.US).split(",")) {
                part = part.trim();
                if (part.startsWith("max-age=")) {
                    try {
                        return Long.parseLong(part.substring(8).trim()) * 1000L;
                    } catch (NumberFormatException e) {
                        return 0L;
                    }
                }
            }
        }
        return 0L;
    }

    private File fileOf(Request request) {
        // An empty key gives null, so read reports a miss and put stores nothing.
        String key = !TextUtils.isEmpty(request.cacheKey()) ? request.cacheKey() : request.url();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // The key's SHA-1 as 40 hex characters gives a file name without path characters; if
            // SHA-1 is unavailable, the key's hash code in hex is used instead.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format(Locale.US, "%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }
}
