/*
 * Shows a swipeable ViewPager of four full-screen guide images, with a row of indicator dots below
 * them. Tapping the start button records a flag through SPUtils and moves on to WelcomeActivity.
 * initViewsAndEvents builds the pages before the dots, because initPoints sizes its dot array from
 * guideViews. onPageSelected keeps the dots in step with the current page and shows the start
 * button only while the last page is selected.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.SPUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private int[] guideImages;
    private List<View> guideViews;
    private ImageView pointImage;
    private ImageView[] pointImages;
    ViewPager viewPager;
    LinearLayout pointLayout;
    TextView startButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViewsAndEvents() {
        setStatusBar(Color.TRANSPARENT);
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        pointLayout = (LinearLayout) findViewById(R.id.guide_ll_point);
        startButton = (TextView) findViewById(R.id.guide_ib_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under "isFirstOpen" in "FirstOpen" before leaving. finish() closes
                // the guide, so pressing back from WelcomeActivity does not return here.
                SPUtils.putBoolean("FirstOpen","isFirstOpen",true);
                startActivity(new Intent(GuideActivity.this,WelcomeActivity.class));
                finish();
            }
        });
        // Order matters: initPoints reads guideViews.size(), and guideViews is still null until
        // initGuideViews has run.
        initGuideViews();
        initPoints();
    }

    /**
     * Creates one dot per page, each with 15px left and right margins. Dot 0 starts highlighted,
     * matching the pager's initial page.
     */
    private void initPoints() {
        pointImages=new ImageView[guideViews.size()];
        int length = guideViews.size();
        for (int i = 0; i < length; i++) {
            pointImage = new ImageView(this);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15, 0, 15, 0);
            pointImage.setLayoutParams(layoutParams);
            pointImages[i] = pointImage;

            if(i==0){
                pointImage.setBackgroundResource(R.drawable.shape_radius);
            }else{
                pointImage.setBackgroundResource(R.drawable.shape_radius_normal);
            }
            pointLayout.addView(pointImages[i]);
        }
    }

    private void initGuideViews(){
        // Everything else is derived from this array's length: four images give four pages, four
        // dots, and a last index of 3.
        guideImages = new int[]{R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_3,R.drawable.guide_4};
        guideViews=new ArrayList<View>();
        // A single LayoutParams instance is shared by every page image.
        LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int guideImage : guideImages) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(mParams);
            view.setBackgroundResource(guideImage);
            guideViews.add(view);

        }
        viewPager.setAdapter(new ViewListPagerAdapter(guideViews));
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        int length = guideImages.length;
        for(int j = 0; j<length; j++)
        {
            pointImages[i].setBackgroundResource(R.drawable.shape_radius);
            if(i != j)
            {
                pointImages[j].setBackgroundResource(R.drawable.shape_radius_normal);
            }
        }
        // With four images the button appears only on index 3; every other page hides it with
        // GONE, so it takes no layout space.
        if (i==guideImages.length-1){
            startButton.setVisibility(View.VISIBLE);
        }else{
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
