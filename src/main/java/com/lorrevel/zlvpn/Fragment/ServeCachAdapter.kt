/*
 * Binds a list of Servercache rows to list-item views that show each row's title. Tapping a row
 * makes its server the current one: it writes Constant.serverip, then posts the row and
 * LgoinEvent(1) on EventBus. Tapping the row's delete button starts a ServerDelete task. That task
 * removes the row through the database DAO off the main thread, then posts TzcachEvent and shows a
 * message. ViewHolder caches the two child views so recycled rows skip the view lookups.
 */
package com.lorrevel.zlvpn.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.lorrevel.zlvpn.Bue.LgoinEvent
import com.lorrevel.zlvpn.Bue.TzcachEvent
import com.lorrevel.zlvpn.R
import com.lorrevel.zlvpn.common.UriCommon
import com.lorrevel.zlvpn.constant.Constant
import com.lorrevel.zlvpn.db.AppDatabase
import com.lorrevel.zlvpn.db.Servercache
import org.greenrobot.eventbus.EventBus

class ServeCachAdapter(var list: List<Servercache>, var ctx: Context) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list.get(position)
    }

    /**
     * Ids are plain positions, so an id names a row only while the list stays unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, viewItem: View?, parent: ViewGroup?): View {
        var view: View
        var holder: ViewHolder
        // A view is inflated only when the list offers none to recycle, and its holder travels in
        // the tag. Without setTag, the cast in the else branch would fail.
        if (viewItem == null) {
            view = View.inflate(ctx, R.layout.cachitme, null)
            holder = ViewHolder(view)
            view.setTag(holder)
        } else {
            view = viewItem
            holder = view.getTag() as ViewHolder
        }
        val item = getItem(position)
        // getItem returns Any, so the type check gives a smart cast for reading title.
        if (item is Servercache) {
            holder.tv.text = item.title
        }
        // Listeners are replaced on every bind, because a recycled view still holds the previous
        // position's listener. Each lambda captures this call's position.
        view.setOnClickListener {
            val item = getItem(position) as Servercache
            // server is forced non-null, so a row with a null server throws on tap.
            Constant.serverip = item.server!!
            EventBus.getDefault().post(item)
            EventBus.getDefault().post(LgoinEvent(1))
        }
        holder.btnDelete.setOnClickListener{
            val item = getItem(position) as Servercache
            list.toMutableList().remove(item)
            // A new task is made per tap, because an AsyncTask instance can execute only once.
            // context and mserverResult must be set before execute, since doInBackground
            // dereferences both with !!.
            var serverResult: ServerDelete = ServerDelete()
            serverResult.context = ctx
            serverResult.mserverResult = item
            serverResult.execute()
        }

        return view
    }

    class ServerDelete() : AsyncTask<String, Int, String>() {

        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        var i = 0;
        var mserverResult: Servercache? = null
        override fun onPreExecute() {
            super.onPreExecute()
            Log.d("duke", "开始")
        }

        /**
         * params is ignored; the DAO delete runs on the worker thread, and the fixed "ok" result
         * is not read.
         */
        override fun doInBackground(vararg params: String): String {
            val dao = AppDatabase.getInstance(context!!).servercacheDao()
            dao.delete(mserverResult!!)
            return "ok"
        }


        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
        }

        /**
         * Runs on the main thread after the delete has finished, so TzcachEvent is posted only
         * once the row is gone from the database.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            EventBus.getDefault().post(TzcachEvent())
            UriCommon().Show(context!!, "删除成功")
        }
    }


    /**
     * findViewById runs once per inflated view, here in init, rather than on every bind.
     */
    class ViewHolder(var viewItem: View) {
        var tv: TextView
        var btnDelete: Button
        init {
            tv = viewItem.findViewById<View>(R.id.nodel) as TextView
            btnDelete = viewItem.findViewById<View>(R.id.btnDelete) as Button
        }

    }
}
