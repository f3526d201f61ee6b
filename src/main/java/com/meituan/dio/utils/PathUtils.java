/*
 * Works on path strings with the platform separator, purely as text: it takes the last segment,
 * strips trailing separators, joins two paths, and normalizes paths by collapsing duplicate
 * separators and resolving "." and ".." segments. normalize scans the segments first and returns a
 * lightly trimmed path when nothing needs resolving; only otherwise does it run the rewriting
 * passes, which search for the precomputed separator patterns.
 */
package com.meituan.dio.utils;

import com.alipay.sdk.m.util.c_2;

import java.io.File;

public final class PathUtils {
    public static final String doubleSeparator;
    public static final String sepDotSep;
    public static final String dotSep;
    public static final String sepDot;
    public static final String sepDotDotSep;
    public static final String dotDotSep;
    public static final String sepDotDot;

    static {
        doubleSeparator = File.separator + File.separator;
        sepDotSep = File.separator + '.' + File.separator;
        dotSep = '.' + File.separator;
        sepDot = File.separator + '.';
        sepDotDotSep = File.separator + ".." + File.separator;
        dotDotSep = ".." + File.separator;
        sepDotDot = File.separator + "..";
    }

    public static String getName(String path) {
        if (path == null) {
            return null;
        }

        if (path.isEmpty()) {
            return "";
        }

        // Only one trailing separator is skipped. "a/b/" yields "b" (lastSep 2, previous separator
        // at 1), while "a//" and "/" both yield an empty name.
        int lastSep = path.length() - 1;
        if (path.charAt(lastSep) == File.separatorChar) {
            lastSep--;
        }

        if (lastSep < 0) {
            return "";
        }

        int curSep = path.lastIndexOf(File.separatorChar, lastSep);
        return path.substring(curSep + 1, lastSep + 1);
    }

    public static String normalize(String path) {
        if (path == null) {
            return null;
        }

        if (path.isEmpty()) {
            return "";
        }

        // Remove "/" suffix if any
        path = removeTrailingSeparator(path);

        // Remove duplicate "/"
        while (path.contains(doubleSeparator)) {
            // This is looped because replace works on non-overlapping matches: "a///b" becomes
            // "a//b" after one pass and "a/b" after the next.
            path = path.replace(doubleSeparator, File.separator);
        }

        final int length = path.length();
        int lastSep = path.indexOf(File.separatorChar);
        if (lastSep < 0) {
            if (length == 1 && path.charAt(0) == '.') {
                return "";
            }

            return path;
        }

        // Scan the segments first to find out whether a clean-up is needed at all
        boolean cleanupNeeded;
        // Leading ".." segments cannot be resolved and are skipped by the scan
        boolean dotDotMode = lastSep == 2 && path.charAt(0) == '.' && path.charAt(1) == '.';
        // Length of a leading "./" that is stripped
        int start = (lastSep == 1 && path.charAt(0) == '.') ? lastSep + 1 : 0;
        int search;

        while (true) {
            search = path.indexOf(File.separatorChar, lastSep + 1);
            if (search < 0) {
                // At the last segment, a final "." needs clean-up. A final ".." needs it too,
                // unless every earlier segment was "..", as in "../..".
                cleanupNeeded = lastSep == length - 2 && path.charAt(lastSep + 1) == '.';
                if (lastSep == length - 3 && path.charAt(lastSep + 1) == '.' && path.charAt(lastSep + 2) == '.') {
                    cleanupNeeded = !dotDotMode;
                }

                break;
            }

            int segLen = search - lastSep;
            if (segLen == 2 && path.charAt(lastSep + 1) == '.') {
                cleanupNeeded = true;
                break;
            }

            if (segLen == 3 && path.charAt(lastSep + 1) == '.' && path.charAt(lastSep + 2) == '.') {
                // The first ordinary segment turns dotDotMode off, so a later ".." in "../a/.."
                // does trigger clean-up.
                if (dotDotMode) {
                    lastSep = search;
                    continue;
                }

                cleanupNeeded = true;
                break;
            }

            dotDotMode = false;
            lastSep = search;
        }

        // Fast path: "./a/b/" returns "a/b" with only the leading "./" and the trailing separator
        // removed.
        if (!cleanupNeeded) {
            // No need to filter "." and ".."
            return removeTrailingSeparator(start != 0 ? path.substring(start) : path);
        }

        if (start > 0) {
            path = path.substring(start);
        }

        // Remove all '/./' segments
        while ((search = path.indexOf(sepDotSep)) >= 0) {
            // Cutting two characters keeps the following separator, so "a/./b" becomes "a" + "/b".
            path = path.substring(0, search) + path.substring(search + 2);
        }

        // Remove if the path starts with './'
        while (path.startsWith(dotSep)) {
            path = path.substring(2);
        }

        // Remove if the path ends with '/.'
        while (path.endsWith(sepDot)) {
            // Drops only the dot; the separator left behind is removed by the final
            // removeTrailingSeparator.
            path = path.substring(0, path.length() - 1);
        }

        // If the entire path consists of just '.', it is equivalent to empty string
        if (path.length() == 1 && path.charAt(0) == '.') {
            return "";
        }

        // Resolve '/../' segments against the previous segment
        search = path.startsWith(dotDotSep) ? 3 : 0;
        // Starting at 3 leaves a "/../" that directly follows a leading "../" unresolved, so
        // "../../a" keeps both ".." segments.
        while ((search = path.indexOf(sepDotDotSep, search)) >= 0) {
            int prevSep = path.lastIndexOf(File.separatorChar, search - 1);
            if (prevSep < 0) {
                // A path starting with "/../" loses that ".." because the root has no parent:
                // "/../a" becomes "/a".
                if (search == 0) {
                    path = path.substring(search + 3);
                    continue;
                }

                // The first segment has no leading separator. Unless it is itself "..", it is
                // dropped together with the "/../", so "a/../b" becomes "b".
                if (search != 2 || path.charAt(search - 1) != '.' || path.charAt(search - 2) != '.') {
                    path = path.substring(search + 4);
                    search = 0;
                    continue;
                }
            } else if (search - prevSep != 3 || path.charAt(search - 1) != '.' || path.charAt(search - 2) != '.') {
                // Removes the previous segment and "/..", keeping the separator before the next
                // segment, so "x/a/../c" becomes "x/c". Moving search back to prevSep lets chained
                // ".." segments resolve too.
                path = path.substring(0, prevSep) + path.substring(search + 3);
                search = prevSep;
                continue;
            }

            search += 3;
        }

        // Resolve a trailing '/..' against the previous segment
        while (path.endsWith(sepDotDot)) {
            int len = path.length() - 3;
            if (len == 0) {
                return File.separator;
            }

            int prevSep = path.lastIndexOf(File.separatorChar, len - 1);
            // With no earlier separator, the single leading segment is dropped, so "a/.." becomes
            // empty, unless that segment is itself "..".
            if (prevSep < 0) {
                if (len == 2 && path.charAt(len - 1) == '.' && path.charAt(len - 2) == '.') {
                    break;
                }

                path = path.substring(len + 3);
                continue;
            }

            if (len - prevSep == 3 && path.charAt(len - 1) == '.' && path.charAt(len - 2) == '.') {
                break;
            }

            path = path.substring(0, prevSep) + path.substring(len + 3);
        }

        return removeTrailingSeparator(path);
    }

    public static String removeTrailingSeparator(String name) {
        if (name == null) {
            return null;
        }

        // Remove trailing '/'
        while ((name.length() > 0) && (name.charAt(name.length() - 1) == File.separatorChar)) {
            name = name.substring(0, name.length() - 1);
        }

        return name;
    }

    public static String concat(String path, String other) {
        if (c_2.F(other)) {
            return removeTrailingSeparator(path);
        }

        final char sep = File.separatorChar;
        // An other that begins with the separator is returned alone, and path is ignored.
        if (c_2.F(path) || other.charAt(0) == sep) {
            return removeTrailingSeparator(other);
        }

        // A separator is added only when missing, so concat("a/", "b/") and concat("a", "b/") both
        // give "a/b".
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        return path + removeTrailingSeparator(other);
    }

}
