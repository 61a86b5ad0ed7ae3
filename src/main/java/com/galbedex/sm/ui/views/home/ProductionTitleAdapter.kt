package com.galbedex.sm.ui.views.home

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import com.galbedex.sm.R
import com.galbedex.sm.db.entity.SelfTestMainJson
import com.galbedex.sm.ui.views.widget.SmColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The product type tabs of the home page; a tap on a tab shows its page in the fragment's pager.
 */
class ProductionTitleAdapter(private val mFragment: MainSelectionFragment, private val json: SelfTestMainJson?, private val indicator: MagicIndicator?) : CommonNavigatorAdapter() {

    override fun getCount(): Int = json?.commodittitlelist?.size ?: 0

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = SmColorTransitionPagerTitleView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.normalColor = ContextCompat.getColor(context, R.color.text_99)
        view.selectedColor = ContextCompat.getColor(context, R.color.text_33)
        view.text = json?.commodittitlelist?.get(index)?.title
        view.setOnClickListener {
            indicator?.onPageSelected(index)
            mFragment.vp?.currentItem = index
        }
        return view
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val lineIndicator = LinePagerIndicator(context)
        lineIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        lineIndicator.setColors(ContextCompat.getColor(context, R.color.app_main_color))
        return lineIndicator
    }
}
