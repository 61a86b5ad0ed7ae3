package com.galbedex.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.R;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.net.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through pictures (extras of {@link GetPhotoUtil}: images, position). With "select" the
 * user may delete pictures; leaving answers 101 with the kept ones in the bundle "bundle2" under
 * "list", as BaseTakePhotoActivity reads it.
 */
public class ImagePageActivity extends BaseActivity {

    private final ArrayList<String> images = new ArrayList<>();
    private boolean select;
    private ViewPager pager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_image_page;
    }

    @Override
    protected void initViewsAndEvents() {
        String[] extra = getIntent().getStringArrayExtra(GetPhotoUtil.EXTRA_IMAGES);
        if (extra != null) {
            images.addAll(Arrays.asList(extra));
        }
        select = getIntent().getBooleanExtra(GetPhotoUtil.EXTRA_SELECT, false);
        pager = (ViewPager) findViewById(R.id.base_image_pager);
        pager.setAdapter(new ImagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int position = getIntent().getIntExtra(GetPhotoUtil.EXTRA_POSITION, 0);
        pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
        showIndex();
        if (select) {
            setToolBarRight("删除", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
    }

    private void showIndex() {
        setToolBarTitle(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        if (images.isEmpty()) {
            return;
        }
        images.remove(pager.getCurrentItem());
        pager.getAdapter().notifyDataSetChanged();
        if (images.isEmpty()) {
            finish();
        } else {
            showIndex();
        }
    }

    @Override
    public void finish() {
        if (select) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list", images);
            setResult(101, new Intent().putExtra("bundle2", bundle));
        }
        super.finish();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!select) {
                        finish();
                    }
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().load(ImagePageActivity.this, HttpStringUtil.getImageRealUrl(images.get(position)), iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
