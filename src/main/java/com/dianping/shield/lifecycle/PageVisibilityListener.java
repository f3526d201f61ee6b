/*
 * Receives a page's disappear and appear events, each carrying its type.
 */
package com.dianping.shield.lifecycle;

import org.jetbrains.annotations.NotNull;

public interface PageVisibilityListener {
    void onDisappear(@NotNull PageDisappearType PageDisappearType);
    void onAppear(@NotNull PageAppearType pageAppearType);
}
