package com.galbedex.sm.ui.views.myinfo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.impl.MyFragmentPagerAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.contract.ContactsEditListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 草稿箱：提问草稿、回复草稿；编辑模式下可勾选删除
 */
public class MyDraftBoxActivity extends BaseActivity<BasePresenter> {
    private ViewPager viewPager;
    private View deleteBtn;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean editMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draft_box;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("草稿箱");
        viewPager = (ViewPager) findViewById(R.id.my_draft_box_vp);
        deleteBtn = findViewById(R.id.my_draft_box_delete_btn);
        fragments.add(new MyAskDraftBoxFragment());
        fragments.add(new MyReplyDraftBoxFragment());
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("提问", "回复")));
        ((TabLayout) findViewById(R.id.my_draft_box_tab)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!editMode) return;
                for (Fragment f : fragments) ((ContactsEditListener) f).onEditClick(false);
                onDeleteFinish();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage().onDeleteClick();
            }
        });
        setEditMode(false);
    }

    private ContactsEditListener currentPage() {
        return (ContactsEditListener) fragments.get(viewPager.getCurrentItem());
    }

    private void setEditMode(boolean edit) {
        if (editMode != edit) currentPage().onEditClick(edit);
        editMode = edit;
        deleteBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
        setToolBarRight(edit ? "取消" : "编辑", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
    }

    /**
     * 草稿页删除完成后退出编辑模式
     */
    public void onDeleteFinish() {
        editMode = false;
        deleteBtn.setVisibility(View.GONE);
        setToolBarRight("编辑", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
    }
}
