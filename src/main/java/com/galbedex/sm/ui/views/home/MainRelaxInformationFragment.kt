/*
 * Shows a paged list of SmAskQuestionJson items that MainRelaxInfoPresenter loads. The first time
 * the fragment becomes visible it asks for page one from cache and network; later pages come from
 * the network only. Results arrive in onInfoListResult, which creates the adapter on first use,
 * clears the list for the first page and appends the rows. DataAdapter picks one of three row
 * layouts per item from its video URL and its photo count. Tapping a row opens a detail activity
 * with the item packed into a Bundle under "sm_bundle".
 */
package com.galbedex.sm.ui.views.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.galbedex.base.bindView
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.util.annotation.Presenter
import com.galbedex.base.views.base.BaseLazyListFragment
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener
import com.galbedex.base.views.utils.CommentUISetUtil
import com.galbedex.base.views.widget.OutsideClickGridView
import com.galbedex.base.views.widget.SquareImageView
import com.galbedex.base.views.widget.rv.BaseRVAdapter
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.R
import com.galbedex.sm.presenter.MainRelaxInfoPresenter
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.module.quesnews.listener.QuesPageListener
import com.galbedex.sm.module.quesnews.news.InformationActivity
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity
import com.galbedex.sm.ui.contract.RelaxInformationView

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.Locale

@Presenter(MainRelaxInfoPresenter::class)
class MainRelaxInformationFragment : BaseLazyListFragment<MainRelaxInfoPresenter>(),

    QuesPageListener, RelaxInformationView {



    /**
     * Looked up from R.id.recycler_view in fragment_base_list; it serves as the base class's list
     * and as the scroll target in onRefresh.
     */
    val list_Rv by bindView<RecyclerView>(R.id.recycler_view)

    override fun onCurrentItemChanged(page: Int) {

    }

    /**
     * Scrolls back to the first row before starting the pull-to-refresh, so the refresh header is
     * visible; if rootView is null only the scroll happens.
     */
    override fun onRefresh() {
        list_Rv.scrollToPosition(0)
        rootView?.findViewById<PtrFrameLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_base_list

    override fun getRecyclerView(): RecyclerView? {
       return list_Rv
    }

    /**
     * Hands the pull-to-refresh container to the base class; a null rootView passes null through.
     */
    override fun initViewsAndEvents(rootView: View?) {
        val ptrFrameLayout = rootView?.findViewById<PtrFrameLayout>(R.id.refresh_layout)
        setPtrFrameLayout(ptrFrameLayout)
    }


    /**
     * A missing login user is sent as user id 0, so anonymous users still get data.
     */
    override fun onFirstUserVisible() {
        val userId = loginUser?.userId ?: 0
        presenter.loadDataFromCacheAndNet(userId,defaultPageOne)
    }
    /**
     * Requests for any page after the first go to the network only, with the same user id 0
     * fallback.
     */
    override fun loadData(page: Int) {
        val userId = loginUser?.userId ?: 0
        presenter.loadDataFromNet(userId,page)
    }


    /**
     * Factory passed to initRecyclerViewOrListView; the adapter keeps this fragment so it can
     * start activities and load images in the fragment's scope.
     */
    val adapterListener: SimpleOnCreateListAdapterListener = object :  SimpleOnCreateListAdapterListener() {
        override fun onCreateRecyclerViewAdapter() = DataAdapter(this@MainRelaxInformationFragment)
    }

    /**
     * The adapter is built only when it is still null, so the list is set up on the first result.
     * For page defaultPageOne or lower the old rows are cleared, so a refresh replaces the list
     * while later pages append to it.
     */
    override fun onInfoListResult(list: List<SmAskQuestionJson>?) {
        if(adapter == null){
            initRecyclerViewOrListView(adapterListener)
        }
        if(nowPage <= defaultPageOne){
            adapter?.clearData()

        }
        adapter?.addDataList(list)

    }

    /**
     * Maps each item to TYPE_VIDEO, TYPE_TEXT or TYPE_TEXT_2 and binds a different layout and
     * click behaviour for each.
     */
    class DataAdapter(var mFragment: Fragment) :
        BaseRVAdapter<SmAskQuestionJson>() {


        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Every view type other than TYPE_VIDEO and TYPE_TEXT_2, which in practice means
            // TYPE_TEXT, uses the video-text layout.
            val view = when(viewType){
                TYPE_VIDEO ->{
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.fragment_relax_video_item, parent, false)
                }
                TYPE_TEXT_2 ->{
                    LayoutInflater.from(parent?.context)
                            .inflate(R.layout.fragment_relax_text_item_type2, parent, false)
                }else -> {
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.fragment_relax_video_text_item, parent, false)
                }
            }

            return SparseArrayViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int, viewType: Int) {
            holder as SparseArrayViewHolder
            val data = getData()[dataPosition]
            // Shared tap handler: kind 13 opens VideoDetailActivity and any other kind opens
            // InformationActivity. Both get the item under "data" and its id under
            // "smAskQuestionId", wrapped in a bundle under "sm_bundle". The video and grid rows
            // use this handler; the single-picture row sets its own.
            val listener = object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent: Intent
                    val bundle = Bundle()
                    if (data.kind == 13) {
                        intent = Intent(mFragment.context, VideoDetailActivity::class.java)
                        bundle.putSerializable("data", data)
                        bundle.putInt("smAskQuestionId", data.smAskQuestionId)
                    }else{
                        intent = Intent(mFragment.context, InformationActivity::class.java)
                        bundle.putSerializable("data", data)
                        bundle.putInt("smAskQuestionId", data.smAskQuestionId)
                    }

                    intent.putExtra("sm_bundle", bundle)
                    mFragment.startActivity(intent)
                }
            }

            when(viewType){
                TYPE_TEXT_2->{
                    // Null look and reply counts show as 0.
                    holder.setText(R.id.sub_test_look,(data.lookCount ?: 0).toString()+"")
                            .setText(R.id.sub_test_comment,(data.replyCount ?: 0).toString()+"")
                    val textView = holder.getView(R.id.sub_test_title) as TextView
                    // When askTitle is empty, the question description takes its place as the
                    // title.
                    if(TextUtils.isEmpty(data.askTitle)){
                        textView.text=data.queDes
                    }else
                        textView.text = data.askTitle

                    val imageView = holder.getView(R.id.sub_test_pic) as ImageView
                    // photoUrls is preferred over photoUrl, and entries are '#'-separated; for
                    // "a.jpg#b.jpg" only "a.jpg" is loaded. An empty string splits to one empty
                    // entry, so get(0) still returns a value.
                    val str = if(!TextUtils.isEmpty(data?.photoUrls)) data.photoUrls else data?.photoUrl ?: ""
                    val split = str?.split("#")
                    ImageLoader.getInstance().load(mFragment,HttpStringUtil.getImageRealUrl(split?.get(0)), imageView, R.drawable.icon_default)
                    // This row always opens InformationActivity, whatever the item's kind.
                    holder.itemView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View){
                            val inforIntent = Intent(mFragment.context, InformationActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("smAskQuestionId", data.smAskQuestionId)
                            bundle.putSerializable("data", data)
                            inforIntent.putExtra("sm_bundle", bundle)

                            mFragment.startActivity(inforIntent)
                        }

                    })
                }
                TYPE_VIDEO ->{
                    // The thumbnail uses only the first '#' entry of photoUrl; photoUrls is
                    // ignored for videos.
                    val str = data.photoUrl?.split("#")?.get(0) ?: ""
                    ImageLoader.getInstance().load(mFragment,HttpStringUtil.getImageRealUrl(str), holder.getView(R.id.relax_video_img) as ImageView, R.drawable.icon_default_horizontal)
                    // The uploader avatar goes through loadCircleHead with the line_dd colour and
                    // 1dp converted to pixels for this screen.
                    ImageLoader.getInstance().loadCircleHead(mFragment, HttpStringUtil.getImageRealUrl(data.userHeadUrl), holder.getView(R.id.relax_video_head) as ImageView, R.color.line_dd, ScreenUtils.dp2px(mFragment.context,1f))

                    holder.setText(R.id.relax_video_title, data.askTitle)
                            .setText(R.id.relax_video_name, data.userName)
                            .setText(R.id.relax_video_time, data.videoLength)
                            .setText(R.id.relax_video_play_count, String.format(Locale.CHINESE, mFragment.resources.getString(R.string.relax_video_play),data.lookCount ?: 0))
                            .setText(R.id.relax_video_comment_count, (data.replyCount ?: 0).toString())
                            .setText(R.id.relax_video_share_count, (data.shareCount ?: 0).toString())
                    holder.itemView.setOnClickListener(listener)
                }
                TYPE_TEXT->{
                    val rv = holder.getView(R.id.relax_video_text_rv) as OutsideClickGridView
                    val str = if(!TextUtils.isEmpty(data?.photoUrls)) data.photoUrls else data?.photoUrl ?: ""
                    rv.setOnTouchInvalidPositionListener { false }
                    // Every photo entry goes into the grid, and the count passed along equals the
                    // number of '#'-separated entries.
                    val split = str?.split("#")

                    // a tap on any photo opens the same detail page as the item itself
                    CommentUISetUtil.initPhotoItemAdapter(
                            mFragment,
                            rv,
                            split,
                            split?.size ?: 0,
                            AdapterView.OnItemClickListener { _, view, _, _ -> listener.onClick(view) },
                            SquareImageView.HeightType.TYPE_2_1)

                    // The read count fills the relax_video_text_read resource, with 0 used when
                    // the count is null.
                    holder.setText(R.id.relax_video_text_title, data.askTitle)
                            .setText(R.id.relax_video_text_tip, data.typeName)
                            .setText(R.id.relax_video_text_read_count, String.format(Locale.CHINA, mFragment.resources.getString(R.string.relax_video_text_read),data.lookCount ?: 0))

                    holder.itemView.setOnClickListener(listener)
                }

            }
        }

        /**
         * Decides the row type. A non-empty videoUrl gives TYPE_VIDEO. Otherwise the photos are
         * split on '#': "a#b" has 2 entries and gives TYPE_TEXT, while "a", or no photo at all,
         * gives TYPE_TEXT_2. onCreateItemViewHolder and onBindItemViewHolder depend on this
         * choice.
         */
        override fun getRealItemType(positionWithoutHeader: Int):Int{
            val json = getData()[positionWithoutHeader]
            if(TextUtils.isEmpty(json?.videoUrl)){
                val json = getData()[positionWithoutHeader]
                val str =if(!TextUtils.isEmpty(json?.photoUrls)) json?.photoUrls else json?.photoUrl ?: ""
                val split = str?.split("#")
                if((split?.size ?: 0) > 1){
                    return TYPE_TEXT
                }else{
                    return TYPE_TEXT_2
                }

            }else{
                return TYPE_VIDEO
            }
        }

        /**
         * View type ids for RecyclerView; they must stay distinct, because onCreateItemViewHolder
         * and onBindItemViewHolder switch on them.
         */
        companion object {
            val TYPE_VIDEO = 2
            val TYPE_TEXT = 1
            val TYPE_TEXT_2 = 3
        }
    }


}
