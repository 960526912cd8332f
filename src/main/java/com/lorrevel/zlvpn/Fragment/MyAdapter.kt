/*
 * A ListView adapter that keeps only the entries of list whose groupid equals musergoup, copying
 * them into dtlist once when it is built. Later changes to list are not reflected. getCount and
 * getItem read dtlist. getView reuses rows through a ViewHolder kept in the view tag. Clicking a
 * row sets Constant.serverip and posts the item, then LgoinEvent(1).
 */
package com.lorrevel.zlvpn.Fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.bean.ListResultResponse
import com.lorrevel.zlvpn.constant.Constant
import org.greenrobot.eventbus.EventBus

/**
 * 适配器的定义
 *  list           数据源
 *  ctx            上下文
 *  musergoup      用户组信息
 */
class MyAdapter(var list: List<ListResultResponse>, var ctx: Context, var musergoup: Int) :
    BaseAdapter() {
    /**
     * Filled only in init; if no entry matches musergoup, getCount returns 0 and the list is
     * empty.
     */
    var dtlist = mutableListOf<ListResultResponse>()

    init {
        list.forEach {
            if (it.groupid == musergoup) {
                dtlist.add(it)
            }
        }
    }

    override fun getCount(): Int {
        return dtlist.size;
    }

    override fun getItem(position: Int): Any {
        return dtlist.get(position);
    }

    override fun getItemId(position: Int): Long {
        // The id is simply the position, so ids are not stable when dtlist changes.
        return position.toLong();
    }

    /**
     * 重写getview，自定义布局
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        var holder: ViewHolder

        // A new row is inflated only when no recycled view is given; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {

            //初始化
            view = View.inflate(ctx, R.layout.itme, null);
            //创建对象
            holder = ViewHolder(view);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = view.getTag() as ViewHolder
        }

        var item: Any = getItem(position);
        if (item is ListResultResponse) {
            holder.tv.setText(item.title);
        }
        // The listener is set again on every bind, so a recycled row uses its current position
        // rather than an old one.
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val item = getItem(position) as ListResultResponse
                // 节点的切换
                Constant.serverip = item.server
                EventBus.getDefault().post(item)
                EventBus.getDefault().post(LgoinEvent(1))
            }
        })
        return view;
    }

    class ViewHolder(var viewItem: View) {
        var tv: TextView;

        init {

            tv = viewItem.findViewById<View>(R.id.nodel) as TextView;
        }
    }
}
