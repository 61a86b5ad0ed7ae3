/*
 * Shows the user's withdrawal history: a summary line with the total and this month's withdrawn
 * gold, and a list of past cash orders. loadData with refresh type 0 fires two independent
 * requests, one for each part, and does nothing for any other refresh type. The base class creates
 * the adapter through adapterListener, so initRecyclerViewOrListView has to run before loadData.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CashOrderTemp;
import com.galbedex.sm.db.entity.CashSumMonth;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.adapter.MentionRecordAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 提现记录界面
 *
 */

public class MentionRecordActivity extends BaseListActivity {

    TextView recordTxt;
    RecyclerView recordList;
    PtrFrameLayout refresh;
    ImageButton ibBack;
    TextView tvTopbarTitle;
    ImageButton ibSearch;
    LinearLayout msgLinear;

    private List<CashOrderTemp> lists;
    private int userId;
    private CashSumMonth cashSumMonth;
    private MentionRecordAdapter recordAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.mentionrecord;
    }


    @Override
    protected void initViewsAndEvents() {
        recordTxt = findViewById(R.id.record_txt);
        recordList = findViewById(R.id.record_list);
        refresh = findViewById(R.id.refresh);
        msgLinear = findViewById(R.id.msg_linear);
        // The user id is read once here and reused by every load.
        userId = getLoginUser().getUserId();
        setToolBarTitle("提现记录");
        setPtrFrameLayout(refresh);
        initRecyclerViewOrListView(adapterListener);
        loadData(0);
    }

    /**
     * As a field initialiser it exists before initViewsAndEvents hands it over; recordAdapter is
     * only assigned when the base class calls this listener.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            recordAdapter = new MentionRecordAdapter();
            return recordAdapter;
        }
    };

    @Override
    protected RecyclerView getRecyclerView() {
        return recordList;
    }

    @Override
    protected void loadData(int refreshType) {
        //类型为0时才加载数据
        if (refreshType == 0) {
            //查询累计和本月提现的金币
            HttpManager.getGetModeImpl().getCashSumMonth(
                    userId, new ResultUICallback<String>(this) {
                        // The summary body is a single CashSumMonth object. When it parses, the
                        // line is shown and the loading view is dismissed, and the early return
                        // skips the error below.
                        @Override
                        public void onNext(String result) {
                            if (null != result && StringUtil.hasDatas(result)) {
                                cashSumMonth = GsonSingleton.getInstance().fromJson(result, CashSumMonth.class);
                                if (null != cashSumMonth) {
                                    recordTxt.setVisibility(View.VISIBLE);
                                    recordTxt.setText("累计提现 : " + cashSumMonth.getSum() + "金币，本月提现 : " + cashSumMonth.getSumMonth() + "金币");
                                    if (getLoadingViewManager() != null) {
                                        getLoadingViewManager().dismiss();
                                    }

                                    return;
                                }
                            }
                            onError(new ReturnJsonCodeException("没有提现记录哦~"));
                        }

                        // Hides the summary line on any failure, including the parse failure
                        // reported from onNext.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            recordTxt.setVisibility(View.GONE);
                        }
                    }.unShowDefaultMessage());

            // The record list is requested alongside the summary and does not wait for it.
            HttpManager.getGetModeImpl().getCashRecords(userId, new ResultUICallback<String>(this) {
                @Override
                public void onNext(String result) {

                    if (null != result && StringUtil.hasDatas(result)) {
                        lists = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<CashOrderTemp>>() {
                        }.getType());
                        // A non-empty list replaces the adapter contents and shows msgLinear; a
                        // null, rejected or empty result hides msgLinear and is reported as no
                        // records.
                        if (lists != null && lists.size() > 0) {
                            msgLinear.setVisibility(View.VISIBLE);
                            recordAdapter.clearData();
                            recordAdapter.addDataList(lists);
                            return;
                        }
                    }
                    msgLinear.setVisibility(View.GONE);
                    onError(new ReturnJsonCodeException("没有提现记录哦~"));
                }
            });
        }
    }
}
