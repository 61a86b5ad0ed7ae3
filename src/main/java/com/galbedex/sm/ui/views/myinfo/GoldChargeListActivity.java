package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.PrepaidJsonA;
import com.galbedex.sm.db.entity.PrepaidJsonB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币充值：充值套餐列表，选一个进入支付页
 */
public class GoldChargeListActivity extends BaseActivity<BasePresenter> {
    private static final int REQUEST_PAY = 88;
    private TextView goldTv;
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gold_charge_list;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("金币充值");
        goldTv = (TextView) findViewById(R.id.gold_charge_balance_tv);
        listView = (ListView) findViewById(R.id.gold_charge_list);
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
            finish();
            return;
        }
        showBalance();
        HttpManager.getPostModelImpl().prepaidlist(getLoginUser().getUserId(), 1, new ResultUICallback<PrepaidJsonA>(this) {
            @Override
            public void onNext(PrepaidJsonA json) {
                super.onNext(json);
                if (json.getList() != null) showList(json.getList());
            }
        });
    }

    private void showBalance() {
        goldTv.setText("金币余额：" + getLoginUser().getUserPoints());
    }

    private void showList(final List<PrepaidJsonB> list) {
        listView.setAdapter(new ArrayAdapter<PrepaidJsonB>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gold_charge, parent, false);
                }
                PrepaidJsonB item = getItem(position);
                ((TextView) convertView.findViewById(R.id.gold_charge_item_gold_tv)).setText(item.getJinbi() + "金币");
                ((TextView) convertView.findViewById(R.id.gold_charge_item_money_tv)).setText("￥" + item.getJine());
                ((TextView) convertView.findViewById(R.id.gold_charge_item_content_tv)).setText(item.getContent());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> params = new HashMap<>();
                params.put("data", GsonSingleton.getInstance().toJson(list.get(position)));
                Router.build(ActivityRouterConfig.ACTIVITY_CHECK_GOLD + "?" + ActivityRouter.getQueryString(params))
                        .requestCode(REQUEST_PAY).go(GoldChargeListActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == 88) {
            setResult(88);
            showBalance();
        }
    }
}
