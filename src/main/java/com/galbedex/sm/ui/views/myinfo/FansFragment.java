/*
 * Shows a paged list of users for the passed UserSystem, fetched with getMyFs, in a
 * pull-to-refresh ListView whose rows can open a profile or follow that user. A refresh goes
 * through startResume: it resets page to 0, replaces the list field and builds a new adapter and
 * footer in setAdapter. The footer's load-more button runs loadMore, which fetches the next page
 * and appends it to the same list. A follow button stores its row in pos and opens a confirm
 * dialog; on success that entry is marked followed and the viewer's hssl count goes up by one.
 * list, page, adapter and footerViewHolder are shared by these paths, so a refresh swaps all of
 * them at once.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends BaseFragment implements android.os.Handler.Callback, View.OnClickListener {
    /**
     * The flag given to newInstance, read back from the arguments Bundle, so each fragment, also
     * one rebuilt from saved state, keeps its own value.
     */
    private int other_int;

    /**
     * Row adapter over the list field; other is the fragment's flag and decides whether the follow
     * button is shown.
     */
    class UserAdapter extends BaseAdapter
    {
        private class ViewHolder
        {
            private ImageView public_img;
            private TextView public_text;
            private RadioButton public_btn;
        }
        private Context context;
        private LayoutInflater inflater;
        private int other;
        private List<UserFriends> list;

        public UserAdapter(Context context,int other)
        {
            this.context = context;
            this.other=other;
            inflater = LayoutInflater.from(context);
        }

        public List<UserFriends> getList() {
            return list;
        }

        public void setList(List<UserFriends> list) {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            // Returns 0 before the first load has set a list.
            return this.list != null ? this.list.size():0;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's holder from its tag, so findViewById runs only when a row is
            // first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.public_item, null);
                viewHolder = new ViewHolder();
                viewHolder.public_img=(ImageView) convertView.findViewById(R.id.public_img);
                viewHolder.public_text=(TextView) convertView.findViewById(R.id.public_text);
                viewHolder.public_btn=(RadioButton) convertView.findViewById(R.id.public_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final UserFriends uFriends = list.get(position);
            // When the flag is 1, rows have no follow button; any other value shows it.
            if(other==1)
            {
                viewHolder.public_btn.setVisibility(View.GONE);
            }else{
                viewHolder.public_btn.setVisibility(View.VISIBLE);
            }
            String headUrl=uFriends.getUserHeadUrl();
            // A non-empty head URL that does not start with "http" is treated as relative and
            // prefixed with the media base URL; an empty one is passed on unchanged.
            if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http")) {
                headUrl = NetConfig.GET_URL_BASC_MEDIA + headUrl;
            }
            ImageLoader.getInstance().loadCircle(getActivity(),headUrl,viewHolder.public_img);
            String username=uFriends.getUserName();
            // A user with no name is shown with a fixed placeholder label.
            if(TextUtils.isEmpty(username))
                username="匿名";
            viewHolder.public_text.setText(username);

            // User ids 8 and 3997, and the viewer's own id, get no profile click listener. Any
            // listener left from a recycled row is cleared for them.
            if(uFriends.getUserId()!=8&&uFriends.getUserId()!=3997&&uFriends.getUserId()!=userSystem.getUserId())
            {
                viewHolder.public_img.setOnClickListener(new BtnOnClick(0, uFriends.getUserId(),position));
                convertView.setOnClickListener(new BtnOnClick(0, uFriends.getUserId(),position));
            } else {
                viewHolder.public_img.setOnClickListener(null);
                convertView.setOnClickListener(null);
            }

            // gxWme 3 marks a user as already followed: the button shows the followed label and is
            // disabled, so an old listener left on a recycled row receives no clicks. Any other
            // value shows an enabled follow button bound to this row's position.
            if(uFriends.getGxWme()==3){
                viewHolder.public_btn.setText("已关注");
                viewHolder.public_btn.setChecked(false);
                viewHolder.public_btn.setEnabled(false);
            }else {
                viewHolder.public_btn.setText("+ 关注");
                viewHolder.public_btn.setChecked(true);
                viewHolder.public_btn.setEnabled(true);
                viewHolder.public_btn.setOnClickListener(new BtnOnClick(1, uFriends.getUserId(),position));
            }
            return convertView;
        }
        /**
         * One listener type for both kinds of click; widgetType 0 opens the user's profile and any
         * other value asks to follow.
         */
        private class BtnOnClick implements View.OnClickListener
        {
            private int widgetType;
            private int userId;
            private int position;
            public BtnOnClick(int widgetType,int userId,int position)
            {
                this.widgetType=widgetType;
                this.userId=userId;
                this.position=position;
            }
            @Override
            public void onClick(final View view) {
                if(widgetType==0){
                    ActivityRouter.startUserInfoActivity(context,userId);
                }else {
                    // Stores the row index in the fragment-wide pos, which createDialog copies
                    // at once for the follow callback.
                    pos = position;
                    createDialog(userId,view);
                }
            }
        }
    }
    private class FooterViewHolder {
        LinearLayout ll_load_more;
        LinearLayout ll_no_more;
        LinearLayout ll_loading;
    }

    private FooterViewHolder footerViewHolder;
    private UserAdapter adapter;
    private ListView newsList = null;
    private TextView tvDataLoadTip= null;
    private View footerView;
    private int page;
    private UserSystem userSystem;
    private ArrayList<UserFriends> list;
    private PtrFrameLayout swipeRefreshLayout;

    private int pos;

    private Handler handler;


    /**
     * Runs on the thread that created the handler in onCreate. Code 0 pushes the current list into
     * the adapter, 1 shows the tip, 2 reports an unfollow and broadcasts a user-value change, and
     * 4 starts a full reload. Returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                tvDataLoadTip.setVisibility(View.GONE);
                break;
            case 1:
                tvDataLoadTip.setVisibility(View.VISIBLE);
                break;
            case 2:
                ToastUtils.show(getActivity(),"取消关注成功!");
                adapter.notifyDataSetChanged();
                BaseConfig.sendUserValueChangeBroadcast(getContext());
                break;
            case 4:
                startResume();
                break;
        }
        return true;
    }

    /**
     * Stores the flag and user under the keys that onCreate reads back.
     */
    public static FansFragment newInstance(UserSystem userSystem,int other){
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putInt("other",other);
        args.putSerializable("UserSystem",userSystem);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSystem = (UserSystem) getArguments().getSerializable("UserSystem");
        other_int = getArguments().getInt("other");
        // A Handler built with no Looper uses the current thread's Looper, here the main thread of
        // the fragment lifecycle.
        handler =new Handler(this);
    }

    @Override
    protected void initViewsAndEvents(View view) {
        swipeRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        newsList = (ListView) view.findViewById(R.id.news_list);
        tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

        // The refresh handler must be set before autoRefresh runs, or the refresh would call no
        // onRefresh.
        initRefreshLayout(swipeRefreshLayout);

        // Posting waits until the layout is attached and measured, so autoRefresh can show the
        // header.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                        swipeRefreshLayout.autoRefresh();
                    }
        });
        // Message 4 triggers a second reload 100 ms later, alongside the one from autoRefresh.
        handler.sendEmptyMessageDelayed(4, 100);
    }

    @Override
    public int getLayoutID() {
        return R.layout.news;
    }


    /**
     * Sets up the pull header and links a finished pull to onRefresh.
     */
    private void initRefreshLayout(PtrFrameLayout swipeRefreshLayout) {
        // header
        PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        swipeRefreshLayout.setHeaderView(header);
        swipeRefreshLayout.addPtrUIHandler(header);
        swipeRefreshLayout.setBackgroundResource(R.color.color_loading_bg);
        // A resistance of 1.7 moves the header slower than the finger; a refresh needs a pull of
        // 1.2 times the header height. The two durations are in milliseconds.
        swipeRefreshLayout.setResistance(1.7f);
        swipeRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        swipeRefreshLayout.setDurationToClose(200);
        swipeRefreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the user lets go past the threshold,
        // not as soon as it is crossed.
        swipeRefreshLayout.setPullToRefresh(false);
        swipeRefreshLayout.setKeepHeaderWhenRefresh(true);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        startResume();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Image loading for this fragment is paused in onPause and resumed here, so no images load
        // while it is hidden.
        ImageLoader.getInstance().resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        ImageLoader.getInstance().pause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_load_more:{
                    // The load button is hidden and the spinner shown before the request is sent,
                    // so it can't be clicked twice; loadMore restores the footer state when the
                    // reply arrives.
                    footerViewHolder.ll_load_more.setVisibility(View.GONE);
                    footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
                    loadMore();
            }break;


        }
    }

    /**
     * Resets to the first page and replaces the whole list. A non-empty list rebuilds the adapter;
     * an empty one shows the empty tip; a null parse shows the failed tip; an empty reply string
     * changes nothing.
     */
    private void startResume() {
        page=0;
        HttpManager.getGetModeImpl().getMyFs(userSystem.getUserId(),page,userSystem,new ResultUICallback<String>(this){

            @Override
            public void onNext(String s) {
                if(!TextUtils.isEmpty(s)) {
                    list = GsonSingleton.getInstance().fromJson(s, new TypeToken<List<UserFriends>>() {
                    }.getType());
                    if (list != null) {
                        if (list.size() > 0) {
                            setAdapter();
                            if(tvDataLoadTip.getVisibility() == View.VISIBLE){
                                tvDataLoadTip.setVisibility(View.GONE);
                            }
                        } else {
                            tvDataLoadTip.setText(R.string.str_data_empty);
                            tvDataLoadTip.setVisibility(View.VISIBLE);
                        }
                    } else {

                        tvDataLoadTip.setText(R.string.str_data_failed);
                        tvDataLoadTip.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the pull header once the request ends, whatever the result.
                swipeRefreshLayout.refreshComplete();
            }
        });
    }
    /**
     * Appends the next page to the list. An empty page shows the no-more footer; a null parse or
     * empty reply rolls page back and shows a retry toast. Example: page is 1, the click sets it
     * to 2, the request fails, page returns to 1, and the next click asks for page 2 again.
     */
    private void loadMore() {
        // page is advanced before the request is sent and is rolled back on a failed reply, so a
        // retry asks for the same page.
        page++;
        HttpManager.getGetModeImpl().getMyFs(userSystem.getUserId(),page,userSystem,new ResultUICallback<String>(this){
            @Override
            public void onNext(String s) {
                if(!TextUtils.isEmpty(s)) {
                    // This local list shadows the field; the field is reached through
                    // FansFragment.this.
                    ArrayList<UserFriends> list = GsonSingleton.getInstance().fromJson(s, new TypeToken<List<UserFriends>>() {
                    }.getType());
                    if (list != null) {
                        if (list.size() > 0) {
                            FansFragment.this.list.addAll(list);
                            adapter.setList(FansFragment.this.list);
                            adapter.notifyDataSetChanged();
                            footerViewHolder.ll_loading.setVisibility(View.GONE);
                            footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                        } else {
                            footerViewHolder.ll_loading.setVisibility(View.GONE);
                            footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        page--;
                        Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                        footerViewHolder.ll_loading.setVisibility(View.GONE);
                        footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                    }
                }else{
                    page--;
                    Toast.makeText(getActivity(), "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                    footerViewHolder.ll_loading.setVisibility(View.GONE);
                    footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * A new adapter and footer are made on each refresh. The old footer is removed first so the
     * list keeps only one, and footerViewHolder then points at the new footer. No footer is added
     * for an empty list.
     */
    private  void setAdapter(){
        adapter=new UserAdapter(getActivity(),other_int);
        adapter.setList(list);
        if(list.size()>0) {
            if (footerView != null) {
                newsList.removeFooterView(footerView);
            }
            newsList.addFooterView(createFooterView());
        }
        newsList.setAdapter(adapter);
    }

    private void createDialog(final int userId,final View view)
    {
        // Copies pos now, because a click on another row before this reply arrives would overwrite
        // the shared field.
        final int itemPos = pos;
        new SmDefaultDialog.Builder(getContext())
                .setMessage(getString(R.string.hotthispeop))
                .setPositiveButton(getString(R.string.yes), new SmDefaultDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // The button stays disabled while the request runs, so it can't be sent
                        // twice; it is enabled again on failure or error.
                        view.setEnabled(false);

                        HttpManager.getPostModelImpl().makeFriend(userSystem.getUserId(), userId,new ResultUICallback<String>(this){
                            @Override
                            public void onNext(String listStr) {
                                // Only a reply of exactly "1" counts as success.
                                if(!TextUtils.isEmpty(listStr)&&listStr.equals("1")){
                                    // Updates the entry at itemPos in place, so the row then renders
                                    // as followed and its button is disabled.
                                    UserFriends friends=list.get(itemPos);
                                    friends.setGxWme(3);
                                    list.set(itemPos,friends);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    // Raises the viewer's hssl count on the userSystem object held
                                    // by this fragment, e.g. 5 becomes 6.
                                    int hssl =userSystem.getHssl();
                                    hssl += 1;
                                    userSystem.setHssl(hssl);
                                    ToastUtils.show(getActivity(), "添加关注成功!");
                                }else {
                                    view.setEnabled(true);
                                    ToastUtils.show(getActivity(),"添加关注失败！");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.setEnabled(true);
                            }
                        });
                    }
                })
                .show();

    }


    /**
     * Inflates the footer and fills footerViewHolder; only the load-more panel gets a click
     * listener, handled in onClick.
     */
    private View createFooterView() {
        footerViewHolder = new FooterViewHolder();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_starsign_tarot_detail_footer, null);
        footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
        footerViewHolder.ll_load_more.setOnClickListener(this);
        footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
        footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
        return footerView;
    }

}
