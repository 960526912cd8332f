/*
 * Shows a list of Servercache entries in a ListView inside a HomeController view. The layout is
 * inflated into the frame and bound. Each LIstJTEvent posted on the EventBus then rebuilds the
 * adapter on the main thread from the event's list.
 */
package com.lorrevel.zlvpn.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.widget.ListView
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.Bue.LIstJTEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.db.Servercache
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JtFrame(context: Context?) : HomeController(context) {
    private val layoutResId: Int
        get() = R.layout.fragment_list

    @BindView(R.id.listview)
    lateinit var mListView: ListView


    init {

        LayoutInflater.from(context).inflate(layoutResId, this)
        ButterKnife.bind(this)
        // The frame subscribes as soon as it is built, so list events reach it while it is shown.
        EventBus.getDefault().register(this)

    }

    fun initDt(list: List<Servercache>) {
        // A new adapter is made for each list rather than updating the old one.
        val adapter = ServeCachAdapter(list, context)
        mListView.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LIstJTEvent) {
        initDt(eventBusMsg.list)
    }

}
