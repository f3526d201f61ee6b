/*
 * On long press, fills the host's container with a row of round buttons, one per entry in the
 * popup item's list, sized to the anchor view. It first runs the item's own click listener, dims
 * the anchor to half opacity, and gives the now visible container the anchor's width and height.
 * Each button shows an optional icon and title. Tapping a button goes through ItemClickListener,
 * which dismisses the host and hands the section to the item's binder.
 */
package com.dianping.picassomodule.widget.normal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dianping.agentsdk.framework.DisplayUtils

class ItemLongPressListener(val host: WebViewPageContext,
                            val item: WebViewPageContext.PopupItem) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        item.clickListener?.onClick(view)
        host.anchor.alpha = 0.5f
        host.container.visibility = View.VISIBLE
        // The layout params are changed in place and then assigned back, so the container picks up
        // the new size.
        host.container.layoutParams.apply {

            width = host.anchor.width
            height = host.anchor.height

            host.container.layoutParams = this
        }.also {
            host.container.removeAllViews()
            // Button size is 70dp, capped at the anchor's height so the buttons fit vertically.
            val itemDefaultSize = DisplayUtils.dpToPx(host.context, 70F).let {
                if (host.anchor.height < it) host.anchor.height else it
            }
            // Splits the leftover width into per-side margins. For an anchor of 1000px with three
            // 210px buttons, (1000 - 630) / 4 / 2 gives 46px on each side.
            val itemMargin = (host.anchor.width - (item.items?.size?:0) * itemDefaultSize) / ((item.items?.size ?: 0) + 1) / 2

            item.items?.forEach { section ->
                val binder = item.binder

                host.container.addView(LinearLayout(host.context).apply {
                    orientation = LinearLayout.VERTICAL
                    background = GradientDrawable().apply {
                        // A count of zero leaves the fill unset; any other value is used directly
                        // as the ARGB fill color.
                        if (section.count != 0) {
                            setColor(section.count)
                        }
                        cornerRadius = DisplayUtils.dpToPx(context, 35F).toFloat()
                    }
                    gravity = Gravity.CENTER

                    if (section.image != null) {
                        val simpleDraweeView =  ImageView(context)
                        section.image?.let {
                            simpleDraweeView.setImageBitmap(it)
                        }

                        addView(simpleDraweeView, LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 21F), DisplayUtils.dpToPx(context, 21F)).apply {
                            bottomMargin = DisplayUtils.dpToPx(context, 3.5F)
                        })
                    }

                    if (!section.title.isNullOrEmpty()) {
                        val textLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                        val textView = TextView(context).apply {
                            text = section.title
                            setTextColor(Color.WHITE)
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                        }
                        addView(textView, textLp)
                    }

                    layoutParams = LinearLayout.LayoutParams(itemDefaultSize, itemDefaultSize)

                    setOnClickListener(ItemClickListener(host, binder, section))

                    (layoutParams as LinearLayout.LayoutParams).apply {
                        leftMargin = itemMargin
                        rightMargin = itemMargin
                    }
                })
            }
        }
        return true
    }
}
