package com.lorrevel.zlvpn.Fragment

import android.content.Context

import com.lorrevel.zlvpn.R
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout

open class HomeController(context: Context?) : QMUIWindowInsetLayout(context) {


    /**
     * Private, so DtFrame's own layoutResId is a separate property.
     */
    private val layoutResId: Int
        get() = R.layout.fragment_list
}
