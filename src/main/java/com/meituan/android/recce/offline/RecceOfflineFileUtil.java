/*
 * Helpers for the offline bundle code: comparing dotted version strings, checking a version
 * against an inclusive range, and ordering bundle lists newest first with an optional pinned
 * version moved to the front. compareVersion is the core that isVersionAvailable and both sort
 * families build on, and it looks only at the leading numeric part of each string. Other helpers
 * merge one business's cached bundle lists from three sources, hash and copy streams, read a
 * bundle's info.json, and build the map of installed plugin versions that RecceOfflineHornManager
 * passes along with its config registrations.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.utils.HornConfigSecurity;
import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.sankuai.meituan.serviceloader.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecceOfflineFileUtil {
    private static final String TAG = "RecceOfflineFileUtil";

    /**
     * Prefix that RecceOfflineHornManager hands to queryPluginParams, so every plugin entry is
     * keyed as this prefix plus the plugin name.
     */
    public static final String RECCE_PLUGIN_PREFIX = "recce_plugin_";

    /**
     * Matches only a leading run of digit groups joined by dots, so "2.3.1-beta" yields "2.3.1"
     * and "v2" yields nothing.
     */
    private static final Pattern VERSION_NUMBER_PATTERN = Pattern.compile("^\\d+(\\.\\d+)*");
    private static final String INFO_JSON_FILE_NAME = "info.json";

    /**
     * Renders each byte as two lowercase hex digits, padding values below 16 with a zero (0x0a
     * becomes "0a", not "a"); returns null rather than an empty string for null or empty input.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Returns 1, -1 or 0 for ver1 greater, smaller or equal, comparing numeric segments of the
     * leading version number only. Example: "1.10" vs "1.9" gives 1 because 10 > 9 numerically,
     * and "1.2" vs "1.2.0" gives 0. A string with no leading digits becomes "", which splits to
     * one empty segment read as 0, so "abc" equals "0". A null argument throws from the matcher,
     * and a segment beyond int range makes parseInt throw NumberFormatException.
     */
    public static int compareVersion(String ver1, String ver2) {

        String versionNumber1 = getVersionNumber(ver1);
        String versionNumber2 = getVersionNumber(ver2);

        String[] vals1 = versionNumber1.split("\\.");
        String[] vals2 = versionNumber2.split("\\.");
        if (vals1 == null) {
            return 0;
        }
        if (vals2 == null) {
            return 0;
        }
        int i = 0;
        // compare segment by segment, missing segments count as 0
        while (i < vals1.length || i < vals2.length) {
            int val1 = 0;
            if (i < vals1.length && !vals1[i].isEmpty()) {
                val1 = Integer.parseInt(vals1[i]);
            }
            int val2 = 0;
            if (i < vals2.length && !vals2[i].isEmpty()) {
                val2 = Integer.parseInt(vals2[i]);
            }
            if (val1 > val2) {
                return 1;
            }
            if (val1 < val2) {
                return -1;
            }

            i++;
        }
        return 0;
    }

    /**
     * Streams in 1 KB chunks and closes both streams on every path, input first; the nested
     * finally still closes the output if closing the input throws, so neither stream can be reused
     * by the caller afterwards.
     */
    public static void copyFile(InputStream is, OutputStream out) throws IOException {
        int numRead;
        byte[] data = new byte[1024];
        try {
            while ((numRead = is.read(data)) != -1) {
                out.write(data, 0, numRead);
            }
            out.flush();
        } finally {
            try {
                is.close();
            } finally {
                out.close();
            }
        }
    }

    /**
     * Concatenates the locally known Horn versions, the preset bundles and the Diva bundles for
     * one business in that order, without removing duplicates or sorting; the result is a fresh
     * list that is empty, never null, when no source has entries.
     */
    public static List<RecceOfflineFile> getCachedRecceOfflineFileList(
            Context context, String businessId) {
        List<RecceOfflineFile> recceOfflineFileList =
                new ArrayList<RecceOfflineFile>();
        List<RecceOfflineFileHorn> recceOfflineFileListFromHorn =
                RecceOfflineFileHornManager.safeGetLocalOfflineVersions(context, businessId);
        if (recceOfflineFileListFromHorn != null && recceOfflineFileListFromHorn.size() > 0) {
            recceOfflineFileList.addAll(recceOfflineFileListFromHorn);
        }
        List<RecceOfflineFilePreset> reccePresetOfflineFileList =
                RecceOfflineFilePreset.getPresetsByBusinessId(context, businessId);
        if (reccePresetOfflineFileList != null && reccePresetOfflineFileList.size() > 0) {
            recceOfflineFileList.addAll(reccePresetOfflineFileList);
        }
        List<RecceOfflineFileDiva> recceOfflineFileListFromDiva =
                RecceOfflineFileDivaManager.getRecceOfflineFileDivas(businessId);
        if (recceOfflineFileListFromDiva != null && recceOfflineFileListFromDiva.size() > 0) {
            recceOfflineFileList.addAll(recceOfflineFileListFromDiva);
        }
        return recceOfflineFileList;
    }

    /**
     * Reads the stream to its end and closes it on both the success and failure paths. Returns the
     * MD5 as 32 lowercase hex characters, or null for a null stream or any exception while
     * reading.
     */
    public static String getFileMD5(InputStream is) {
        if (is == null) {
            return null;
        }
        MessageDigest digest = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            is.close();
        } catch (Exception e) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Reads info.json from the bundle directory as UTF-8 and converts it through
     * HornConfigSecurity.identifyConfig into a RecceOfflineInfo. Returns null for a null context,
     * an empty directory, a missing path or one that is not a regular file, and any exception
     * while reading or parsing.
     */
    public static RecceOfflineInfo getRecceOfflineInfo(Context context, String bundleDir) {
        if (context == null || TextUtils.isEmpty(bundleDir)) {
            return null;
        }

        DioFile dioFile = new DioFile(bundleDir, INFO_JSON_FILE_NAME);
        if (!dioFile.exists() || !dioFile.isFile()) {
            return null;
        }
        try {
            String infoJsonContent = new String(dioFile.readBytes(), StandardCharsets.UTF_8);
            new StringBuilder().append("getRecceOfflineInfo: infoJsonContent is ").append(infoJsonContent);
            RecceOfflineInfo recceOfflineInfo = HornConfigSecurity.identifyConfig(
                    context,
                    infoJsonContent,
                    new TypeToken<RecceOfflineInfo>() {}
            );
            return recceOfflineInfo;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @NonNull
    public static String getVersionNumber(String ver) {
        // find() with the ^ anchor in the pattern takes only the leading match and ignores
        // trailing text; the result is never null, but a null ver throws.
        Matcher matcher = VERSION_NUMBER_PATTERN.matcher(ver);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Both bounds are inclusive and each is optional; an empty version is always accepted.
     * Example: version "2.0" with min "1.5" and max "2.0" gives compareVersion results 1 and 0,
     * neither below min nor above max, so true; "2.0.1" would exceed the max and give false.
     */
    public static boolean isVersionAvailable(String version, String minVersion, String maxVersion) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        if (!TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(maxVersion)) {
            return !((compareVersion(version, minVersion) < 0) || (compareVersion(version, maxVersion) > 0));
        } else if (!TextUtils.isEmpty(minVersion)) {
            return !(compareVersion(version, minVersion) < 0);
        } else if (!TextUtils.isEmpty(maxVersion)) {
            return !(compareVersion(version, maxVersion) > 0);
        }
        return true;
    }

    /**
     * Builds a plugin name to version map from the ReccePlugin list returned by b.h, skipping
     * plugins lacking a name or version. With a non-empty prefix, keys become prefix plus name;
     * plugins sharing a name overwrite each other, the later one winning. Always returns a new
     * map, empty when there are no plugins.
     */
    public static Map<String, Object> queryPluginParams(String prefix) {
        Map<String, Object> map = new HashMap<>();
        List<ReccePlugin> plugins = b.h(ReccePlugin.class, null);
        if (plugins != null && plugins.size() > 0) {
            for (ReccePlugin reccePlugin : plugins) {
                if (TextUtils.isEmpty(reccePlugin.getPluginName()) || TextUtils.isEmpty(reccePlugin.getPluginVersion())) {
                    continue;
                }
                if (TextUtils.isEmpty(prefix)) {
                    map.put(reccePlugin.getPluginName(), reccePlugin.getPluginVersion());
                } else {
                    map.put(prefix + reccePlugin.getPluginName(), reccePlugin.getPluginVersion());
                }
            }
        }
        return map;
    }

    // 按版本由大到小排序, 但如果bean.getDefaultVersion()不为空, 兜底包的version排在前面
    public static List<DDResource> sortDDResources(List<DDResource> resources, RecceOfflineHornBusinessBean bean) {
        // A null bean behaves like having no default version, so the result is a plain
        // newest-first order.
        String defaultVersion = null;
        if (bean != null) {
            defaultVersion = bean.getDefaultVersion();
        }
        return RecceOfflineFileUtil.sortDDResources(resources, defaultVersion);
    }

    // 按版本由大到小排序, 但如果bean.getDefaultVersion()不为空, 兜底包的version排在前面
    public static List<RecceOfflineFile> sortRecceOfflineFiles(List<? extends RecceOfflineFile> files, RecceOfflineHornBusinessBean bean) {
        // Same null-bean rule as the DDResource overload above.
        String defaultVersion = null;
        if (bean != null) {
            defaultVersion = bean.getDefaultVersion();
        }

        return RecceOfflineFileUtil.sortRecceOfflineFiles(files, defaultVersion);
    }

    // 按version由大到小排序
    public static List<DDResource> sortDDResources(List<DDResource> allResourcesFromDD, String defaultVersion) {
        // Works on a copy, so the caller's list keeps its order, but a null or empty input is
        // handed back as the same reference. Collections.sort is stable, so entries with equal
        // versions keep their input order.
        if (allResourcesFromDD == null || allResourcesFromDD.size() == 0) {
            return allResourcesFromDD;
        }
        List<DDResource> sortResources = new ArrayList<>(allResourcesFromDD);
        Collections.sort(sortResources, (o1, o2) -> compareVersion(o2.getVersion(), o1.getVersion()));
        // 处理公版包的特殊逻辑
        if (TextUtils.isEmpty(defaultVersion)) {
            return sortResources;
        }
        new StringBuilder().append("sortDDResources: defaultVersion is ").append(defaultVersion);
        // With a default version, entries whose version equals it exactly stay in sortResources;
        // every other non-null entry moves to defaultList and nulls are dropped. defaultList is
        // then appended, so the default entries lead. Example: versions 1.0, 3.0, 2.0 with default
        // 1.0 sort to 3.0, 2.0, 1.0, keep 1.0, and end as 1.0, 3.0, 2.0.
        List<DDResource> defaultList = new ArrayList<>();
        Iterator<DDResource> iterator = sortResources.iterator();
        while (iterator.hasNext()) {
            DDResource ddResource = iterator.next();
            if (ddResource == null || !TextUtils.equals(ddResource.getVersion(), defaultVersion)) {
                if (ddResource != null) {
                    defaultList.add(ddResource);
                }
                iterator.remove();
            }
        }
        // defaultList was drawn from the already sorted list, so it is descending before this sort
        // and stays descending after it.
        Collections.sort(defaultList, (o1, o2) -> compareVersion(o2.getVersion(), o1.getVersion()));
        addAll(sortResources, defaultList.toArray(new DDResource[0]));
        return sortResources;
    }

    // 按version由大到小排序
    public static List<RecceOfflineFile> sortRecceOfflineFiles(List<? extends RecceOfflineFile> allRecceOfflineFiles, String defaultVersion) {
        // Unlike the DDResource variant, null or empty input yields a new empty list, never null;
        // otherwise it follows the same steps on a copy.
        if (allRecceOfflineFiles == null || allRecceOfflineFiles.size() == 0) {
            return new ArrayList<>();
        }
        List<RecceOfflineFile> sortRecceOfflineFiles = new ArrayList<>(allRecceOfflineFiles);
        Collections.sort(sortRecceOfflineFiles, (o1, o2) -> compareVersion(o2.getVersion(), o1.getVersion()));

        // 处理公版包的特殊逻辑
        if (TextUtils.isEmpty(defaultVersion)) {
            return sortRecceOfflineFiles;
        }
        new StringBuilder().append("sortRecceOfflineFiles: defaultVersion is ").append(defaultVersion);
        // Same partition as sortDDResources: entries equal to defaultVersion stay and lead, all
        // others are appended newest first, and null entries are discarded.
        List<RecceOfflineFile> defaultList = new ArrayList<>();
        Iterator<RecceOfflineFile> iterator = sortRecceOfflineFiles.iterator();
        while (iterator.hasNext()) {
            RecceOfflineFile recceOfflineFile = iterator.next();
            if (recceOfflineFile == null || !TextUtils.equals(recceOfflineFile.getVersion(), defaultVersion)) {
                if (recceOfflineFile != null) {
                    defaultList.add(recceOfflineFile);
                }
                iterator.remove();
            }
        }
        Collections.sort(defaultList, (o1, o2) -> compareVersion(o2.getVersion(), o1.getVersion()));
        addAll(sortRecceOfflineFiles, defaultList.toArray(new RecceOfflineFile[0]));
        return sortRecceOfflineFiles;
    }

    /**
     * Typed varargs wrappers so Collections.addAll can take the arrays built from each partitioned
     * list.
     */
    private static void addAll(Collection collection, DDResource... elements) {
        Collections.addAll(collection, elements);
    }

    private static void addAll(Collection collection, RecceOfflineFile... elements) {
        Collections.addAll(collection, elements);
    }
}
