/*
 * Base page identity: a weakly held activity, its identity hash, a page id and a tech stack
 * constant. Subclasses narrow isSamePage, and PageEnterInfo and PageExitInfo carry pages to
 * consumers.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import android.app.Activity;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public abstract class Page {

    @NonNull
    public final WeakReference<Activity> activityRef;
    /**
     * Kept so that identity comparison still works after the activity is collected.
     */
    public final int activityHash;
    // 对非原生页面因为没有类与之对应，通过url/pageId辨别页面身份
    public final String pageId;
    public final int techStack;

    public Page(@NonNull Activity activity, @NonNull String pageId, int techStack) {
        this.activityRef = new WeakReference<>(activity);
        this.activityHash = System.identityHashCode(activity);
        this.pageId = pageId;
        this.techStack = techStack;
    }

    @Nullable
    public final Activity getActivity() {
        return activityRef.get();
    }

    @NonNull
    public final String getPageId() {
        return pageId;
    }

    @TechStack
    public final int getTechStack() {
        return techStack;
    }

    @NonNull
    public final String getTechStackName() {
        String name;
        switch (techStack) {
            case TechStack.NATIVE:
                name = "native";
                break;
            case TechStack.MSC:
                name = "msc";
                break;
            case TechStack.KNB:
                name = "knb";
                break;
            case TechStack.MRN:
                name = "mrn";
                break;
            case TechStack.MACH:
                name = "mach";
                break;
            case TechStack.OTHERS:
                name = "others";
                break;
            default:
                name = "unknown";
        }
        return name;
    }

    /**
     * By default only KNB counts as web; MSCPage overrides this using its render type.
     */
    public boolean isWebPage() {
        return techStack == TechStack.KNB;
    }

    /**
     * Compares activities only; page ids and subclass fields are left to overrides.
     */
    public boolean isSamePage(@NonNull Page otherPage) {
        if (activityHash != otherPage.activityHash) {
            return false;
        }
        // Activity已被回收时仅按identityHashCode判断
        Activity activity = getActivity();
        // Two live activities must be the same instance. Equal hashes alone are accepted when this
        // page's activity is gone.
        return activity == null || activity == otherPage.getActivity();
    }

    @Override
    public String toString() {
        return "Page{"
                + "activity='" + activityRef.get() + '\''
                + ", pageId='" + pageId + '\''
                + ", techStack=" + getTechStackName()
                + '}';
    }

    @IntDef({
            TechStack.NATIVE,
            TechStack.MSC,
            TechStack.KNB,
            TechStack.MRN,
            TechStack.MACH,
            TechStack.OTHERS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TechStack {
        // 原生页
        int NATIVE = 1;
        // MSC页
        int MSC = 2;
        // MRN页
        int MRN = 3;
        // H5页
        int KNB = 4;
        // MACH页
        int MACH = 5;
        int OTHERS = 6;
    }
}
