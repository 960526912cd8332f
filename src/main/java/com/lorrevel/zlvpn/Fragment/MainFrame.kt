/*
 * Builds the main screen as a two-tab segment over a view pager whose pages are a HomeFrame and a
 * MeFrame. onCreateView inflates and binds the layout. initUI then styles the tabs, fills the page
 * map and only after that attaches the adapter, which looks pages up by position through Pager.
 * HomeFrame gets a listener that forwards screen changes to this fragment's startFragment. On
 * destroy, any page still registered with the EventBus is unregistered.
 */
package com.lorrevel.zlvpn.Fragment

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.base.QMUIFragment
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import org.greenrobot.eventbus.EventBus

class MainFrame : QMUIFragment() {

    private val mPagerAdapter = object : PagerAdapter() {
        // This holds a snapshot of the page count taken on each notifyDataSetChanged. While it is
        // zero, getItemPosition reports every page as gone, so the pager rebuilds them.
        private var mChildCount = 0

        override fun getCount(): Int {
            // This throws if it is read before initUI has created mPages.
            return mPages!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout: QMUIWindowInsetLayout?
            layout = if (mPages != null) {
                // The position maps to a Pager key; for example, position 1 gives the me page.
                mPages!![MainFrame.Pager.getPagerFromPositon(position)]
            } else {
                null
            }
            container.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return layout!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            return if (mChildCount == 0) {
                PagerAdapter.POSITION_NONE
            } else {
                super.getItemPosition(`object`)
            }
        }

        override fun notifyDataSetChanged() {
            // count reads getCount, so this records the current number of pages before the pager
            // re-asks for positions.
            mChildCount = count
            super.notifyDataSetChanged()
        }

        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }
    private var mPages: HashMap<MainFrame.Pager, QMUIWindowInsetLayout>? = null
    @BindView(R.id.pager)
    lateinit var pager: QMUIViewPager
    @BindView(R.id.mtabSegment)
    lateinit var mtabSegment: QMUITabSegment
    lateinit var btnbutton: Button

    enum class Pager {
        home, me;

        companion object {

            fun getPagerFromPositon(position: Int): MainFrame.Pager {
                // Positions other than 0 and 1 fall back to home.
                when (position) {
                    0 -> return MainFrame.Pager.home
                    1 -> return MainFrame.Pager.me
                }
                return MainFrame.Pager.home
            }
        }
    }

    val layoutResId: Int
        get() = R.layout.activity_main


    override fun onCreateView(): View {

        val root = LayoutInflater.from(activity).inflate(layoutResId, null) as FrameLayout
        ButterKnife.bind(this, root)
        root.fitsSystemWindows = true
        initUI(root)

        return root
    }

    fun initUI(parentView: View?) {
        val normalColor = QMUIResHelper.getAttrColor(context, R.attr.qmui_config_color_black)
        val selectColor = QMUIResHelper.getAttrColor(context, R.attr.qmui_config_color_red)

        mtabSegment.defaultNormalColor = normalColor
        mtabSegment.defaultSelectedColor = selectColor
        mtabSegment.mode = QMUITabSegment.MODE_FIXED
        val tab = QMUITabSegment.Tab("首页")
        // The tab order must match Pager: the first tab is home and the second is me.
        mtabSegment.addTab(tab)
        mtabSegment.addTab(QMUITabSegment.Tab("我的"))
        // The map must exist before the adapter is attached below.
        mPages = HashMap()

        val listen = object : HomeFrame.HomeControlListener {
            override fun startFragment(fragment: QMUIFragment) {
                this@MainFrame.startFragment(fragment)
            }

        }

        // This requires the fragment to be attached, since fragmentManager is asserted non-null.
        val mFrame = HomeFrame(context, fragmentManager!!)

        mFrame.setHomelListener(listen)
        mPages!!.put(MainFrame.Pager.home, mFrame)


        mPages!!.put(MainFrame.Pager.me, MeFrame(context))
        pager.adapter = mPagerAdapter
        mtabSegment.setupWithViewPager(pager, false)


    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面随本页销毁，不再接收消息
        mPages?.values?.forEach { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }
    }


}
