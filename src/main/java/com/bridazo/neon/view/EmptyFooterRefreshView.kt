package com.bridazo.neon.view

import android.content.Context
import android.util.AttributeSet
import me.dkzwm.widget.srl.extra.IRefreshView

/**
 * The footer twin of EmptyHeaderRefreshView: shows nothing while the load-more gesture works.
 */
class EmptyFooterRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmptyHeaderRefreshView(context, attrs) {

    override fun getType(): Int = IRefreshView.TYPE_FOOTER.toInt()
}
