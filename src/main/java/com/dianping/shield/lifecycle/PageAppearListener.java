/*
 * Receives page appear and disappear events, each tagged with the type of that transition.
 */
package com.dianping.shield.lifecycle;

import org.jetbrains.annotations.NotNull;

public interface PageAppearListener {

    void onPageAppear(@NotNull PageAppearType pageAppearType);

    void onPageDisappear(@NotNull PageDisappearType PageDisappearType);
}
