/*
 * Shows a list of image URLs as full-width image tiles in a RecyclerView, with an optional cap on
 * how many tiles appear. A secondary constructor takes the host Fragment or Activity; the host is
 * used both to load images and to open the full-screen viewer. When a tile is bound, its image
 * loads through ImageLoader, and a click opens GetPhotoUtil's viewer with every URL and the tapped
 * index. A Fragment host is used ahead of an Activity host.
 */
package com.galbedex.base.views.widget.rv

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galbedex.base.R
import com.galbedex.base.util.GetPhotoUtil
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.net.loader.ImageLoader
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

class PhotoInsideItemAdapter() : BaseRVAdapter<String>() {

    //activity or Fragment
    var mContext: Context? = null
    var mActivity: Activity? = null
    var mFragment: Fragment? = null

    /**
     * With -1 as the starting value, no cap applies until setImageItemCount is called.
     */
    private var _itemCount = -1

    init {
        // The footer is hidden at construction, so only image rows appear.
        unShowFooterView()
    }

    constructor(fragment: Fragment?) : this() {
        this.mFragment = fragment
        // With a null fragment, both the fragment and the context stay null.
        this.mContext = fragment?.context
    }

    constructor(activity: Activity?) : this() {
        this.mActivity = activity
        this.mContext = activity
    }

    fun setImageItemCount(count: Int) {
        _itemCount = count
    }

    override fun getItemCount(): Int {
        // Example: a cap of 3 with 5 URLs shows 3 rows. A cap of 3 with 2 URLs falls back to the
        // base adapter's count.
        return if (_itemCount >= 0 && data.size >= _itemCount) _itemCount else super.getItemCount()
    }

    override fun onCreateItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(group?.context)
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // adjustViewBounds together with WRAP_CONTENT height lets each tile take its height from
        // the image's aspect ratio at full width.
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return SparseArrayViewHolder(imageView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int, viewType: Int) {
        val imageView = holder?.itemView as ImageView

        // Positions past the last URL are hidden with GONE, covering a base count larger than
        // data.
        if (dataPosition > data.size - 1) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            // The URL array is copied when the tile is bound, so the viewer gets the list as it
            // was then, even if data changes later.
            val url = Array(data.size) { data[it] }
            if (mFragment != null) {
                ImageLoader.getInstance()
                        .load(mFragment, HttpStringUtil.getImageRealUrl(data[dataPosition]), imageView, R.drawable.icon_default)
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The click casts the host to RxFragment, so a plain Fragment host throws
                        // here. If neither host was given, nothing loads and no click is set.
                        GetPhotoUtil.openImagesShower(mFragment as RxFragment, url, dataPosition)
                    }

                })
            } else if (mActivity != null) {
                ImageLoader.getInstance()
                        .load(mActivity, HttpStringUtil.getImageRealUrl(data[dataPosition]), imageView, R.drawable.icon_default)
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This overload takes the index before the URLs, and the host must be an
                        // RxAppCompatActivity or the cast fails.
                        GetPhotoUtil.openImagesShower(mActivity as RxAppCompatActivity, dataPosition, url)

                    }

                })
            }
        }
    }
}
