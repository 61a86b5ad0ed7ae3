// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (MagicIndicator,
// not on Maven Central): a scrollable row of the adapter's titles with its indicator under them; it marks
// the pager's page as selected and moves the indicator with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final LinearLayout titleRow;
    private final FrameLayout indicatorBox;
    private final List<View> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private int selected = -1;
    private boolean followTouch = true;
    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorBox = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        content.addView(indicatorBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isFollowTouch() {
        return followTouch;
    }

    /** false: the indicator jumps to the selected title instead of sliding with the finger. */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** true: the titles share the navigator's width equally (set before setAdapter). */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleRow.removeAllViews();
        indicatorBox.removeAllViews();
        titles.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleRow.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorBox.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int first = selected < 0 ? 0 : selected;
        selected = -1;
        if (!titles.isEmpty()) {
            onPageSelected(Math.min(first, titles.size() - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            indicator.onPositionDataProvide(titles);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!followTouch) {
            return;
        }
        int count = titles.size();
        if (position + 1 < count && positionOffset > 0) {
            ((IPagerTitleView) titles.get(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) titles.get(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titles.size();
        if (position == selected || position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        selected = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
