/*
 * Base for launch tasks. Subclasses must supply the anchor flag, the async flag and the
 * business-task opportunity. By default a task has priority 0 and no dependencies. Because
 * getBeforeTaskNames only returns getDependencies, a subclass that overrides getDependencies
 * changes both.
 */
package com.meituan.retail.elephant.aurora;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public abstract class AbsRetailTask implements AuroraInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;
    public AbsRetailTask() {
    }

    /**
     * Every task ranks 0 unless a subclass overrides this.
     */
    public int getPriority() {
        return 0;
    }

    public abstract boolean isAnchors();

    public abstract boolean isAsyncTask();

    public abstract int getBusinessTaskOpportunity();

    /**
     * The names of the tasks this one runs after, as getDependencies gives them. Defaults to null,
     * so toString prints "beforeTaskNames=null" rather than an empty list.
     */
    public List<String> getBeforeTaskNames() {
        return getDependencies();
    }

    public List<String> getDependencies() {
        return null;
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AbsRetailTask.changeQuickRedirect;
        // getTaskId is not declared here, so it comes from AuroraInitializer. The string calls
        // each getter in turn, so if any subclass getter throws, toString throws too.
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2984481) ? (String)PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2984481) : "AbsRetailTask{isAnchors=" + this.isAnchors() + ", isAsyncTask=" + this.isAsyncTask() + ", getTaskId='" + this.getTaskId() + '\'' + ", getPriority=" + this.getPriority() + ", getBusinessTaskOpportunity=" + this.getBusinessTaskOpportunity() + ", beforeTaskNames=" + this.getBeforeTaskNames() + '}';
    }
}
