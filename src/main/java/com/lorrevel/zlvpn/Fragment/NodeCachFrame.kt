/*
 * Shows the saved-node list under a top bar with a back button. Building the view registers the
 * fragment on the default EventBus and starts ServerCachList. That task reads every Servercache
 * row on a background thread and posts them as an LIstJTEvent on the main thread. A TzcachEvent
 * runs the same load again, and an LgoinEvent with code 1 pops the screen. onDestroy unregisters
 * the fragment.
 */
package com.lorrevel.zlvpn.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import com.lorrevel.zlvpn.Bue.LIstJTEvent
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.Bue.TzcachEvent
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.db.AppDatabase
import com.lorrevel.zlvpn.db.Servercache
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收藏节点列表
 */
class NodeCachFrame : QMUIFragment() {
    lateinit var mTopBar: QMUITopBar

    override fun onCreateView(): View {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        mTopBar = QMUITopBar(context, null)
        mTopBar.setTitle("收藏节点")
        mTopBar.addLeftBackImageButton().setOnClickListener { popBackStack() }
        // The bar is 48 dp tall in pixels: at density 3.0 that is 144 px, truncated by toInt.
        root.addView(mTopBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt()))
        root.addView(JtFrame(context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // QMUIFragment keeps the first built view and calls onCreateView() only while it has none,
        // so this registration runs once per fragment instance.
        EventBus.getDefault().register(this)
        load()
        return root
    }

    fun load() {
        val query = ServerCachList()
        // The task gets the application context rather than the activity; context!! throws if the
        // fragment is not attached.
        query.context = context!!.applicationContext
        query.execute()
    }

    // 删除后重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: TzcachEvent) {
        load()
    }

    // 选中收藏节点后返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LgoinEvent) {
        if (eventBusMsg.code == 1) popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    class ServerCachList : AsyncTask<String, Int, List<Servercache>>() {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null

        override fun doInBackground(vararg params: String?): List<Servercache> {
            return AppDatabase.getInstance(context!!).servercacheDao().getAll()
        }

        override fun onPostExecute(result: List<Servercache>) {
            EventBus.getDefault().post(LIstJTEvent(result))
        }
    }
}
