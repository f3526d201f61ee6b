package com.sankuai.waimai.alita.core.base;

/** Something that a rule expression selects. */
public interface Matchable {
    boolean matches(Object ruleExpr);
}
