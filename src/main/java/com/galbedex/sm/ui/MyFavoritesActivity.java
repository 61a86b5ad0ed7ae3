/*
 * Shows the user's favorites as two swipeable tabs, asked questions on page 0 and answers on page
 * 1, each a fragment in a ViewPager. Tapping a header text or swiping changes the page.
 * onPageSelected then restyles both headers, records curPageIndex and relabels the edit button
 * from that page's own edit flag. The edit, select-all and delete buttons act only on the fragment
 * at curPageIndex. A delete_favorites_complete broadcast, registered in onCreate and unregistered
 * in onDestroy, presses the edit button in code to toggle the current page's edit mode.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.ArrayList;

/**
 * 我的收藏界面
 *
 */
public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private Button editBtn;
    private Button selectAllBtn;
    private Button deleteBtn;
    private TextView qus_collect;
    private TextView content_collect;
    private LinearLayout edit;
    private ViewPager vPager;//ViewPager控件

    /**
     * Index of the page on screen, 0 or 1. It starts at 0 and only onPageSelected changes it;
     * every button handler reads it to pick fragment1 or fragment2.
     */
    private int curPageIndex = 0;

    private int userId;//用户id

    /**
     * isEdit belongs to page 0 and isEdit1 to page 1, so each tab keeps its own edit state while
     * the user switches. The shared button's label is rebuilt from the matching flag on every page
     * change.
     */
    private boolean isEdit = false;//是否编辑
    private boolean isEdit1 = false;//是否编辑
    /**
     * Set to true on every select-all press and never reset here, so the fragments only ever
     * receive true.
     */
    private boolean isSelectAll = false;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private DeleteFavoritesReceiver myReceiver;

    //两个TabFragment
    private AskFavoritesFragment fragment1;
    private NewsFavoritesFragment fragment2;

    /**
     * Defaults to 0 when the intent has no isFrom extra, so the edit button stays visible.
     */
    private int isFrom; //为1时不显示编辑按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myfavorites_layout);
        // Is -1 when the starting intent has no userId extra. The value reaches both fragments
        // through their constructors and their argument bundles.
        userId = getIntent().getIntExtra("userId",-1);
        isFrom = getIntent().getIntExtra("isFrom", 0);

        findViewById(R.id.back_btn).setOnClickListener(this);
        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);
        if (isFrom == 1) { //隐藏编辑按钮
            editBtn.setVisibility(View.GONE);
        }
        edit = (LinearLayout) findViewById(R.id.edit);
        selectAllBtn = (Button) findViewById(R.id.selectAllBtn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);

        vPager = (ViewPager) findViewById(R.id.vPager);
        qus_collect = (TextView) findViewById(R.id.qus_collect);
        qus_collect.setOnClickListener(this);
        content_collect = (TextView) findViewById(R.id.content_collect);
        content_collect.setOnClickListener(this);
        vPager.setOnPageChangeListener(this);


        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        // After a restore the pager shows the fragments the manager re-created under the tags
        // FragmentPagerAdapter gives them, so the buttons must act on those.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("userId", userId);
        fragment1 = (AskFavoritesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
        if (fragment1 == null) {
            fragment1 = new AskFavoritesFragment(userId);
            fragment1.setArguments(bundle1);
        }
        fragments.add(fragment1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("userId", userId);
        fragment2 = (NewsFavoritesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        if (fragment2 == null) {
            fragment2 = new NewsFavoritesFragment(userId);
            fragment2.setArguments(bundle2);
        }
        fragments.add(fragment2);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        vPager.setAdapter(adapter);
        // curPageIndex is still 0 here, so the questions tab opens first.
        vPager.setCurrentItem(curPageIndex);

        myReceiver = new DeleteFavoritesReceiver();
        IntentFilter intentFilter = new IntentFilter("delete_favorites_complete");
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.qus_collect ://收藏提问
                vPager.setCurrentItem(0);
                break;

            case R.id.content_collect://收藏解答
                vPager.setCurrentItem(1);
                break;

            case R.id.edit_btn://编辑按钮
                // Toggles only the flag of the page on screen. With page 1 showing, isEdit stays
                // as it was and only isEdit1 and fragment2 change. The label reads 完成 while
                // editing and 编辑 otherwise.
                if (curPageIndex == 0) {
                    if (isEdit) {
                        isEdit = false;
                        editBtn.setText("编辑");
                    } else {
                        isEdit = true;
                        editBtn.setText("完成");
                    }
                    fragment1.isEdit(isEdit);
                } else if(curPageIndex == 1){
                    if (isEdit1) {
                        isEdit1 = false;
                        editBtn.setText("编辑");
                    } else {
                        isEdit1 = true;
                        editBtn.setText("完成");
                    }
                    fragment2.isEdit(isEdit1);
                }
                break;

            case R.id.selectAllBtn://全选按钮
                isSelectAll = true;
                if (curPageIndex == 0) {
                    fragment1.isSelectAll(isSelectAll);
                } else if(curPageIndex == 1){
                    fragment2.isSelectAll(isSelectAll);
                }
                break;

            // Deletion is left to the current page's fragment. The activity only hears of
            // completion through the delete_favorites_complete broadcast.
            case R.id.deleteBtn://批量删除按钮
                if (curPageIndex == 0) {
                    fragment1.delete();
                } else if(curPageIndex == 1){
                    fragment2.delete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The chosen header gets the rounded selected background and the title color. The other
        // header gets white text on a transparent background.
        if (position == 0) {

            qus_collect.setBackgroundResource(R.drawable.collect_left_select_corner);
            qus_collect.setTextColor(getResources().getColor(R.color.public_title_bj));

            content_collect.setTextColor(getResources().getColor(R.color.White));
            content_collect.setBackgroundResource(android.R.color.transparent);

            if (isEdit) {
                editBtn.setText("完成");
            } else {
                editBtn.setText("编辑");
            }

        } else if (position == 1) {
            content_collect.setBackgroundResource(R.drawable.collect_right_select_corner);
            content_collect.setTextColor(getResources().getColor(R.color.public_title_bj));

            qus_collect.setTextColor(getResources().getColor(R.color.White));
            qus_collect.setBackgroundResource(android.R.color.transparent);
            if (isEdit1) {
                editBtn.setText("完成");
            } else {
                editBtn.setText("编辑");
            }

        }
        // Must be stored before any button is pressed again, because onClick decides the target
        // fragment from curPageIndex alone.
        curPageIndex = position;
        vPager.setCurrentItem(curPageIndex);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceiver != null){
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * Handles delete_favorites_complete by running the edit button's click path in code. After a
     * batch delete, the current page's edit flag flips and its fragment is told, exactly as with a
     * user tap. For example, if page 0 was editing, isEdit becomes false and the label returns to
     * 编辑.
     */
    private class DeleteFavoritesReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            editBtn.performClick();
        }
    }
}
