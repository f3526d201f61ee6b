package com.dianping.shield.feature;

import com.dianping.shield.entity.ExposeScope;

/**
 * An agent that chooses the scope in which its sections count as seen.
 */
public interface SectionScopeProvider {
    ExposeScope getSectionExposeScope();
}
