package com.galbedex.sm.me.view.message;

import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.impl.MyFragmentPagerAdapter;
import com.galbedex.sm.me.R;
import com.galbedex.sm.me.view.impl.IMyMessageFragmentImpl;

import java.util.ArrayList;
import java.util.Arrays;

import io.rong.imkit.activity.SmConversationListFragment;

/**
 * 我的消息：通知、提问消息、聊天三页；data 是融云会话列表的 Uri，其 openpage 参数为打开的页
 */
public class MyGlobalMessageActivity extends BaseActivity<BasePresenter> {
    private AppBarLayout appbarLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_global_message;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("我的消息");
        appbarLayout = (AppBarLayout) findViewById(R.id.my_global_message_appbar);
        viewPager = (ViewPager) findViewById(R.id.my_global_message_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.my_global_message_tab);

        Uri uri = getIntent().getData();
        SmConversationListFragment conversationList = new SmConversationListFragment();
        if (uri != null) {
            conversationList.setUri(uri);
        }
        fragments.add(new MyMessageFragment());
        fragments.add(new QuesMessageFragment());
        fragments.add(conversationList);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("通知", "提问", "聊天")));
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);

        String openPage = uri == null ? null : uri.getQueryParameter("openpage");
        if (openPage != null) {
            try {
                viewPager.setCurrentItem(Integer.parseInt(openPage));
            } catch (NumberFormatException ignored) {
            }
        }

        setToolBarRight("全部已读", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment current = fragments.get(viewPager.getCurrentItem());
                if (current instanceof IMyMessageFragmentImpl) {
                    ((IMyMessageFragmentImpl) current).onReadAllMessage();
                }
            }
        });
    }

    public AppBarLayout getAppbarLayout() {
        return appbarLayout;
    }
}
