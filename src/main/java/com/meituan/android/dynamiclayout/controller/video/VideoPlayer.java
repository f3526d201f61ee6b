package com.meituan.android.dynamiclayout.controller.video;

/**
 * A view that plays a template's video; its status callbacks name the player they report for.
 */
public interface VideoPlayer {
}
