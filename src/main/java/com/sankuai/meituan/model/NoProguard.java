package com.sankuai.meituan.model;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a model whose names the shrinker keeps, as they are read by reflection (JSON). */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NoProguard {
}
