package com.galbedex.sm.ui.views.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galbedex.sm.db.entity.SelfTestMainJson
import java.util.ArrayList

/**
 * One MainProductionFragment a product type of the home page, in the order of commodittitlelist.
 * The first page gets the products the home data already holds; the others load their own.
 */
class ProductionPagerAdapter(private val mFragment: Fragment, private val json: SelfTestMainJson?, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = json?.commodittitlelist?.size ?: 0

    override fun getItem(position: Int): Fragment {
        val fragment = MainProductionFragment()
        val bundle = Bundle()
        bundle.putInt("tid", json?.commodittitlelist?.get(position)?.tid ?: 0)
        val first = json?.commoditlist
        if (position == 0 && first != null) {
            bundle.putParcelableArrayList("data", ArrayList(first))
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? = json?.commodittitlelist?.get(position)?.title
}
