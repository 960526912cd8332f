package com.lorrevel.zlvpn.Fragment

import android.content.Context

import com.lorrevel.zlvpn.R
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import org.greenrobot.eventbus.EventBus

open class HomeController(context: Context?) : QMUIWindowInsetLayout(context) {

    /**
     * DtFrame and JtFrame subscribe when built; a list that leaves the window stops receiving
     * list events and starts again when it is shown again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Private, so DtFrame's own layoutResId is a separate property.
     */
    private val layoutResId: Int
        get() = R.layout.fragment_list
}
