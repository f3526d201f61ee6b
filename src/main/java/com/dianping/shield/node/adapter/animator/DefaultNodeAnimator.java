package com.dianping.shield.node.adapter.animator;

/** The animation of a section that names none: rows fade in and out. */
public class DefaultNodeAnimator extends AlphaNodeAnimator {
}
