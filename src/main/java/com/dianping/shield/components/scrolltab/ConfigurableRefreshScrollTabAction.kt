/*
 * Callable action that reapplies the agent's current config model to a tab fragment and refreshes
 * the page.
 */
package com.dianping.shield.components.scrolltab

class ConfigurableRefreshScrollTabAction(val fragment: ScrollTabFragment,
                                         val agent: ConfigurableScrollTabAgent,
                                         val isLazyLoad: Boolean,
                                         val i: Int) : Function0<Unit> {
    override fun invoke() {
        // A page index at or past the model count, e.g. 3 with three models, does nothing.
        if (fragment.getPageIndex() < (agent.currentConfigModels.size)) {
            val model = agent.currentConfigModels[fragment.getPageIndex()]
            fragment.setPageConfig(model.getPageConfig())
            fragment.refreshPage()
        }
    }
}
