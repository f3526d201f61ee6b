/*
 * An immutable record of one error, filled in once by its constructor and read by
 * RecceReportUtil.reportError. The category and level numbers are turned into names through
 * HostConstants, secCategory becomes the error's name, content its message, and version the
 * webVersion of the post.
 */
package com.meituan.android.recce.reporter;

public class ReportErrorInfo {
    public final int category;
    public final int level;
    public final int errorOrigin;
    public final String projectName;
    public final String version;
    public final String secCategory;
    public final String content;

    public ReportErrorInfo(int category, int level, int errorOrigin, String projectName, String version, String secCategory, String content) {
        this.category = category;
        this.level = level;
        this.errorOrigin = errorOrigin;
        this.projectName = projectName;
        this.version = version;
        this.secCategory = secCategory;
        this.content = content;
    }
}
