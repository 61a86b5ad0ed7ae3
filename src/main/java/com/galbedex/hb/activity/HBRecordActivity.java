/*
 * Shows the user's red-packet record: withdrawn cash, the withdrawable balance and a
 * pull-to-refresh list of entries built by BaseListActivity. On start, it first loads page one
 * from SmDataProvider to fill the header and the list. When that call completes, it requests page
 * one again from the server through loadData, which is also the page-loading hook the base class
 * overrides. mData is set only from server results, so the withdraw button refuses until one has
 * arrived.
 */
package com.galbedex.hb.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.util.Formater;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.comment.view.SmToast;
import com.galbedex.hb.R;
import com.galbedex.hb.sign.SignRecordAdapter;
import com.galbedex.sm.db.entity.RedPacketJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 主要用于呈现该用户红包记录
 */

public class HBRecordActivity extends BaseListActivity{

    private ImageView close,mentionBtn;
    private TextView unmentionTv;
    private TextView hasMentionMoneyTv;
    private RecyclerView listRv;
    private RedPacketJson mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hbrecord;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("红包记录");

        setPtrFrameLayout((PtrFrameLayout) findViewById(R.id.activity_record_ptr));
        listRv = (RecyclerView) findViewById(R.id.activity_record_rv);
        unmentionTv = (TextView) findViewById(R.id.red_data_amount);
        hasMentionMoneyTv = (TextView)findViewById(R.id.activity_record_money1);
        mentionBtn = (ImageView) findViewById(R.id.activity_record_tx);
        mentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no server result has arrived yet, a toast asks the user to refresh instead of
                // acting on a missing balance.
                if(mData == null){
                    SmToast.showToast(HBRecordActivity.this,"请刷新数据");
                    return;
                }
                // A balance of at least 1 calls ActivityRouter.openWeChat. For example, 0.5 shows
                // the insufficient-amount toast instead.
                if(mData.getRedsum() >= 1) {
                    ActivityRouter.openWeChat(HBRecordActivity.this);
                }else {
                    SmToast.showToast(HBRecordActivity.this, "金额不足以提现");
                }
            }
        });


        // The SmDataProvider result fills the header and creates the adapter; once this call
        // completes, loadData fetches page one from the server.
        SmDataProvider.getInstance().getRedPacketRecordList(null,getLoginUser().getUserId(),getDefaultPageOne(),new ResultListUICallback<RedPacketJson>(this){
            @Override
            public void onNext(RedPacketJson redPacketJson) {
                super.onNext(redPacketJson);
                setupData(redPacketJson);

                // The adapter is created here without a check. loadData creates one only when
                // getAdapter is still null, so a server result that arrives first also has an
                // adapter to fill.
                initRecyclerViewOrListView(adapterListener);
                getAdapter().addDataList(redPacketJson.getList());
                onLoadCacheSuccess();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadData(getDefaultPageOne());
            }
        }.unShowDefaultMessage());


    }

    /**
     * Fills the header: cash as plain text and redsum formatted by Formater.formatCurrency2.
     */
    private void setupData(RedPacketJson redPacketJson) {
        hasMentionMoneyTv.setText(redPacketJson.getCash()+"");
        unmentionTv.setText(Formater.formatCurrency2(redPacketJson.getRedsum()));
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(final int page) {
        HttpManager.getGetModeImpl().getRedPacketRecordList(getLoginUser().getUserId(),page ,new ResultListUICallback<RedPacketJson>(this){
            @Override
            public void onNext(RedPacketJson redPacketJson) {
                // Storing the server result in mData is what enables the withdraw button.
                mData = redPacketJson;
                setupData(redPacketJson);
                if (getAdapter() == null){
                    initRecyclerViewOrListView(adapterListener);
                }
                // Page one replaces the existing list, while later pages append to it.
                if (page == getDefaultPageOne()){
                    getAdapter().clearData();
                }
                // A null list is reported through onError with a "no data" exception, and nothing
                // is appended.
                if (redPacketJson.getList() == null){
                    onError(new ReturnJsonCodeException("没有数据"));
                }else {
                    getAdapter().addDataList(redPacketJson.getList());
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * Supplies a SignRecordAdapter whenever the base class builds the list adapter.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener(){
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            return new SignRecordAdapter(HBRecordActivity.this);
        }
    };
}
