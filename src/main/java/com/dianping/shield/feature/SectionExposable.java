package com.dianping.shield.feature;

/**
 * An agent told about the exposure of its sections; told at once when they are removed while seen.
 */
public interface SectionExposable {
    void onSectionExposeRemoved();
}
