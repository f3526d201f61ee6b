/*
 * Handles a tap on a popup entry by dismissing the host first, then letting the binder, if
 * present, bind the tapped view with its section.
 */
package com.dianping.picassomodule.widget.normal

import android.view.View
import com.dianping.shield.component.extensions.normal.ImageTextInfo

class ItemClickListener(val host: WebViewPageContext,
                        val item: ImageTextInfo.ItemBinder?,
                        val section: ImageTextInfo) : View.OnClickListener {

    override fun onClick(view: View) {
        host.dismiss()
        item?.bind(view, section)
    }
}
