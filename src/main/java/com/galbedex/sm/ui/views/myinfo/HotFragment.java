package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 我的关注：关注的用户列表，点击进入其主页
 */
public class HotFragment extends BaseFragment {
    private UserSystem userSystem;
    private ListView listView;
    private TextView tipTv;

    public static HotFragment newInstance(UserSystem userSystem, int other) {
        HotFragment fragment = new HotFragment();
        Bundle args = new Bundle();
        args.putSerializable("UserSystem", userSystem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        userSystem = (UserSystem) getArguments().getSerializable("UserSystem");
        listView = (ListView) view.findViewById(R.id.hot_list);
        tipTv = (TextView) view.findViewById(R.id.tv_data_load_tip);
        HttpManager.getGetModeImpl().getMyFriendsFromNet(userSystem.getUserId(), new ResultUICallback<String>(this) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                List<UserFriends> list = TextUtils.isEmpty(s) ? null : GsonSingleton.getInstance().<List<UserFriends>>fromJson(s, new TypeToken<List<UserFriends>>() {
                }.getType());
                showList(list);
            }
        });
    }

    private void showList(final List<UserFriends> list) {
        if (list == null || list.isEmpty()) {
            tipTv.setText(R.string.str_data_empty);
            tipTv.setVisibility(View.VISIBLE);
            return;
        }
        tipTv.setVisibility(View.GONE);
        listView.setAdapter(new ArrayAdapter<UserFriends>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.public_item, parent, false);
                }
                UserFriends friend = getItem(position);
                convertView.findViewById(R.id.public_btn).setVisibility(View.GONE);
                String name = friend.getUserName();
                ((TextView) convertView.findViewById(R.id.public_text)).setText(TextUtils.isEmpty(name) ? "匿名" : name);
                ImageLoader.getInstance().loadCircle(getActivity(), HttpStringUtil.getImageRealUrl(friend.getUserHeadUrl()), (ImageView) convertView.findViewById(R.id.public_img));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityRouter.startUserInfoActivity(getContext(), list.get(position).getUserId());
            }
        });
    }
}
