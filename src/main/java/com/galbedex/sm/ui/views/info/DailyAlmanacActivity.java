/*
 * Shows a swipeable run of almanac day pages. The activity reads a parcelable list of HuangliJson
 * entries and a start index from its extras, and feeds them to a state pager adapter. For each
 * position the adapter builds a DailyAlmanacFragment carrying one entry in its arguments. The
 * fragment reads the entry in onCreate and copies its fields into text views when its view is
 * built.
 */
package com.galbedex.sm.ui.views.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.HuangliJson;

import java.util.List;

public class DailyAlmanacActivity extends BaseActivity {
  /**
   * Callers must put a parcelable ArrayList under ARG_HUANGLI and an int page index under
   * ARG_SELECT.
   */
  public static final String ARG_HUANGLI = "huangli";
  public static final String ARG_SELECT = "select";
  private ViewPager viewPager;
  private List<HuangliJson> huangliJsonList;
  private int selectLocation;

  @Override
  public int getLayoutId() {
    return R.layout.activity_daily_almanac;
  }

  @Override
  protected void initViewsAndEvents() {
    Bundle bundle = getIntent().getExtras();
    huangliJsonList = bundle.getParcelableArrayList(ARG_HUANGLI);
    // getInt returns 0 when the key is missing, so the first page is shown.
    selectLocation = bundle.getInt(ARG_SELECT);
    setToolBarTitle("中国黄历");
    setToolBarBack(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    viewPager = findViewById(R.id.view_pager);
    AlmanacPagerAdapter almanacPagerAdapter = new AlmanacPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(almanacPagerAdapter);
    // Called after setAdapter so the index is checked against the list size. With 5 entries and
    // select 2, the third page opens, and ViewPager clamps indexes beyond the range.
    viewPager.setCurrentItem(selectLocation);
  }

  /**
   * Pages that leave the screen are destroyed and rebuilt through getItem, so each call must build
   * a fresh fragment.
   */
  private class AlmanacPagerAdapter extends FragmentStatePagerAdapter {
    public AlmanacPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      if (huangliJsonList != null) {
        return DailyAlmanacFragment.newInstance(huangliJsonList.get(position));
      }
      // Reached only when the list is null, and then getCount is 0, so the pager never asks for an
      // item.
      return null;
    }

    @Override
    public int getCount() {
      return huangliJsonList != null ? huangliJsonList.size() : 0;
    }
  }

  public static class DailyAlmanacFragment extends Fragment {

    private HuangliJson huangliJson;

    /**
     * The entry travels in the arguments bundle, so the fragment can be recreated by the framework
     * through its no-argument constructor.
     */
    public static DailyAlmanacFragment newInstance(HuangliJson huangliJson) {
      Bundle args = new Bundle();
      args.putParcelable("HuangliJson", huangliJson);
      DailyAlmanacFragment fragment = new DailyAlmanacFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      huangliJson = getArguments().getParcelable("HuangliJson");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_daily_almanac, container, false);
      // If any step throws, for example because huangliJson is null or a field has no '#', the
      // views from that step on keep their layout text and the view is still returned.
      try {
        TextView view_gongliriqi = view.findViewById(R.id.tv_gongliriqi);
        view_gongliriqi.setText(huangliJson.getGongliriqi());

        TextView view_nongliriqi = view.findViewById(R.id.tv_nongliriqi);
        view_nongliriqi.setText(huangliJson.getNongliriqi());

        TextView view_nongliace = view.findViewById(R.id.tv_nonglinianyueri);
        view_nongliace.setText(huangliJson.getNonglinianyueri());
        TextView view_nonglinianyueri = view.findViewById(R.id.tv_nonglinianyueri);
        view_nonglinianyueri.setText(huangliJson.getNonglinianyueri());

        TextView view_yi = view.findViewById(R.id.tv_yi);
        // These fields hold '#'-separated text, and only the part after the first '#' is shown:
        // "a#b" shows "b".
        view_yi.setText(huangliJson.getYi().split("#")[1]);

        TextView view_ji = view.findViewById(R.id.tv_ji);
        view_ji.setText(huangliJson.getJi().split("#")[1]);

        TextView view_chongsha = view.findViewById(R.id.tv_chongsha);
        view_chongsha.setText(huangliJson.getChongsha().split("#")[1]);

        TextView view_wuxing = view.findViewById(R.id.tv_wuxing);
        view_wuxing.setText(huangliJson.getWuxing().split("#")[1]);

        TextView view_xingxiu = view.findViewById(R.id.tv_xingxiu);
        view_xingxiu.setText(huangliJson.getXingxiu().split("#")[1]);

        TextView view_taishen = view.findViewById(R.id.tv_taishen);
        view_taishen.setText(huangliJson.getTaishen().split("#")[1]);

        TextView view_pengzu = view.findViewById(R.id.tv_pengzu);
        view_pengzu.setText(huangliJson.getPengzu().split("#")[1]);

        // The zhushen field carries two values, so "a#b#c" fills the first view with "b" and the
        // second with "c".
        TextView select1 = view.findViewById(R.id.tv_zhushen1);
        select1.setText(huangliJson.getZhushen().split("#")[1]);
        TextView select2 = view.findViewById(R.id.tv_zhushen2);
        select2.setText(huangliJson.getZhushen().split("#")[2]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return view;
    }

  }
}
