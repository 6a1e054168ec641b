/*
 * A View that acts as an invisible header for SmoothRefreshLayout: each layout callback below is
 * empty, so the layout moves the content by itself and this view only takes up space.
 * EmptyFooterRefreshView inherits all of it and changes only getType.
 */
package com.bridazo.neon.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bridazo.neon.utils.getPx
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.IRefreshView
import me.dkzwm.widget.srl.indicator.IIndicator

/**
 * A refresh header that shows nothing: the pull gesture still works (the screens use it to move
 * between pages) over a blank strip of REFRESH_HEIGHT.
 */
open class EmptyHeaderRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), IRefreshView<IIndicator> {

    init {
        // The height set here and the one getCustomHeight reports both come from
        // getPx(REFRESH_HEIGHT), so the space the view fills matches the height the layout is
        // told. Change both together.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(REFRESH_HEIGHT))
    }

    override fun getType(): Int = IRefreshView.TYPE_HEADER.toInt()

    override fun getStyle(): Int = IRefreshView.STYLE_DEFAULT.toInt()

    override fun getCustomHeight(): Int = getPx(REFRESH_HEIGHT)

    override fun getView(): View = this

    /**
     * Empty because there is nothing to draw or animate. Whatever the layout does at each pull
     * stage happens without this view.
     */
    override fun onFingerUp(layout: SmoothRefreshLayout, indicator: IIndicator) {}

    override fun onReset(layout: SmoothRefreshLayout) {}

    override fun onRefreshPrepare(layout: SmoothRefreshLayout) {}

    override fun onRefreshBegin(layout: SmoothRefreshLayout, indicator: IIndicator) {}

    override fun onRefreshComplete(layout: SmoothRefreshLayout, isSuccessful: Boolean) {}

    override fun onRefreshPositionChanged(layout: SmoothRefreshLayout, status: Byte, indicator: IIndicator) {}

    override fun onPureScrollPositionChanged(layout: SmoothRefreshLayout, status: Byte, indicator: IIndicator) {}

    companion object {
        const val REFRESH_HEIGHT = 60
    }
}
