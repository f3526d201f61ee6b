package com.dianping.shield.feature;

import com.dianping.shield.entity.ExposeScope;

/**
 * An agent that chooses the scope in which its normal cells count as seen.
 */
public interface NormalCellScopeProvider {
    ExposeScope getNormalCellExposeScope();
}
