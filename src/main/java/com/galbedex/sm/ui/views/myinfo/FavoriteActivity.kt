/*
 * Shows a user's favorites in three swipeable tabs, each holding a FavoriteFragment built from a
 * type code and the uid taken from the launching intent. initViewsAndEvents reads the uid before
 * it sets the pager adapter, because getItem reads the uid when it creates each fragment. Linking
 * the tab layout to the pager last lets the tabs take their titles from getPageTitle.
 */
package com.galbedex.sm.ui.views.myinfo

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.galbedex.base.bindView
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.sm.R

class FavoriteActivity : BaseActivity<BasePresenter<IBaseView>>() {

    val mViewPager: ViewPager by bindView(R.id.favorite_vp)
    val mTabLayout: TabLayout by bindView(R.id.favorite_tab_layout)

    var uid: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite
    }

    override fun initViewsAndEvents() {
        setAnalyze(false)
        setToolBarBack(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        setToolBarTitle("我的收藏")
        // Falls back to 0 when the launching intent carries no uid extra.
        uid = intent.getIntExtra("uid", 0)
        // With only three pages, a limit of 3 keeps every fragment alive while the user swipes
        // between tabs.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // Favorite type codes do not follow the tab order
            override fun getItem(position: Int): Fragment {
                when (position) {
                    0 -> return FavoriteFragment.newInstance(1, uid)
                    1 -> return FavoriteFragment.newInstance(3, uid)
                    else -> return FavoriteFragment.newInstance(2, uid)
                }
            }

            override fun getCount(): Int {
                return 3
            }

            // Positions outside 0 to 2 get an empty title.
            override fun getPageTitle(position: Int): CharSequence {
                var pageTtile = ""
                when (position) {
                    0 -> pageTtile = "提问"
                    1 -> pageTtile = "趣味测试"
                    2 -> pageTtile = "资讯"
                }
                return pageTtile
            }
        }
        mTabLayout.setupWithViewPager(mViewPager)
    }
}
