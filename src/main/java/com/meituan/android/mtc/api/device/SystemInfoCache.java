/*
 * One class backs four unrelated containers, chosen by constructor. Type 1 builds a 1000-entry
 * LruCache for key hashes, type 3 a LinkedHashSet of routes, and any other int a ConcurrentHashMap
 * keyed by gameId. The String constructor stores a fixed value that get returns. Each method casts
 * value to the container it expects, so it must be called only on an instance built the matching
 * way, or a ClassCastException follows. getInstance builds the map form, which getSystemInfo
 * reads.
 */
package com.meituan.android.mtc.api.device;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.squareup.okhttp.Route;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemInfoCache implements ValueSupplier {

    public static volatile SystemInfoCache instance;

    // 按构造方式保存 ConcurrentHashMap / LinkedHashSet / LruCache / String
    public final Object value;

    public SystemInfoCache(int type) {
        if (type != 1) {
            if (type != 3) {
                value = new ConcurrentHashMap<>();
                return;
            }
            value = new LinkedHashSet<>();
            return;
        }
        value = new LruCache<>(1000);
    }

    public static SystemInfoCache getInstance() {
        if (instance == null) {
            synchronized (SystemInfoCache.class) {
                if (instance == null) {
                    instance = new SystemInfoCache(0);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on this instance, so add, remove and contains never overlap on the
     * unsynchronized LinkedHashSet.
     */
    public final synchronized void remove(Route entry) {
        ((Set) value).remove(entry);
    }

    public final synchronized void add(Route entry) {
        ((Set) value).add(entry);
    }

    // 计算 key 的 SHA-256 十六进制串并缓存
    public final String getKeyHash(Key key) {
        String hash;
        // The lookup and the store each lock the cache, but hashing runs unlocked. Two threads may
        // therefore compute the same key at once, and the later put overwrites an equal value.
        synchronized ((LruCache) value) {
            hash = (String) ((LruCache) value).get(key);
        }
        if (hash == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(digest);
                hash = Util.sha256BytesToHex(digest.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized ((LruCache) value) {
                ((LruCache) value).put(key, hash);
            }
        }
        return hash;
    }

    public SystemInfoCache(String value) {
        this.value = value;
    }

    public static ValueSupplier ofValue(String s) {
        return new SystemInfoCache(s);
    }

    public final MTCPayloadSystemInfo getSystemInfo(String gameId) {
        return (MTCPayloadSystemInfo) ((ConcurrentHashMap) value).get(gameId);
    }

    public final synchronized boolean contains(Route entry) {
        return ((Set) value).contains(entry);
    }

    /**
     * Valid only on an instance built with the String constructor.
     */
    @Override
    public final Object get() {
        return (String) value;
    }
}
