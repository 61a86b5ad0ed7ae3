/*
 * Shows the logged-in user's point records as a paged list, filtered by a record type, under a
 * header with the user's point totals. Setup first injects router params, binds views and settles
 * the title and type, then wires the app bar, builds the list and loads page 0. Each page comes
 * from HttpManager and is appended to mAdapter, and a page-0 load first clears the old rows. A
 * page-0 load also refreshes the user's data and redraws the header, so the header and list stay
 * in step after a refresh. Record2Adapter turns each record into a row showing the year,
 * month-day, signed amount, message, share text and icon.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyPublicRecordActivity extends BaseListActivity {

  private int type;//1收入 -1支出
  @InjectParam(key = "type")
  String typeStr;
  @InjectParam(key = "titleName")
  String titleName;

  /**
   * Builds the list adapter on demand and picks the empty-list message from type, so type must be
   * set before the list is initialised.
   */
  private OnCreateListAdapterListener adapterListener =
      new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
          mAdapter = new Record2Adapter();
          if (type == 1) {
            mAdapter.setNoDataMsg("没有收入记录");
          } else {
            mAdapter.setNoDataMsg("没有消费记录");
          }
          return mAdapter;
        }
      };

  TextView totalGoldTv; //总金币
  TextView recordPutongGold;
  TextView recordQinceGold;
  TextView recordJiluTipTv;

  RecyclerView recordRv;

  @Override public int getLayoutId() {
    return R.layout.activity_public_record_2;
  }

  @Override protected RecyclerView getRecyclerView() {
    return recordRv;
  }

  @Override protected void initViewsAndEvents() {
    setStatusBar(true,true);
    // Fills typeStr and titleName from the router extras before the fallbacks below read them.
    Router.injectParams(this);
    findView();
    if(TextUtils.isEmpty(titleName)){
      titleName=getIntent().getStringExtra("titleName");
    }
    // An int extra wins. If it is absent it reads as 0, and a string extra under the same key also
    // reads as the default 0. In either case type falls back to typeStr converted with default 0,
    // so a router link carrying "-1" ends up as type -1.
    type = getIntent().getIntExtra("type", 0);
    if (type==0){
      type= StringUtil.integerValueOf(typeStr,0);
    }
    masterTitleTv.setText(titleName);
    masterBackIv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
    PtrFrameLayout ptrFrameLayout = findViewById(R.id.record_refresh);
    setPtrFrameLayout(ptrFrameLayout,mAppBarLayout,0);
    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Uses integer division of the total scroll range. With a range of 400, an offset of -200
        // gives abs 200 >= 200, which switches the back icon to dark and the title to dark text,
        // and anything less restores the white look.
        if (Math.abs(i)>=appBarLayout.getTotalScrollRange()/2){
          masterBackIv.setImageResource(R.drawable.icon_back_arrow_black);
          masterTitleTv.setTextColor(ContextCompat.getColor(MyPublicRecordActivity.this,R.color.text_33));
        }else{
          masterBackIv.setImageResource(R.drawable.icon_back_arrow_normal);
          masterTitleTv.setTextColor(Color.WHITE);
        }
      }
    });
    // The list is set up only after type is known, because adapterListener reads it.
    initRecyclerViewOrListView(adapterListener);

    loadData(0);
    // The header needs a logged-in user for its point figures, so it is skipped without one.
    if (getLoginUser()!=null){
      setupGoldData();
    }
  }

  private void findView(){
    totalGoldTv = findViewById(R.id.total_gold_tv);
    recordPutongGold = findViewById(R.id.record_putong_gold);
    recordQinceGold = findViewById(R.id.record_qince_gold);
    recordJiluTipTv=findViewById(R.id.record_jilu_tip_tv);
    recordRv = findViewById(R.id.record_rv);
    masterToolbarBg=findViewById(R.id.record_toolbar_bg);
    masterBackIv = findViewById(R.id.record_back_iv);
    masterTitleTv = findViewById(R.id.record_title_tv);
    masterToolbar = findViewById(R.id.record_toolbar);
    mAppBarLayout=findViewById(R.id.appbar_layout);
  }

  LinearLayout masterToolbarBg;
  ImageButton masterBackIv;
  TextView masterTitleTv;
  RelativeLayout masterToolbar;
  AppBarLayout mAppBarLayout;

  private void setupGoldData(){
    // The ordinary amount is the total minus the progold part. For example, a total of 500 with
    // progold 120 shows 500, 380 and 120.
    long total=getLoginUser().getUserPoints();
    totalGoldTv.setText(""+total);
    recordPutongGold.setText(""+(total-getLoginUser().getProgold()));
    recordQinceGold.setText(""+getLoginUser().getProgold());
  }

  /**
   * Fades the toolbar in and out in 0.1 alpha steps while the scroll offset is between 10 and 60
   * px. It shows a pinned copy of the tip once the tip view reaches the toolbar, and asks for the
   * next page at the bottom.
   */
  class NestScrollViewScrollListener implements NestedScrollView.OnScrollChangeListener{

    View toolbar;
    View tipView;

    public NestScrollViewScrollListener(View toolbar, View tipView) {
      this.toolbar = toolbar;
      this.tipView = tipView;
    }

    /**
     * Reused buffer that receives tipView's window x and y on every scroll event.
     */
    int[] loc=new int[2];
    @SuppressLint("RestrictedApi") @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
      float off=nestedScrollView.getScrollY();
      tipView.getLocationInWindow(loc);
      // The arguments are the new and old scroll positions, so old Y minus new Y below 0 means the
      // offset grew and the content moved up.
      if(i3-i1<0){//向上滑动
        if (off>10&&off<60){
          toolbar.setAlpha((float)(toolbar.getAlpha()+0.1));
        }else{
          toolbar.setAlpha(1);
          masterBackIv.setImageResource(R.drawable.icon_back_arrow_selector);
          masterTitleTv.setTextColor(ContextCompat.getColor(masterTitleTv.getContext(),R.color.text_33));
          findViewById(R.id.record_title_line).setVisibility(View.VISIBLE);
        }

        // loc[1] is tipView's top in window coordinates. Once it is at or above the toolbar's
        // bottom edge, the pinned tip copy is shown.
        if (loc[1]<=toolbar.getMeasuredHeight()){
          findViewById(R.id.record_jilu_tip2_tv).setVisibility(View.VISIBLE);
        }
      }else {//向下滑动
        if (off<60){
          toolbar.setAlpha((float)(toolbar.getAlpha()-0.1));
          findViewById(R.id.record_title_line).setVisibility(View.GONE);
        }
        // At offset 0 the toolbar is hidden outright, because repeated 0.1 steps would not land
        // exactly on 0.
        if (off==0){
          toolbar.setAlpha(0);
          masterBackIv.setImageResource(R.drawable.icon_back_arrow_normal);
          masterTitleTv.setTextColor(Color.WHITE);
        }

        if (loc[1] > toolbar.getMeasuredHeight()) {
          findViewById(R.id.record_jilu_tip2_tv).setVisibility(View.GONE);
        }
      }

      // Bottom reached when the visible height plus scrollY covers the whole range. For example,
      // 800 + 1200 >= 2000 advances nowPage and loads it.
      if(nestedScrollView.getHeight()+i1>=nestedScrollView.computeVerticalScrollRange()){
        setNowPage(getNowPage() + 1);
        loadData(getNowPage());
      }
    }
  }

  /**
   * Does nothing without a logged-in user. The type and page are sent with the user id, so type
   * must already be resolved.
   */
  @Override protected void loadData(final int page) {
    if (getLoginUser() != null) {
      if (page == 0) {
        UserDataManager.getInstance()
            .checkUserRemainedData(this, new UserDataManager.OnCheckUserDataCountResult() {
              @Override public void onRemained(UserSystem userSystem) {
                setupGoldData();
              }
            });
      }
      HttpManager.getGetModeImpl()
          .getPointHistorys(getLoginUser().getUserId(), type, page,
              new ResultUICallback<List<PointHistory>>(this) {
                @Override public void onNext(List<PointHistory> pointHistories) {
                  super.onNext(pointHistories);
                  if (pointHistories != null && pointHistories.size() > 0) {
                    // Clearing only on page 0 lets later pages append to what is already shown.
                    if (page == 0) {
                      mAdapter.clearData();
                    }
                    mAdapter.addDataList(pointHistories);
                  }else{
                    // An empty first page reports a message that depends on type, and an empty
                    // later page reports a generic one. Both go through onError instead of adding
                    // rows.
                    if (getNowPage() == 0) {
                      if (type==1){
                        onError(new ReturnJsonCodeException("没有任何收入记录"));
                      }else{
                        onError(new ReturnJsonCodeException("没有任何消费记录"));
                      }
                    } else {
                      onError(new ReturnJsonCodeException("没有数据"));
                    }
                  }
                }
              }.unShowDefaultMessage());
    }
  }

  Record2Adapter mAdapter;

  class Record2Adapter extends BaseRVAdapter<PointHistory> {

    /**
     * Both formats are created on the first bind and reused by every later bind in this adapter.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;

    @Override protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
      View v =
          getLayoutInflater().inflate(R.layout.activity_record_item, viewGroup, false);
      return new SparseArrayViewHolder(v);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder vh, int position, int itemType) {
      SparseArrayViewHolder holder = (SparseArrayViewHolder) vh;
      PointHistory point = getData().get(position);
      String tIme = point.getDates();
      if (dateFormat == null) {
        // The cast assumes the default-locale date instance is a SimpleDateFormat. applyPattern
        // then replaces whatever pattern it came with.
        dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat.applyPattern("yyyy年MM月dd日");
        dateFormat2 = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat2.applyPattern("MM-dd");
      }
      String year = "";
      String time = "";
      if (!TextUtils.isEmpty(tIme)) {
        try {
          // Parses the stored text with the long pattern and re-prints it as month-day. If parsing
          // fails, time stays empty while year can still be filled below.
          time = dateFormat2.format(dateFormat.parse(tIme));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // The year is the text before the 年 separator. When there is no separator, year stays
        // empty.
        int sepIndex = tIme.indexOf("年");
        if (!TextUtils.isEmpty(tIme) && sepIndex != -1) {
          year = tIme.substring(0, sepIndex);
        }
      }

      // Only type 1 gets the "+"; the gold value itself is printed as received.
      String gold1 = type==1?"+":"";
      holder.setText(R.id.record_item_year, year)
          .setText(R.id.record_item_time, time)
          .setText(R.id.record_item_gold, gold1 + point.getGold() + "金币")
          .setText(R.id.record_item_content, point.getMsg());
      String shared = point.getShareds();
      // Without text the share view is cleared, since views are recycled.
      if (!TextUtils.isEmpty(shared)){
        holder.setText(R.id.record_item_share,shared);
      } else {
        holder.setText(R.id.record_item_share,"");
      }
      ImageView iconIv=holder.getView(R.id.record_item_icon);
      // Record type 0 gets the putong icon, and every other value gets the qince icon.
      iconIv.setImageResource(point.getType()==0?R.drawable.icon_jiluputong:R.drawable.icon_jiluqince);
    }
  }
}
