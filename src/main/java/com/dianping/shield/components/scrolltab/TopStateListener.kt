/*
 * Copies each top-state change reported by the layout manager onto the owning scroll-tab agent's
 * topState field.
 */
package com.dianping.shield.components.scrolltab

import com.dianping.shield.feature.TopPositionInterface
import com.dianping.shield.layoutmanager.TopLinearLayoutManager

class TopStateListener(val owner: ConfigurableScrollTabAgent.TopStateOwner) : TopPositionInterface.OnTopStateChangeListener {
    override fun onTopStateChanged(stateNow: TopLinearLayoutManager.TopState) {
        owner.agent.topState = stateNow
    }
}
