package com.galbedex.sm.ui.views.myinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.List;

/**
 * 我的积分：当前积分和积分记录
 */
public class IntegralHistoryActivity extends BaseActivity<BasePresenter> {
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_history;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("我的积分");
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
            finish();
            return;
        }
        UserDataManager.getInstance().checkUserRemainedData(this, true, new UserDataManager.OnCheckUserDataCountResult() {
            @Override
            public void onRemained(UserSystem userSystem) {
                if (userSystem != null) {
                    ((TextView) findViewById(R.id.integral_count_tv)).setText(String.valueOf(userSystem.getPoint()));
                }
            }
        });
        listView = (ListView) findViewById(R.id.integral_history_list);
        HttpManager.getGetModeImpl().getPointHistorys(getLoginUser().getUserId(), 0, 1, new ResultListUICallback<List<PointHistory>>(this) {
            @Override
            public void onNext(List<PointHistory> list) {
                super.onNext(list);
                showList(list);
            }
        });
    }

    private void showList(List<PointHistory> list) {
        listView.setEmptyView(findViewById(R.id.integral_empty_tv));
        listView.setAdapter(new ArrayAdapter<PointHistory>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_integral_history, parent, false);
                }
                PointHistory item = getItem(position);
                ((TextView) convertView.findViewById(R.id.integral_item_msg_tv)).setText(item.getMsg());
                ((TextView) convertView.findViewById(R.id.integral_item_date_tv)).setText(item.getDates());
                ((TextView) convertView.findViewById(R.id.integral_item_count_tv)).setText((item.getGold() > 0 ? "+" : "") + item.getGold());
                return convertView;
            }
        });
    }
}
