/*
 * Shows server groups as tabs over a pager and loads them through a list presenter whenever the
 * pull-to-refresh fires, which happens on every resume. The presenter calls back into listSuccess,
 * which builds one page per group, records each tab's group id in mServrGroup, copies the user
 * list into jtlist and publishes the lists to Constant. A search dialog sets searchtext and issou,
 * then serchticy filters jtlist by title text and group into dtlist and posts the result as a
 * ListEvent. Changing to the first or second page reruns that search for the group of the tab it
 * lands on. Login events from EventBus open the login screen or leave this one.
 */
package com.lorrevel.zlvpn.Fragment

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.Bue.ListEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.base.QMUIFragment
import com.lorrevel.zlvpn.bean.ListResponse
import com.lorrevel.zlvpn.bean.ListResultResponse
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.presenter.ListPresenter
import com.lorrevel.zlvpn.presenter.ListPresenterImpl
import com.lorrevel.zlvpn.ui.LoginActivity
import com.lorrevel.zlvpn.view.ListView
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * Implements ListView so that ListPresenterImpl can report back through listSuccess and
 * listFailed.
 */
class NodeFrame : QMUIFragment(), ListView {
    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar

    @BindView(R.id.pull_to_refresh)
    lateinit var mPullRefresh: RefreshLayout

    @BindView(R.id.mtabSegment)
    lateinit var mTabSegment: QMUITabSegment

    @BindView(R.id.pager)
    lateinit var pager: QMUIViewPager

    /**
     * Pager pages keyed by tab index from 0; the adapter reads its count and items from here, so
     * it must be created in initUI before the adapter is used.
     */
    private var pages: HashMap<Int, QMUIWindowInsetLayout>? = null
    var mdata: List<ListResultResponse>? = null
    /**
     * Search results. serchticy clears and refills it, then passes it to ListEvent.
     */
    var dtlist: MutableList<ListResultResponse> = ArrayList()
    /**
     * The full user list from the last successful load; searches run over it.
     */
    var jtlist: MutableList<ListResultResponse> = ArrayList()

    /**
     * Tab index to server group id; for groups A (id 5) and B (id 9) it holds {0:5, 1:9}.
     */
    internal var mServrGroup: HashMap<Int, Int>? = null

    var listPresenter: ListPresenter? = null
    /**
     * True while a search is active; serchticy does nothing while it is false, and the refresh
     * listener resets it.
     */
    var issou: Boolean = false
    var searchtext : String? = null
    internal var searchgroupid: Int = 0

    override fun onCreateView(): View {
        val root = LayoutInflater.from(context).inflate(layoutResId, null)
        // The view fields are lateinit, so binding has to come before initUI touches them.
        ButterKnife.bind(this, root)
        initUI(root)
        return root
    }

    private val mPagerAdapter = object : PagerAdapter() {
        // Count seen at the last notifyDataSetChanged; 0 until that has been called.
        private var mChildCount = 0

        override fun getCount(): Int {
            return pages!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages?.get(position)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.addView(view, layoutParams)
            // The page view itself serves as the item key, which matches the identity check in
            // isViewFromObject.
            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // While the last notified count was 0, every item reports POSITION_NONE, so the pager
            // drops its pages and asks for them again.
            return if (mChildCount == 0) {
                PagerAdapter.POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }
    }

    fun initUI(root: View) {

        listPresenter = ListPresenterImpl(this)
        pages = HashMap()
        mServrGroup = HashMap()

        // Needed for event() to receive LgoinEvent; undone in onDestroy.
        EventBus.getDefault().register(this)
        initToBar()
        initPulllist()
        initTab()

    }

    override fun onResume() {
        super.onResume()
        // Runs the refresh listener, so the list reloads each time the fragment resumes.
        mPullRefresh.autoRefresh()
    }

    fun initToBar() {
        mTopBar.setTitle("节点")
        val addLeftBackImageButton = mTopBar.addLeftBackImageButton()
        addLeftBackImageButton?.setOnClickListener { popBackStack() }
        val addRightTextButton = mTopBar.addRightTextButton("搜索", 0)
        addRightTextButton.setOnClickListener {
            val builder = QMUIDialog.EditTextDialogBuilder(context)
            builder.setPlaceholder("输入地区")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    val message = builder.editText.text.toString()
                    searchtext = message
                    // An empty query leaves search mode by reloading the whole list; the refresh
                    // listener resets issou. listSuccess turned refresh off, so it is turned on again.
                    if (TextUtils.isEmpty(message)) {
                        jtlist.clear()
                        mPullRefresh.setEnableRefresh(true)
                        mPullRefresh.autoRefresh()
                    } else {
                        issou = true
                        // Searches start in the group of the first tab; before listSuccess has
                        // filled mServrGroup there is none and nothing matches.
                        searchgroupid = mServrGroup?.get(0) ?: 0
                        serchticy(searchgroupid)
                    }
                    dialog.dismiss()
                }.create().show()
        }
    }

    fun initPulllist() {
        mPullRefresh.setRefreshHeader(ClassicsHeader(context))
        mPullRefresh.setOnRefreshListener {
            issou = false
            // Sends the token and server id from Constant; the answer arrives in listSuccess or
            // listFailed.
            listPresenter?.list(Constant.token, Constant.serverid)
        }
    }

    val layoutResId: Int
        get() = R.layout.fragment_nodel

    private fun initTab() {
        val normalColor = QMUIResHelper.getAttrColor(context, R.attr.qmui_config_color_black)
        val selectColor = QMUIResHelper.getAttrColor(context, R.attr.qmui_config_color_red)
        mTabSegment.setDefaultNormalColor(normalColor)
        mTabSegment.setDefaultSelectedColor(selectColor)
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED)
    }

    override fun listSuccess(result: ListResponse) {
        var index: Int = 0
        // Pull-to-refresh stays off after a load; only an empty search turns it back on.
        mPullRefresh.setEnableRefresh(false)
        // A reload replaces the tabs.
        mTabSegment.reset()
        result.data.servergrouptile.forEach { i ->
            mTabSegment.addTab(QMUITabSegment.Tab(i.title))
            // Each page is built from the whole user list together with this tab's group id.
            val qmuiWindowInsetLayout = DtFrame(context, result.data.userlist, i.id)
            pages?.put(index, qmuiWindowInsetLayout)

            // Tab position and group id are stored under the same index, which onPageSelected and
            // the search rely on.
            mServrGroup?.put(index, i.id)
            index++
        }
        // A copy, so clearing jtlist later does not touch result.data.userlist.
        jtlist =  result.data.userlist.toMutableList()
        pager.adapter = mPagerAdapter
        // With false, the tabs added above are kept rather than taken from adapter page titles.
        mTabSegment.setupWithViewPager(pager, false)
        mTabSegment.setOnTabClickListener { index -> Log.d("测试", index.toString()) }
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only the first two pages trigger a search. With {0:5, 1:9}, selecting page 1 sets
            // searchgroupid to 9 and filters for group 9; the !! throws if the position has no
            // stored group.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 ->{
                        searchgroupid = mServrGroup?.get(position)!!
                        Log.d("测试",searchgroupid.toString())
                        serchticy(searchgroupid)
                    }
                    1 ->{
                        searchgroupid = mServrGroup?.get(position)!!
                        serchticy(searchgroupid)
                    }
                }
            }
        })
        //更新数据
        Constant.dtdata = dtlist.toList()
        Constant.jtdata = jtlist.toList()
        Constant.usergoup = result.data.usergoup
        mPullRefresh.finishRefresh()
    }

    /**
     * Keeps entries whose title contains searchtext and whose groupid equals gourpid. With
     * searchtext "Tokyo" and gourpid 9, a "Tokyo 2" node in group 9 is kept and one in group 5 is
     * skipped. gid stays 0 when nothing matches, so the event then carries 0. searchtext is set in
     * the dialog before issou turns true.
     */
    fun serchticy(gourpid : Int){
        if (issou) {
            Log.d("测试",searchgroupid.toString())
            dtlist.clear()
            var gid : Int = 0
            jtlist.forEach { i ->
                if (i.title.indexOf(searchtext!!) != -1 && gourpid == i.groupid) {
                    dtlist.add(i)
                    gid = i.groupid
                }
            }
            EventBus.getDefault().post(ListEvent(dtlist,gid))
        }
    }

    override fun listFailed(status: Int, message: String?) {
        // Stops the refresh header on failure too. A null message is shown as the text "null".
        mPullRefresh.finishRefresh()
        context?.apply {
            UriCommon().Show(this, message.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check makes sure unregister runs only for a subscriber that is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: LgoinEvent) {
        // Code 0 starts LoginActivity as a fragment, 1 leaves this screen, and any other code is
        // ignored.
        when (eventBusMsg.code) {
            0 -> {
                startFragment(LoginActivity())
            }
            1 -> {
                popBackStack()
            }
        }
    }

}
