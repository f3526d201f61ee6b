/*
 * An activity that shows a single fragment for the page named by the launching intent's data URI,
 * and closes at once when that URI is absent. It runs its own LifecycleRegistry by hand: each
 * activity callback calls super first and then passes the matching event on, so observers follow
 * the activity's state. A controller from createPicassoController is built before the fragment is
 * attached, and setters let other code swap either one later. Results from other activities are
 * passed to the fragment, and the slideBack flag decides whether swipe-back is allowed.
 */
package com.dianping.picassobox

import android.annotation.TargetApi
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.dianping.picassocontroller.controller.PicassoController
import com.dianping.swipeback.SwipeBackListener
import com.meituan.android.common.statistics.StatisticsAgent
import com.meituan.android.common.statistics.utils.PageInfoHelper

/**
 * Hosts a [PicassoBoxFragment] for the URI carried by the launching intent.
 */
open class PicassoBoxActivity : AppCompatActivity(), LifecycleOwner, SwipeBackListener.SwipeBackEnabled {

    fun setPicassoController(picassoController: PicassoController?) {
        this.picassoController = picassoController
    }

    fun getPicassoController(): PicassoController? = picassoController

    private var picassoController: PicassoController? = null
    private var lifecycleRegistry: LifecycleRegistry? = null
    /**
     * Throws if read before onCreate has created the registry.
     */
    override fun getLifecycle(): Lifecycle = lifecycleRegistry!!

    fun setBoxFragment(boxFragment: PicassoBoxFragment?) {
        this.boxFragment = boxFragment
    }

    fun getBoxFragment(): PicassoBoxFragment? = boxFragment

    private var boxFragment: PicassoBoxFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the early finish below, so the lifecycle callbacks that still run after
        // finish can use the registry without a null error.
        lifecycleRegistry = LifecycleRegistry(this)
        setTheme(R.style.PicassoBoxTheme)
        if (intent == null || intent.data == null) {
            finish()
            return
        }
        picassoController = createPicassoController()
        setContentView(R.layout.activity_picasso_box)
        setLightStatusBarStyle()
        // When the activity is recreated, the fragment manager may already hold the tagged
        // fragment, and that one is reused; otherwise a new one is made, and replace keeps only
        // one fragment under the tag.
        boxFragment = supportFragmentManager.findFragmentByTag("picasso_box_fragment") as PicassoBoxFragment? ?: PicassoBoxFragment()
        supportFragmentManager.beginTransaction().replace(R.id.root_view, boxFragment as Fragment, "picasso_box_fragment").commit()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry!!.markState(Lifecycle.State.CREATED)

    }

    override fun onResume() {
        StatisticsAgent.setPageName(PageInfoHelper.generatePageInfoKey(this), "picassobox");
        // For a URI ending in ?picassoid=abc, the page info becomes {"custom": {"url": "abc"}};
        // without the parameter, only the page name is set.
        val url = getIntentQueryParam("picassoid")
        if (url != null) {
            val custom = mapOf("custom" to mapOf("url" to url))
            StatisticsAgent.setPageInfo(PageInfoHelper.generatePageInfoKey(this), custom);
        }
        super.onResume()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        lifecycleRegistry!!.markState(Lifecycle.State.RESUMED)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry!!.markState(Lifecycle.State.STARTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleRegistry!!.markState(Lifecycle.State.DESTROYED)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * Returns null when there is no intent, no data URI or no such parameter.
     */
    private fun getIntentQueryParam(name: String): String? {
        return intent?.data?.getQueryParameter(name)
    }

    /**
     * Every result goes only to the hosted fragment, and is dropped when no fragment is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        boxFragment?.onActivityResult(requestCode, resultCode, data)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun setLightStatusBarStyle() {
        // Below API 23 nothing changes; from API 23 on, the status bar turns transparent and its
        // icons are drawn dark for light backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Subclasses may supply a controller; none by default.
     */
    open fun createPicassoController(): PicassoController? = null

    fun getCurrentPicassoController(): PicassoController? = picassoController

    open fun validateStatisticsInfo(StatistisInfo: String) {
    }

    open fun setBoxVisible(visible: Boolean) {
    }

    /**
     * True by default, so the gesture can close the page until the script turns it off.
     */
    private var slideBackEnabled = true

    /**
     * The box script's slideBack call: whether the swipe-back gesture may close this page.
     */
    fun setSlideBackEnabled(enabled: Boolean) {
        slideBackEnabled = enabled
    }

    /**
     * Called by the swipe-back handling to check the current flag before the gesture closes the
     * page.
     */
    override fun isSwipeBackEnabled(): Boolean = slideBackEnabled

}
