package com.meituan.retail.c.android.pandora;

import java.util.List;

/** Makes the creators that the registry runs besides the ones registered to it. */
public interface CreatorFactory {
    List<Creator> createCreators();
}
