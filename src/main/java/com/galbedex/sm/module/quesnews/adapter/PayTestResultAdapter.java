/*
 * Displays a paid test result. When the result has a user, the constructor adds a header before
 * the rows. The header shows the user's name and sex, the lunar birth date and hour, the Gregorian
 * birth date and time with the weekday, the animal and the thislife text. The data entries are
 * then added as rows, each with a title and HTML-rendered content.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
 * 付费结果
 */
public class PayTestResultAdapter extends BaseRVAdapter<SmPayTestValue> {

    /**
     * Read again when the header is bound. It is set once in the constructor.
     */
    private SmPayTestResult result;
    private BaseActivity activity;

    /**
     * result must not be null, because it is dereferenced before any check. Without a user no
     * header is added at all.
     */
    public PayTestResultAdapter(BaseActivity activity, SmPayTestResult result) {
        this.result = result;
        this.activity = activity;
        if (result.getUser() != null) {
            // Inflated against the activity content view with attachToRoot false. The layout
            // params resolve from that parent, but the view is not added to it.
            View headerView = activity.getLayoutInflater().inflate(R.layout.activity_free_test_result_header, (ViewGroup) activity.getContentView(), false);
            addHeader(headerView, new SparseArrayViewHolder(headerView));
        }
        addDataList(result.getData());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_free_test_result_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmPayTestValue data = getData().get(position);
        if (data != null) {
            viewHolder.setText(R.id.pay_test_result_title, data.getTitle());
            // The content is HTML and is rendered through SMTextUtils rather than set as plain
            // text.
            SMTextUtils.loadHtml((TextView) viewHolder.getView(R.id.pay_test_result_tips), data.getContent());
        }
    }

    @Override
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        if (result != null && result.getUser() != null) {
            SmPayTestUserValue user = result.getUser();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, user.getYear());
            calendar.set(Calendar.MONTH, user.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, user.getDay());
            calendar.set(Calendar.HOUR_OF_DAY, user.getHour());
            calendar.set(Calendar.MINUTE, user.getMinute());
            // LunarTransform receives the 1-based month as stored, unlike the Calendar above,
            // which needs it minus one. Month 3 is passed here as 3 but set on the Calendar as 2.
            LunarTransform transform = new LunarTransform(user.getYear(), user.getMonth(), user.getDay(), true);
            String lunar = transform.getChinaYearStrs() + "年 " + transform.getChinaMonthStrs() + "月 " + transform.getChinaDayStrings() + " " + transform.getChinaTime(user.getHour());
            String time = transform.getNowYears() + "年" + transform.getNowMonths() + "月" + transform.getNowDays() + "日" + transform.getNowTime(user.getHour(), user.getMinute()) + "  " + transform.getWeek();
            // A sex of 1 shows 男. Any other value shows 女, the opposite default to the history
            // list, which maps only 0 to 女.
            viewHolder.setText(R.id.pay_test_result_name, user.getUsername() + "  性别：" + (user.getSex() == 1 ? "男" : "女"))
                    .setText(R.id.pay_test_result_lunar, lunar)
                    .setText(R.id.pay_test_result_birthday, time)
                    .setText(R.id.pay_test_result_animal, user.getAnimals())
                    .setText(R.id.pay_test_result_life, user.getThislife());
        } else {
            // Without user data the header view is hidden instead of showing empty fields.
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }


}
