/*
 * Looks up a view item provider by its string identifier, and the result may be null.
 */
package com.dianping.shield.dynamic.protocols;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PicassoViewItemFinder {
    @Nullable
    ViewItemProvider findPicassoViewItemByIdentifier(@NotNull String identifier);
}
