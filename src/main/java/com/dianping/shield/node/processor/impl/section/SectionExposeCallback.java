/*
 * Tracks whether a section is at least partly on screen. Any appear event sets the flag, and only
 * a full disappear clears it.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.AppearanceCallback;
import com.dianping.shield.node.cellnode.AppearanceChange;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.ShieldSection;

/**
 * Keeps a section's appear state from its appearance events.
 */
public class SectionExposeCallback implements AppearanceCallback<ShieldSection> {
    private final ShieldSection section;
    private boolean appeared;

    public SectionExposeCallback(ShieldSection section) {
        this.section = section;
    }

    @Override
    public void onAppearAppearance(AppearanceEvent event, AppearanceChange<ShieldSection> change) {
        appeared = true;
    }

    @Override
    public void onDisappearAppearance(AppearanceEvent event, AppearanceChange<ShieldSection> change) {
        // After a partial disappear the section is still partly visible, so only FULLY_DISAPPEAR
        // turns the flag off. For example, an appear followed by a partial disappear leaves
        // isAppeared true.
        appeared = event != AppearanceEvent.FULLY_DISAPPEAR;
    }

    public boolean isAppeared() {
        return appeared;
    }

    public ShieldSection getSection() {
        return section;
    }
}
