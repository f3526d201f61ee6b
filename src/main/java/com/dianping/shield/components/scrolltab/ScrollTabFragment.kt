package com.dianping.shield.components.scrolltab

import com.dianping.voyager.fragment.CommonShieldFragment

class ScrollTabFragment : CommonShieldFragment() {

    private var visibleAction: (() -> Unit)? = null

    /**
     * Must be set before the first visible hint, or it never runs.
     */
    fun setVisibleAction(action: () -> Unit) {
        visibleAction = action
    }

    // true once the fragment has first become visible
    private var loaded = false

    fun isLoaded() = loaded

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The action runs only on the first visible hint; later hints never rerun it.
        if (!loaded && isVisibleToUser) {
            loaded = isVisibleToUser
            visibleAction?.invoke()
        }
    }

    // loading is deferred until the tab first becomes visible
    override fun onInitialLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
