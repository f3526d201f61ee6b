package com.dianping.shield.feature;

import com.dianping.shield.entity.ExposeScope;

/**
 * An agent that chooses the scope in which its header and footer cells count as seen.
 */
public interface HeaderFooterScopeProvider {
    ExposeScope getHeaderFooterExposeScope();
}
