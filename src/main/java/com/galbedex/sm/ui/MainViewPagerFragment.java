/*
 * Shows a five-page tab screen. onCreateView inflates the tab layout and builds a pager over five
 * child fragments. It opens the pager at the page index passed through newInstance, or at 2 when
 * none is given. Each tab's radio button and the container around it share one click handler,
 * onClick, which moves the pager without animation and then has setCheckRadio mark only that tab's
 * button. The order in which fragments are added to views fixes the page numbers that onClick and
 * the arguments use. The host activity must be a MainFragmentActivity, because onAttach casts it.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.adapter.ViewPagerAdapter;
import com.galbedex.sm.ui.util.lazyfragment.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    /**
     * Key under which newInstance stores the starting page and onCreateView reads it back.
     */
    private static final String PAGE_INDEX_BUNDLE_KEY_NAME = "pageIndex";
    private MainFragmentActivity mainFragmentActivity;
    private ViewPager viewPager;
    /**
     * Child fragments in page order: index 0 is the self-testing tab and index 2, the default, is
     * the home page.
     */
    private List<Fragment> views;

    private RadioButton firstTab;
    private RadioButton secondTab;
    private RadioButton thirdTab;
    private RadioButton fourthTab;
    private RadioButton fifthTab;

    /**
     * The framework recreates the fragment through this no-argument constructor, so the starting
     * page has to travel through newInstance and the arguments.
     */
    public MainViewPagerFragment() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler that this callback did not consume the message.
        return false;
    }

    /**
     * 创建一个跳转到指定页码的MainViewPagerFragment
     *
     * @param pageIndex 页码
     * @return MainViewPagerFragment
     */
    public static MainViewPagerFragment newInstance(int pageIndex) {
        MainViewPagerFragment fragment = new MainViewPagerFragment();
        // The page goes into the fragment arguments rather than a field, since arguments are kept
        // when the framework recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_INDEX_BUNDLE_KEY_NAME, pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is of any other type.
        mainFragmentActivity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        firstTab = (RadioButton) view.findViewById(R.id.first_tab);
        secondTab = (RadioButton) view.findViewById(R.id.second_tab);
        thirdTab = (RadioButton) view.findViewById(R.id.third_tab);
        fourthTab = (RadioButton) view.findViewById(R.id.fourth_tab);
        fifthTab = (RadioButton) view.findViewById(R.id.fifth_tab);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);
        fifthTab.setOnClickListener(this);
        // The containers around each button get the same listener, so a tap on either part of a
        // tab reaches the same case in onClick.
        view.findViewById(R.id.first_tab_linear).setOnClickListener(this);
        view.findViewById(R.id.second_tab_linear).setOnClickListener(this);
        view.findViewById(R.id.third_tab_linear).setOnClickListener(this);
        view.findViewById(R.id.fourth_tab_linear).setOnClickListener(this);
        view.findViewById(R.id.fifth_tab_linear).setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        views = new ArrayList<Fragment>();
        views.add(new NewSelfTestingTabFragment());
        views.add(new StarsignTarotMainTabFragment());
        views.add(new HomePageFragment());
        views.add(new ActivityShareTabFragment());
        views.add(new RankingActivity.RankingFragment());
        // Scrolling is switched off on the custom pager; in the code shown, pages change only
        // through setCurrentItem calls.
        viewPager.setCanScroll(false);
        // Four equals the number of pages besides the current one among the five in views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPrepareNumber(0);
        // The child fragment manager is used because these pages are nested inside this fragment.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), views));
        // Without a page argument the pager opens at index 2, the third tab, HomePageFragment;
        // newInstance(4), for example, opens the ranking fragment instead.
        int pageIndex = 2;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(PAGE_INDEX_BUNDLE_KEY_NAME))
            pageIndex = bundle.getInt(PAGE_INDEX_BUNDLE_KEY_NAME, 2);
        // Passing false jumps straight to the page without a slide animation.
        viewPager.setCurrentItem(pageIndex, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case pairs a button id with its container id and sends both to the same page index.
        switch (v.getId()) {
            case R.id.first_tab_linear:
            case R.id.first_tab:
                viewPager.setCurrentItem(0, false);
                setCheckRadio(0);
                break;
            case R.id.second_tab_linear:
            case R.id.second_tab:
                viewPager.setCurrentItem(1, false);
                setCheckRadio(1);
                break;
            case R.id.third_tab_linear:
            case R.id.third_tab:
                viewPager.setCurrentItem(2, false);
                setCheckRadio(2);
                break;
            case R.id.fourth_tab_linear:
            case R.id.fourth_tab:
                viewPager.setCurrentItem(3, false);
                setCheckRadio(3);
                break;
            case R.id.fifth_tab_linear:
            case R.id.fifth_tab:
                viewPager.setCurrentItem(4, false);
                setCheckRadio(4);
                break;
        }
    }

    /**
     * All five buttons are cleared first, so exactly one ends up checked for an index from 0 to 4;
     * any other index leaves none checked.
     */
    private void setCheckRadio(int index) {
        firstTab.setChecked(false);
        secondTab.setChecked(false);
        thirdTab.setChecked(false);
        fourthTab.setChecked(false);
        fifthTab.setChecked(false);
        switch (index) {
            case 0:
                firstTab.setChecked(true);
                break;
            case 1:
                secondTab.setChecked(true);
                break;
            case 2:
                thirdTab.setChecked(true);
                break;
            case 3:
                fourthTab.setChecked(true);
                break;
            case 4:
                fifthTab.setChecked(true);
                break;
        }
    }
}
