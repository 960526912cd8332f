/*
 * Shows a ListResultResponse list in a ListView inflated from fragment_list, and rebuilds the
 * adapter whenever a ListEvent arrives on the main thread. The constructor inflates the layout,
 * binds views, subscribes to EventBus, then fills the list, in that order because initDt needs
 * mListView already bound.
 */
package com.lorrevel.zlvpn.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.widget.ListView

import butterknife.BindView
import butterknife.ButterKnife

import com.lorrevel.zlvpn.Bue.ListEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.bean.ListResultResponse

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DtFrame(context: Context?, list: List<ListResultResponse>, servergroup: Int) : HomeController(context) {
    @BindView(R.id.listview)
    lateinit var mListView: ListView
    var servergourpid:Int = 0
    init {
        LayoutInflater.from(context).inflate(layoutResId, this)
        // Must come after inflation, since binding looks up R.id.listview among the inflated
        // children.
        ButterKnife.bind(this)
        EventBus.getDefault().register(this)
        servergourpid = servergroup
        initDt(list, servergourpid)
    }

    fun initDt(list: List<ListResultResponse>, musergoup: Int) {
        val adapter = MyAdapter(list, context, musergoup)
        mListView.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    fun getservergroupid():Int{
        return servergourpid
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: ListEvent) {
        // Gives the event's group number to the adapter but leaves servergourpid unchanged.
        initDt(eventBusMsg.list,eventBusMsg.musergoup)
    }

    private val layoutResId: Int
        get() = R.layout.fragment_list
}
