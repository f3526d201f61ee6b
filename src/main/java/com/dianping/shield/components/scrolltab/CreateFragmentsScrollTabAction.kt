/*
 * Callable action that looks up the config model at the fragment's page index, applies that
 * model's page config and refreshes the fragment.
 */
package com.dianping.shield.components.scrolltab

import com.dianping.shield.components.scrolltab.model.ScrollTabConfigModel

class CreateFragmentsScrollTabAction(val fragment: ScrollTabFragment,
                                     val idx: Int,
                                     val scrollTabConfigModel: ScrollTabConfigModel,
                                     val agent: ConfigurableScrollTabAgent,
                                     val isLazyLoad: Boolean) : Function0<Unit> {
    override fun invoke() {
        // Reads agent.currentConfigModels when invoked, so the model comes from the list at that
        // moment; an index at or past its size does nothing.
        if (fragment.getPageIndex() < (agent.currentConfigModels.size)) {
            val model = agent.currentConfigModels[fragment.getPageIndex()]
            fragment.setPageConfig(model.getPageConfig())
            fragment.refreshPage()
        }
    }
}
