/*
 * Renders a paid test result as a header followed by one card per SmPayTestValue. The constructor
 * inflates and registers the header once, then loads result.getData() as the item list. The header
 * shows the user's name, sex, lunar and calendar birth time, zodiac animal and life text. Each
 * card gets a title with a cycling background color and optional HTML tips. Its content is shown
 * only when the user's status marks the privacy test as done. Otherwise a privacy image and a
 * clickable icon are shown, and the icon uses the listener given to setClickListener.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.LunarTransform;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmPayTestUserValue;
import com.galbedex.sm.db.entity.SmPayTestValue;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.Calendar;

/**
 * @类描述： 测试结果
 */
@SuppressWarnings("deprecation")
public class PayTestResultAdapter2 extends BaseRVAdapter<SmPayTestValue> {
    private BaseActivity activity;
    private SmPayTestResult result;
    /**
     * Background colors for card titles, picked by item index modulo the array length.
     */
    private String[] colors = new String[]{"#32af9f","#ff00719b","#ff7372","#77abff","#ff9273","#d38a3d"};
    /**
     * Set by setClickListener; it must be set before items bind, because binding copies it onto
     * each locked card's icon.
     */
    private View.OnClickListener clickListener;

    public PayTestResultAdapter2(BaseActivity activity, SmPayTestResult result){
        this.result = result;
        this.activity = activity;
        // The content view is passed as parent only for layout parameters; the false flag leaves
        // the header unattached so that addHeader can place it in the list.
        View headerView = activity.getLayoutInflater().inflate(R.layout.activity_pay_test_result_header, (ViewGroup) activity.getContentView(),false);
        addHeader(headerView,new SparseArrayViewHolder(headerView));
        addDataList(result.getData());
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup group, int i) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.activity_pay_test_result_item, group, false);
        return new SparseArrayViewHolder(rootView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i, int i1) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmPayTestValue value = getData().get(i);
        if(value != null){
            holder.itemView.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.pay_test_result_title,value.getTitle());
            // With six colors, item 7 uses index 1 and item 6 wraps back to index 0.
            int colorIndex = i % colors.length;
            viewHolder.getView(R.id.pay_test_result_title).setBackgroundColor(Color.parseColor(colors[colorIndex]));
            TextView tips = (TextView) viewHolder.getView(R.id.pay_test_result_tips);
            // Empty or null tips hide the tips view, so a recycled card does not keep old tips.
            if(!TextUtils.isEmpty(value.getTips())){
                viewHolder.getView(R.id.pay_test_result_tips).setVisibility(View.VISIBLE);
                SMTextUtils.loadHtml(tips,value.getTips());
            }else{
                viewHolder.getView(R.id.pay_test_result_tips).setVisibility(View.GONE);
            }
            // Status comes from the same result user for every card, so all cards are locked or
            // unlocked together.
            Integer status = result.getUser().getStatus();//是否完成隐私测试，0未完成1完成
            TextView privacyContent = (TextView) viewHolder.getView(R.id.pay_test_result_privacy_content);
            ImageView privacy = (ImageView) viewHolder.getView(R.id.pay_test_result_privacy);
            // Content is loaded whenever present, even if it stays hidden; the status check below
            // only decides its visibility.
            if(!TextUtils.isEmpty(value.getContent())){
                SMTextUtils.loadHtml(privacyContent,value.getContent());
            }
            // A null status is treated the same as 0, meaning not completed.
            if(status == null || status == 0){
                privacy.setVisibility(View.VISIBLE);
                privacyContent.setVisibility(View.GONE);
                viewHolder.getView(R.id.pay_test_result_privacy_icon).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.pay_test_result_privacy_icon).setOnClickListener(clickListener);
            }else{
                viewHolder.getView(R.id.pay_test_result_privacy_icon).setVisibility(View.GONE);
                privacy.setVisibility(View.GONE);
                privacyContent.setVisibility(View.VISIBLE);
            }
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int i) {
        SparseArrayViewHolder sparseArrayViewHolder = (SparseArrayViewHolder) holder;
        if(result != null){
            holder.itemView.setVisibility(View.VISIBLE);
            SmPayTestUserValue user = result.getUser();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR,user.getYear());
            cal.set(Calendar.MONTH,user.getMonth()-1);
            cal.set(Calendar.DAY_OF_MONTH,user.getDay());
            cal.set(Calendar.HOUR_OF_DAY,user.getHour());
            cal.set(Calendar.MINUTE,user.getMinute());
            // LunarTransform is given the 1-based month as stored on the user, not a Calendar
            // month.
            LunarTransform lunarTransform = new LunarTransform(user.getYear(),user.getMonth(),user.getDay(),true);
            // Built from the lunar parts plus a time label derived from the birth hour.
            String chinaTime = lunarTransform.getChinaYearStrs()+"年 "+lunarTransform.getChinaMonthStrs()+"月 "+lunarTransform.getChinaDayStrings()+" "+lunarTransform.getChinaTime(user.getHour());
            // The calendar date line also carries a time from the hour and minute, followed by the
            // weekday.
            String nowTime = lunarTransform.getNowYears()+"年"+lunarTransform.getNowMonths()+"月"+lunarTransform.getNowDays()+"日"+lunarTransform.getNowTime(user.getHour(),user.getMinute())+"  "+lunarTransform.getWeek();
            // A sex value of 1 shows male; any other value shows female. Each setText returns the
            // holder, so the calls chain.
            sparseArrayViewHolder.setText(R.id.pay_test_result_name,user.getUsername()+"  性别："+(user.getSex() == 1 ? "男" : "女"))
            .setText(R.id.pay_test_result_lunar,chinaTime)
            .setText(R.id.pay_test_result_birthday,nowTime)
            .setText(R.id.pay_test_result_animal,user.getAnimals())
            .setText(R.id.pay_test_result_life,user.getThislife());
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
