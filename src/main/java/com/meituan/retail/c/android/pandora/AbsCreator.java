/*
 * Base for creators that are ordered by priority. compareTo casts the other object to AbsCreator
 * and subtracts priorities, so in ascending order a higher priority value sorts later. Subclasses
 * override getPriority to choose one of the CreatorPriority values and getName to label
 * themselves.
 */
package com.meituan.retail.c.android.pandora;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 按优先级排序的 creator 基类
 */
public abstract class AbsCreator implements Creator, Comparable {
    @Override
    public int compareTo(@NonNull Object creator) {
        return compareByPriority((AbsCreator) creator);
    }

    @IntDef({
            CreatorPriority.high_priority,
            CreatorPriority.normal_priority,
            CreatorPriority.low_priority
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreatorPriority {
        int high_priority = 3;
        int normal_priority = 2;
        int low_priority =1 ;
    }

    /**
     * @param o 需要对比的 creator
     * @return 两者优先级之差
     */
    public int compareByPriority(@NonNull AbsCreator o) {
        // The result is positive when this creator's priority is higher; e.g. high (3) against low
        // (1) gives 2.
        return this.getPriority() - o.getPriority();
    }

    /**
     * 默认优先级
     *
     * @return 优先级
     */
    public int getPriority() {
        return CreatorPriority.normal_priority;
    }

    /**
     * 名字，默认为空
     *
     * @return 名字
     */
    public String getName(){
        return "";
    }
}
