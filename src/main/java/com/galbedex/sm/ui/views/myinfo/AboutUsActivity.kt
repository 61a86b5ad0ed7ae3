/*
 * Shows the app's about screen: the version name, plus a list of rows for checking updates,
 * opening the official Weibo page, rating the app in a market and sharing. init fills the toolbar
 * and version text, then installs a DataAdapter built from getDataSource2(false). It also starts
 * an update check that swaps in an adapter built with a badge when a new version is found.
 * DataAdapter reads each row's "item" and "badge" map entries and gives each row a click listener
 * that acts according to its position. One SocialShareDialog instance is passed to every adapter.
 */
package com.galbedex.sm.ui.views.myinfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.mcxiaoke.packer.helper.PackerNg
import com.galbedex.base.config.BaseConfig
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.widget.dialog.SmDefaultDialog
import com.galbedex.base.views.widget.dialog.SocialShareDialog
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration
import com.galbedex.comment.util.AppUtil
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SmUpdateJson
import com.galbedex.sm.ui.util.AppInstallHelper
import com.galbedex.update.SmUpdateManager

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<BasePresenter<IBaseView>>() {
    private var backBtn: ImageButton? = null
    private var titleText: TextView? = null
    private var listView: RecyclerView? = null
    /**
     * Created on first access. init touches it immediately, so all adapters later receive this
     * same instance.
     */
    private val sharePopupWindow by lazy { SocialShareDialog(this) }

    override fun getLayoutId(): Int {
        return R.layout.about
    }

    override fun initViewsAndEvents() {
        init()
        setListener()
    }

    private fun init() {
        // This first access creates the dialog before any adapter gets a reference to it.
        sharePopupWindow.getShareInfoByShareKind(5, 6)
        backBtn = findViewById(R.id.toolbar_left_ib) as ImageButton?
        titleText = findViewById(R.id.tv_topbar_title) as TextView?
        titleText!!.text = resources.getString(R.string.about_us_title)
        findViewById<View>(R.id.toolbar_right_ib)!!.visibility = View.GONE
        listView = findViewById(R.id.about_list) as RecyclerView?
        listView?.layoutManager = LinearLayoutManager(this)
        listView?.setHasFixedSize(true)
        listView?.isNestedScrollingEnabled = false
        //设置分割线
        listView?.addItemDecoration(RecyclerViewItemDecoration(this, 0, R.color.line_dd, 1))
        val view = findViewById<TextView>(R.id.tv_version_name)!!
        val string: String = resources.getString(R.string.version_name)
        // If the version name is empty, the layout's own text for tv_version_name stays unchanged.
        if (!TextUtils.isEmpty(AppUtil.getAppVersionName(this))) {
            val s = String.format(string, AppUtil.getAppVersionName(this))
            view.text = s
        }
        // This check can replace the no-badge adapter installed below with a badged one once a
        // newer version is reported.
        initVersionUpdateInfo()
        val adapter = DataAdapter(this, getDataSource2(false))
        adapter.sharePopupWindow = sharePopupWindow
        listView!!.adapter = adapter
    }

    private fun setListener() {
        backBtn!!.setOnClickListener { finish() }
        val copyRight = findViewById<View>(R.id.about_copy_right)!!
        copyRight.setOnClickListener {
            // PackerNg reads the channel written into the package and falls back to "360" when
            // none is present.
            Toast.makeText(this@AboutUsActivity, PackerNg.getMarket(this@AboutUsActivity, "360"),Toast.LENGTH_SHORT).show()
        }
    }

    private fun initVersionUpdateInfo() {
        SmUpdateManager.getInstance().checkSmUpdate(this, false, false,
                object : SmUpdateManager.OnPassUpdateCheckListener {
                    override fun onPass() {
                    }

                    // Rebuilds the whole list so that row 0 carries the ic_version_update_tag
                    // badge; the update payload itself is not used.
                    override fun onNewVersion(update: SmUpdateJson?) {
                        val adapter = DataAdapter(this@AboutUsActivity, getDataSource2(true))
                        adapter.sharePopupWindow = sharePopupWindow
                        listView!!.adapter = adapter
                    }

                    override fun onUpdating() {
                    }

                })
    }


    /**
     * Every map in data must hold a String under "item" and an Int under "badge", as
     * getDataSource2 produces; the casts in onBindViewHolder fail otherwise.
     */
    internal class DataAdapter(val context: Context, val data: List<Map<String, Any>>) : RecyclerView.Adapter<DataAdapter.MyViewHolder>() {

        /**
         * Left null until the activity assigns it; while it is null, the share branches do nothing
         * because of the safe call.
         */
        var sharePopupWindow: SocialShareDialog? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.simple_list_item_1, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val map = data[position]
            holder?.textTv?.text = map["item"] as String
            // Rows without a badge pass 0 here rather than a drawable id.
            holder?.iv?.setImageResource(map["badge"] as Int)
            // A fresh listener is created on every bind and captures the position from that bind.
            holder?.itemView?.setOnClickListener(ViewOnClickListener(context, position))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewOnClickListener(val context: Context, val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                // These positions must match the row order in getDataSource2. Rows are: 0 update
                // check, 1 Weibo, then 2 rating (or share) and 3 share.
                when (position) {
                    // A manual check. The listener only overrides onPass, so the user sees an
                    // "already the newest version" toast when nothing new exists.
                    0 ->
                        SmUpdateManager.getInstance().checkSmUpdate(context, false, true,
                                object : SmUpdateManager.SimpleOnPassUpdateCheckListener() {
                                    override fun onPass() {
                                        Toast.makeText(context, "当前是最新版本", Toast.LENGTH_SHORT).show()
                                    }
                                })
                    // If the Weibo app is missing, the user is asked to install it; otherwise its
                    // profile page is opened through its own URI scheme.
                    1 ->
                        if (!AppUtil.isAppInstalled(context, "com.sina.weibo")) {
                            AppInstallHelper.showWeiboMissingDialog(context)
                        } else {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("sinaweibo://userinfo?uid=1000000001")
                            context.startActivity(intent)
                        }
                    // With IS_MAKEOVER true, getDataSource2 drops the rating row, giving 3 rows.
                    // Position 2 is then "share", so the share dialog opens. With it false there
                    // are 4 rows, and position 2 is the rating row.
                    2 -> if (BaseConfig.IS_MAKEOVER) sharePopupWindow?.show() else {
                        try {
                            // If no app handles the market: URI, startActivity throws, and the
                            // catch block shows a dialog saying no app market exists.
                            val uri = Uri.parse("market://details?id=" + context.packageName)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            SmDefaultDialog.Builder(context)
                                    .setMessage("您设备上没有应用市场，无法进行评价")
                                    .showPositiveButton(false).setNegativeButton("取消", null).show()
                        }
                    }
                    // This row exists only when IS_MAKEOVER is false, because the list then has
                    // four rows.
                    3 -> sharePopupWindow?.show()
                }
            }
        }

        /**
         * Looks up the title and badge views once per holder, so binding does not search the view
         * tree again.
         */
        class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val textTv: TextView? = view.findViewById(R.id.item_title) as TextView?
            val iv: ImageView? = view.findViewById(R.id.badge) as ImageView?
        }
    }

    /**
     * Builds the rows in the fixed order the click handler relies on. Passing true adds the update
     * badge to the first row only.
     */
    fun getDataSource2(badge: Boolean): List<Map<String, Any>> {
        val data = ArrayList<Map<String, Any>>()
        var map: MutableMap<String, Any> = ArrayMap()
        map.put("item", "检查新版本")
        map.put("badge", if(badge) R.drawable.ic_version_update_tag else 0)
        data.add(map)
        map = ArrayMap()
        map.put("item", "官方微博")
        map.put("badge", 0)
        data.add(map)
        // Leaving this row out shifts "share" from position 3 to position 2.
        if (!BaseConfig.IS_MAKEOVER) {
            map = ArrayMap()
            map.put("item", "给个好评")
            map.put("badge", 0)
            data.add(map)
        }
        map = ArrayMap()
        map.put("item", "分享给更多人")
        map.put("badge", 0)
        data.add(map)
        return data
    }
}
