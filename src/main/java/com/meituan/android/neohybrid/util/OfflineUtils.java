/*
 * Decides whether a page URL can be served from a locally installed offline package, returning an
 * OfflineEnum status and, on success, the URL that matched. checkOfflineResource strips the query
 * and looks up a rule item through OfflineCenter. It hands the item's resource path to
 * verifyOfflineFile when it is a String, or to verifyOfflineStream when it is an InputStream; with
 * checkExist set, the content must contain the window.__ot__ marker. Each success records the URL
 * in a JSON array in the "neo" storage, capped at three entries. When the requested URL has no
 * usable package, findOfflineStatusWithCache falls back to those recorded URLs, newest first.
 */
package com.meituan.android.neohybrid.util;

import android.text.TextUtils;
import android.util.Pair;

import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.neohybrid.neo.report.ReportHelper;
import com.meituan.android.paybase.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class OfflineUtils {

    /**
     * Outcome of a check; only EXIST counts as available, and every other value is returned with a
     * null URL in the Pair.
     */
    public enum OfflineEnum {
        EXIST, // 存在
        NON_EXIST_DIO_PATH, // 离线包中没有该页面
        NON_EXIST_FILE, // 离线文件不存在
        NON_EXIST_WINDOW_OT, // 该文件不正确
        NON_EXIST_EXCEPTION, // 该离线包匹配有异常
        NON_EXIST_PACKAGE_BROKEN // 读取离线文件内容失败
    }

    /**
     * Storage key for the JSON array of URLs that last passed a check; saveUrlCache appends at the
     * end, so the last element is the newest.
     */
    private static final String N_OFFLINE_URL_CACHE = "neo_offline_url_cache";
    /**
     * Upper bound on that array; saveUrlCache drops entries from index 0 until the length is at
     * most this.
     */
    private static final int OFFLINE_URL_CACHE_SIZE = 3;

    // 收银台离线包检测
    public static boolean isOfflineExist(String url) {
        // Cheapest path: only the presence of the resource is checked, not its content, and
        // recorded URLs are never tried.
        return checkOfflineExist(url, false, false);
    }
    /**
     * 收银台离线包检测
     *
     * @param checkExist     是否校验离线文件内容
     * @param findInCache    是否查找降级离线包
     */
    public static boolean checkOfflineExist(String url, boolean checkExist, boolean findInCache) {
        // With findInCache the true result may come from a recorded URL rather than from url
        // itself.
        if (findInCache) {
            return findOfflineStatusWithCache(url, checkExist).first == OfflineEnum.EXIST;
        } else {
            return checkOfflineResource(url, checkExist).first == OfflineEnum.EXIST;
        }
    }

    public static OfflineEnum getOfflineStatus(String url, boolean checkExist, boolean findInCache) {
        if (!findInCache) {
            return checkOfflineResource(url, checkExist).first;
        } else {
            return findOfflineStatusWithCache(url, checkExist).first;
        }
    }
    /**
     * Returns the direct result when url passes; otherwise tries the recorded URLs from last to
     * first and returns the first that passes, so the Pair's second element may differ from url.
     * For example, with the cache [a, b, c] and url failing, c is tried first, then b, then a. A
     * passing entry is already in the array, so saveUrlCache leaves the order as it is.
     */
    public static Pair<OfflineEnum, String> findOfflineStatusWithCache(String url, boolean checkExist) {
        Pair<OfflineEnum, String> result = checkOfflineResource(url, checkExist);
        if (result.first == OfflineEnum.EXIST) {
            return result;
        }
        String urlCache = getNeoStorage().getString(N_OFFLINE_URL_CACHE, "");
        // An empty stored string means nothing was ever recorded, so there is nothing to fall back
        // to.
        if (TextUtils.isEmpty(urlCache)) {
            return result;
        }
        try {
            JSONArray urlArray = new JSONArray(urlCache);
            if (urlArray.length() <= 0) {
                return result;
            }
            for (int i = urlArray.length() - 1; i >= 0; i--) {
                String cacheUrl = urlArray.getString(i);
                Pair<OfflineEnum, String> cacheResult = checkOfflineResource(cacheUrl, checkExist);
                if (cacheResult.first == OfflineEnum.EXIST) {
                    // Reported only when a recorded URL stands in for the requested one.
                    ReportHelper.report("b_pay_neo_index_local_url_sc", new HashMap<String, Object>());
                    return cacheResult;
                }
            }
        } catch (Exception ignore) {
            // A malformed stored array ends the fallback with the original failed result, skipping
            // the downgrade report.
            return result;
        }
        // Reached only when every recorded URL also failed; the requested URL's own status is
        // returned.
        ReportHelper.report("b_pay_neo_index_downgrade_sc", new HashMap<String, Object>());
        return result;
    }

    /**
     * Every exception from lookup or verification is folded into NON_EXIST_EXCEPTION, so this
     * never throws; a resource path that is neither a String nor an InputStream gets the same
     * status.
     */
    public static Pair<OfflineEnum, String> checkOfflineResource(String url, boolean checkExist) {
        try {
            // Null for an empty url or when OfflineCenter has no instance, both reported as
            // NON_EXIST_DIO_PATH.
            OfflineRuleItem offlineRuleItem = getRuleItem(url);
            if (offlineRuleItem == null) {
                return new Pair<>(OfflineEnum.NON_EXIST_DIO_PATH, null);
            }
            Object obj = offlineRuleItem.getResourcePath();
            if (obj instanceof String) {
                return verifyOfflineFile(url, checkExist, (String) obj);
            } else if (obj instanceof InputStream) {
                return verifyOfflineStream(url, checkExist, (InputStream) obj);
            }
            return new Pair<>(OfflineEnum.NON_EXIST_EXCEPTION, null);
        } catch (Exception e) {
            return new Pair<>(OfflineEnum.NON_EXIST_EXCEPTION, null);
        }
    }
    /**
     * Without checkExist the stream is only closed and the URL accepted. With it, readToString
     * consumes and closes the stream, a read failure gives NON_EXIST_PACKAGE_BROKEN, and an empty
     * or marker-less content gives NON_EXIST_WINDOW_OT.
     */
    public static Pair<OfflineEnum, String> verifyOfflineStream(String url, boolean checkExist, InputStream inputStream) {
        if (inputStream == null) {
            return new Pair<>(OfflineEnum.NON_EXIST_FILE, null);
        }
        if (!checkExist) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            saveUrlCache(url);
            return new Pair<>(OfflineEnum.EXIST, url);
        }

        String content = readToString(inputStream);

        if (content == null) {
            return new Pair<>(OfflineEnum.NON_EXIST_PACKAGE_BROKEN, null);
        }

        if (!TextUtils.isEmpty(content) && content.contains("window.__ot__")) {
            saveUrlCache(url);
            return new Pair<>(OfflineEnum.EXIST, url);
        }
        return new Pair<>(OfflineEnum.NON_EXIST_WINDOW_OT, null);
    }

    /**
     * Same rules as verifyOfflineStream for a path on disk: an empty path counts as
     * NON_EXIST_DIO_PATH and a missing file as NON_EXIST_FILE, both decided before checkExist is
     * looked at.
     */
    public static Pair<OfflineEnum, String> verifyOfflineFile(String url, boolean checkExist, String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return new Pair<>(OfflineEnum.NON_EXIST_DIO_PATH, null);
        }
        File offlineFile = new File(resourcePath);
        if (!offlineFile.exists()) {
            return new Pair<>(OfflineEnum.NON_EXIST_FILE, null);
        }
        if (!checkExist) {
            saveUrlCache(url);
            return new Pair<>(OfflineEnum.EXIST, url);
        }

        String content = readToString(offlineFile);

        if (content == null) {
            return new Pair<>(OfflineEnum.NON_EXIST_PACKAGE_BROKEN, null);
        }

        if (!TextUtils.isEmpty(content) && content.contains("window.__ot__")) {
            saveUrlCache(url);
            return new Pair<>(OfflineEnum.EXIST, url);
        }
        return new Pair<>(OfflineEnum.NON_EXIST_WINDOW_OT, null);
    }

    private static OfflineRuleItem getRuleItem(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OfflineCenter instance = OfflineCenter.getInstance();
        return instance != null ? instance.getOfflineResouce(stripQuery(url)) : null;
    }

    private static String stripQuery(String url) {
        // Cuts at the first '?' only when it is past index 0, so "a/b.html?x=1" becomes "a/b.html"
        // while a string starting with '?' is kept whole.
        int queryIndex = url.indexOf("?");
        return queryIndex > 0 ? url.substring(0, queryIndex) : url;
    }

    /**
     * 记录离线包存在的url，最多保留最近3条
     */
    private static void saveUrlCache(String url) {
        // A URL already present is left in place rather than moved to the end. For example, [a, b,
        // c] plus d gives [a, b, c, d], trimmed to [b, c, d]; a JSON error leaves storage
        // unchanged.
        String urlCache = getNeoStorage().getString(N_OFFLINE_URL_CACHE, "");
        try {
            JSONArray urlArray ;
            if (TextUtils.isEmpty(urlCache)) {
                urlArray = new JSONArray();
            } else {
                urlArray = new JSONArray(urlCache);
            }
            for (int i = 0; i < urlArray.length(); i++) {
                if (url.equals(urlArray.optString(i))) {
                    return;
                }
            }
            urlArray.put(url);
            while (urlArray.length() > OFFLINE_URL_CACHE_SIZE) {
                urlArray.remove(0);
            }
            getNeoStorage().setString(N_OFFLINE_URL_CACHE, urlArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the whole content decoded with the default charset, or null for an argument that is
     * neither File nor InputStream, or on any read error. Closing the reader in finally also
     * closes the underlying stream.
     */
    private static String readToString(Object fileObject) {
        InputStreamReader fileReader = null;
        StringWriter stringWriter = new StringWriter();
        try {
            if (fileObject instanceof File) {
                fileReader = new InputStreamReader(new FileInputStream((File) fileObject));
            } else if (fileObject instanceof InputStream) {
                fileReader = new InputStreamReader((InputStream) fileObject);
            } else {
                return null;
            }
            char[] buffer = new char[1024];
            int n = 0;
            while (-1 != (n = fileReader.read(buffer))) {
                stringWriter.write(buffer, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringWriter.toString();
    }


    private static CIPStorageCenter getNeoStorage() {
        return StorageUtils.getStorage("neo");
    }
}
