/*
 * A QMUI window-inset layout that fills itself from fragment_me in its init block, binds views
 * with ButterKnife and then calls initUI. initUI registers for EventBus, then sets up the top bar,
 * the group list and pull-to-refresh. A meEvent subscriber stores a link in mlink, which the
 * optional top-bar button later opens through a view intent. The two group-list items share one
 * click listener that tells them apart by orientation: one shows Constant.userexp, the other posts
 * LoginTTEvent.
 */
package com.lorrevel.zlvpn.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.Bue.LoginTTEvent
import com.lorrevel.zlvpn.Bue.meEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.constant.Constant
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFrame(context: Context?) : QMUIWindowInsetLayout(context) {
    @BindView(R.id.mmegroupListView)
    lateinit var mgrouplistview: QMUIGroupListView

    @BindView(R.id.pull_to_refresh)
    lateinit var mPullRefresh: RefreshLayout

    @BindView(R.id.topbar)
    lateinit var mTopBar: QMUITopBar
    lateinit var mEx: QMUICommonListItemView
    /**
     * Empty until a meEvent arrives, and the top-bar click does nothing while it stays empty.
     */
    var mlink: String = ""

    /**
     * Runs on the main thread, only for posts made after initUI registers this view, and each
     * event overwrites the previous link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(eventBusMsg: meEvent) {
        mlink = eventBusMsg.inforet.data.userweb.webkflink
    }

    /**
     * The init block reads this before any child views exist.
     */
    val layoutResId: Int
        get() {
            return R.layout.fragment_me
        }

    fun initUI(v: View) {
        EventBus.getDefault().register(this)
        initToBar();
        // Must run before the userexp check below, because it assigns the lateinit mEx, and
        // reading mEx earlier would throw UninitializedPropertyAccessException.
        initGroupListView();
        initPulllist();
        // Replaces the placeholder detail text only when userexp is non-empty.
        if (0 != Constant.userexp.length) {
            mEx.setDetailText(Constant.userexp);
        }

    }

    fun initToBar() {
        mTopBar.setTitle("我的");
        // The left button is added only when is_open_kf equals "1"; otherwise the bar has just the
        // title.
        if ("1" == Constant.is_open_kf) {
            mTopBar.addLeftTextButton("客服", 0).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (0 < mlink.length) {
                        val uri = Uri.parse(mlink)
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            });
        }
    }

    fun initPulllist() {
        mPullRefresh.setRefreshHeader(ClassicsHeader(context))
        mPullRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Ends the refresh at once without loading anything.
                mPullRefresh.finishRefresh();
            }
        })
    }

    fun initGroupListView() {
        val itemExpiry = mgrouplistview.createItemView("到期时间:");
        mEx = itemExpiry
        itemExpiry.setDetailText("点我获取")
        itemExpiry.setOrientation(1)
        val itemSwitchAccount: QMUICommonListItemView? =
            mgrouplistview.createItemView("切换账号")
        itemSwitchAccount?.setDetailText("点击退出")
        itemSwitchAccount?.setOrientation(2)

        // The orientation value tells the two items apart
        val listener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view is QMUICommonListItemView) {
                    when (view.getOrientation()) {
                        1 ->
                            itemExpiry.setDetailText(Constant.userexp)
                        2 ->
                            EventBus.getDefault().post(LoginTTEvent())
                    }
                }
            }

        }

        // Each item goes in its own section, with transparent separators.
        var section: QMUIGroupListView.Section = QMUIGroupListView.newSection(context)
            .addItemView(itemExpiry, listener)
            .setSeparatorDrawableRes(R.drawable.shap_transparent)

        section.addTo(mgrouplistview)
        section = QMUIGroupListView.newSection(context)
            .addItemView(itemSwitchAccount as QMUICommonListItemView, listener)
            .setSeparatorDrawableRes(R.drawable.shap_transparent)
        section.addTo(mgrouplistview)
    }

    init {
        // Inflating with this as the root attaches the layout, and ButterKnife must bind after
        // that so the bound views exist.
        val view: View = LayoutInflater.from(context).inflate(layoutResId, this)
        ButterKnife.bind(this)
        initUI(view)
    }
}
