/*
 * Shows the logged-in user's favorites on three pages of a ViewPager, chosen with a RadioGroup,
 * and labels each radio button with a count fetched from the server. onCreate builds one
 * MyFavoriteFragment per favorite type 1 to 3, swapping in any fragment the FragmentManager
 * restored. Half a second later it sends message 0, which requests the counts on a background
 * thread. The response handler parses a three-number JSON array and posts message 1, so the labels
 * change on the UI thread. Each fragment loads, pages, refreshes and deletes its own list through
 * the activity's shared myFavoriteManager and userSystem, and sends each HTTP result to its own
 * Handler. Edit mode is one activity flag pushed to the fragment on the current page.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.MyFavoriteManager;
import com.galbedex.sm.ui.util.adapter.MyFavoriteListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Acts as its own Handler callback for the count messages, as the click listener for the back and
 * edit buttons, and as the tab listener that moves the pager.
 */
public class MyFavoriteActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MyFavoriteActivity";
    private RadioGroup rgFavorite;
    private RadioButton rbFavorite1;
    private RadioButton rbFavorite2;
    private RadioButton rbFavorite3;
    private ViewPager vpFavorite;
    private ArrayList<Fragment> fragments;
    private Handler mHandler;
    private UserSystem userSystem;
    private MyFavoriteManager myFavoriteManager;
    private Button btnEdit;
    /**
     * One flag for all pages. Only the fragment on the current page is told when it changes, and
     * leaving a page while editing clears it first.
     */
    private boolean isEdit = false;

    /**
     * Runs on the main thread, because mHandler is built in onCreate with this activity as its
     * callback. Returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // 0: request the favorite counts, 1: show the received counts
        switch (msg.what) {
            case 0:
                getFavoriteCount();
                break;
            case 1:
                setFavoriteCount(msg);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        // Built on the UI thread, so messages posted from the HTTP callback are handled where the
        // radio buttons can be changed.
        mHandler = new Handler(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        rgFavorite = (RadioGroup) findViewById(R.id.rg_favorite);
        rbFavorite1 = (RadioButton) findViewById(R.id.rb_favorite1);
        rbFavorite2 = (RadioButton) findViewById(R.id.rb_favorite2);
        rbFavorite3 = (RadioButton) findViewById(R.id.rb_favorite3);
        rgFavorite.setOnCheckedChangeListener(this);
        vpFavorite = (ViewPager) findViewById(R.id.vp_favorite);
        // With three pages and a limit of 2, every page stays within reach of the current one. All
        // three fragments stay alive, and each one loads its list once instead of on every swipe.
        vpFavorite.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();
        // Types 1, 2 and 3 sit at pager positions 0, 1 and 2. These match the three radio buttons
        // in onCheckedChanged and the three target screens in onItemClick.
        fragments.add(new MyFavoriteFragment(1));
        fragments.add(new MyFavoriteFragment(2));
        fragments.add(new MyFavoriteFragment(3));
        // After a restore the pager shows the fragments the manager re-created under the tags
        // FragmentPagerAdapter gives them, so the edit button must act on those.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_favorite + ":" + i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpFavorite.setAdapter(adapter);
        // Fragments reach userSystem and myFavoriteManager through their activity reference when
        // they start requests on their background threads.
        userSystem = FactoryManager.getUserManager().getLoginUserInfo();
        myFavoriteManager = FactoryManager.getMyFavoriteManager();
        // The first count request waits half a second after creation. It then goes through
        // handleMessage case 0.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Starts a thread that asks the manager for the counts. The reply comes back to
     * MyFavoriteActivityAHRHandler with request type 0, whose onFinish posts message 1.
     */
    private void getFavoriteCount() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                myFavoriteManager.getFavoritesCount(MyFavoriteActivity.this, userSystem.getUserId(), 0, new MyFavoriteActivityAHRHandler(0));
            }
        }).start();
    }

    /**
     * msg.obj is the int[3] built in the response handler. Each label resource is used as a format
     * string and filled with one count, so counts {4, 0, 2} put 4 into the first label, 0 into the
     * second and 2 into the third. A wrong object or a short array is caught and logged, and the
     * labels keep their old text.
     */
    private void setFavoriteCount(Message msg) {

        try {
            int[] counts = (int[]) msg.obj;
            String resultsTextFormat = getResources().getString(R.string.str_my_favorite1);
            String resultsText = String.format(resultsTextFormat, counts[0]);
            rbFavorite1.setText(resultsText);
            resultsTextFormat = getResources().getString(R.string.str_my_favorite2);
            resultsText = String.format(resultsTextFormat, counts[1]);
            rbFavorite2.setText(resultsText);
            resultsTextFormat = getResources().getString(R.string.str_my_favorite3);
            resultsText = String.format(resultsTextFormat, counts[2]);
            rbFavorite3.setText(resultsText);
        } catch (Exception e) {
            Log.e(TAG, "setFavoriteCount", e);
        }
    }

    /**
     * Edit mode is cleared before the page changes, so getCurrentItem still gives the page being
     * left and that fragment drops its edit state. The pager then jumps to the chosen page without
     * a scroll animation.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (isEdit) {
            isEdit = false;
            btnEdit.setText("编辑");
            int position = vpFavorite.getCurrentItem();
            MyFavoriteFragment fragment = (MyFavoriteFragment) fragments.get(position);
            fragment.isEdit(isEdit);
        }
        switch (checkedId) {
            case R.id.rb_favorite1:
                vpFavorite.setCurrentItem(0, false);
                break;
            case R.id.rb_favorite2:
                vpFavorite.setCurrentItem(1, false);
                break;
            case R.id.rb_favorite3:
                vpFavorite.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    /**
     * The edit button flips isEdit and the button label, then passes the new state only to the
     * fragment on the current page.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (id == R.id.btn_edit) {
            if (isEdit) {
                isEdit = false;
                btnEdit.setText("编辑");
            } else {
                isEdit = true;
                btnEdit.setText("完成");
            }
            int position = vpFavorite.getCurrentItem();
            MyFavoriteFragment fragment = (MyFavoriteFragment) fragments.get(position);
            fragment.isEdit(isEdit);
        }
    }

    /**
     * onSuccess only stores the body and onFailure only logs it. onFinish runs after either one,
     * so a failed request leaves response null and sends no message, and the labels keep their old
     * text.
     */
    private class MyFavoriteActivityAHRHandler extends AsyncHttpResponseHandler {

        private String response;
        private int reqType;

        public MyFavoriteActivityAHRHandler(int reqType) {

            this.reqType = reqType;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            Log.e(TAG, "onFailure reqType " + reqType, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

            response = new String(bytes);
        }

        @Override
        public void onFinish() {

            // Only request type 0, the count request, is made. For example, a body of "[5,2,0]"
            // gives counts {5, 2, 0} and message 1. An array with fewer than three numbers makes
            // getInt throw, which is logged.
            switch (reqType) {
                case 0:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = new JSONArray(response);
                            int[] counts = new int[]{jsonArray.getInt(0), jsonArray.getInt(1), jsonArray.getInt(2)};
                            mHandler.obtainMessage(1, counts).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One page of favorites for a single favoriteType. It keeps the loaded list, the page counter
     * and the list footer, and its network callbacks reach the UI only through the message codes
     * in handleMessage.
     */
    public static class MyFavoriteFragment extends Fragment implements Handler.Callback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, MyFavoriteListAdapter.ItemWidgetClickCallback {

        private static final String TAG = "MyFavoriteFragment";
        private SwipeRefreshLayout srlFavorite;
        private ListView lvFavorite;
        private TextView tvDataLoadTip;
        private MyFavoriteListAdapter favoriteListAdapter;
        private Handler mHandler;
        private List<SmAskQuestionJson> jsonList;
        private int favoriteType;
        private View footerView;
        private FooterViewHolder footerViewHolder;
        private int page;
        private MyFavoriteActivity activity;

        /**
         * Both constructors go through here, so mHandler also exists in a fragment the system
         * re-creates with the no-argument constructor.
         */
        public MyFavoriteFragment() {

            mHandler = new Handler(this);
        }

        public MyFavoriteFragment(int favoriteType) {

            this();
            // Kept in the arguments, so the fragment the system re-creates on a restore gets it too.
            Bundle args = new Bundle();
            args.putInt("favoriteType", favoriteType);
            setArguments(args);
        }

        /**
         * The activity reference and favoriteType are set here, before onActivityCreated starts
         * the first load that depends on them.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            activity = (MyFavoriteActivity) getActivity();
            favoriteType = getArguments().getInt("favoriteType");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View view = inflater.inflate(R.layout.layout_my_favorite, container, false);
            srlFavorite = (SwipeRefreshLayout) view.findViewById(R.id.srl_favorite);
            lvFavorite = (ListView) view.findViewById(R.id.lv_favorite);
            tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);
            return view;
        }

        /**
         * The views from onCreateView exist by now, so the listeners can be attached and the first
         * load started.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
            srlFavorite.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            srlFavorite.setOnRefreshListener(this);
            lvFavorite.setOnItemClickListener(this);
            startLoadDetail();
        }

        /**
         * Does nothing until the first list has loaded and an adapter exists. setAdapter builds a
         * new adapter after each refresh and does not pass this flag on.
         */
        public void isEdit(boolean isEdit) {

            if (favoriteListAdapter != null) {
                favoriteListAdapter.setIsEdit(isEdit);
                favoriteListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean handleMessage(Message message) {

            // 0: stop refreshing, 1: list loaded, 2: load failed, 3: no more data,
            // 4: more data loaded, 5: load more failed, 6: item deleted, 7: delete failed
            switch (message.what) {
                case 0:
                    srlFavorite.setRefreshing(false);
                    break;
                case 1:
                    setAdapter();
                    // The tip is hidden only while it is visible. A later refresh therefore leaves
                    // it hidden.
                    if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
                        tvDataLoadTip.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    tvDataLoadTip.setText(R.string.str_data_failed);
                    break;
                case 3:
                    // Messages 3, 4 and 5 come only from load-more, which starts from a footer
                    // click. footerViewHolder is therefore already set when they arrive.
                    footerViewHolder.ll_loading.setVisibility(View.GONE);
                    footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // message.obj is the next page parsed in the load-more response. It is
                    // appended, so earlier pages stay at their positions.
                    jsonList.addAll((List<SmAskQuestionJson>) message.obj);
                    moreData();
                    break;
                case 5:
                    Toast.makeText(activity, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
                    footerViewHolder.ll_loading.setVisibility(View.GONE);
                    footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    // The deleted item is removed from jsonList and the adapter is given the list
                    // again.
                    jsonList.remove(message.arg1);
                    favoriteListAdapter.setJsonList(jsonList);
                    favoriteListAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    Toast.makeText(activity, "删除收藏失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Called by the list adapter with the position of the tapped item. The position travels
         * through the response handler into message 6, where it picks the entry to remove.
         */
        @Override
        public void delFavorite(final int position) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
                    activity.myFavoriteManager.delStarsignTarotFavorite(activity, activity.userSystem.getUserId(), smAskQuestionJson.getSmAskQuestionId(), 0, new MyAsyncHttpResponseHandler(2, position));
                }
            }).start();

        }

        /**
         * The footer swaps its load-more row for the loading row before the request starts. The
         * row is switched back by message 4 or 5, or replaced with the no-more row by message 3.
         */
        @Override
        public void onClick(View v) {

            if (R.id.ll_load_more == v.getId()) {
                footerViewHolder.ll_load_more.setVisibility(View.GONE);
                footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
                loadMore();
            }
        }

        /**
         * Changing the tip text only while it is visible matters before the first load succeeds or
         * after it fails. In those cases the tip shows loading again.
         */
        @Override
        public void onRefresh() {

            if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
                tvDataLoadTip.setText(R.string.str_data_loading);
            }
            pullDownToRefresh();
        }

        /**
         * ListView counts the footer as a position after the items. With 10 items, the footer is
         * position 10 and is ignored here.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position >= jsonList.size()) {
                return;
            }
            SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
            Intent intent = null;
            // The favorite type picks the target screen. Types 1 and 2 pass the id as "quesId",
            // and type 3 passes it as "stId" together with its kind.
            if (1 == favoriteType) {
                intent = new Intent(activity, AnswerQuesActivity.class);
                intent.putExtra("quesId", smAskQuestionJson.getSmAskQuestionId());
            } else if (2 == favoriteType) {
                intent = new Intent(activity, IndexNoticeActivity.class);
                intent.putExtra("quesId", smAskQuestionJson.getSmAskQuestionId());
            } else if (3 == favoriteType) {
                intent = new Intent(activity, StarsignTarotDetailActivity.class);
                intent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
                intent.putExtra("kind", smAskQuestionJson.getKind());
            }
            startActivity(intent);
        }

        /**
         * The spinner is switched on through a post, so it runs after onActivityCreated returns.
         * The first request follows one second later through mHandler.
         */
        private void startLoadDetail() {

            srlFavorite.post(new Runnable() {

                @Override
                public void run() {

                    srlFavorite.setRefreshing(true);
                }
            });

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    pullDownToRefresh();
                }
            }, 1000);
        }

        /**
         * A refresh always asks for page 0 with request type 0. The handler replaces the whole
         * list with the result.
         */
        private void pullDownToRefresh() {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    page = 0;
                    activity.myFavoriteManager.getMyFavorites(activity, activity.userSystem.getUserId(), favoriteType, page, 0, new MyAsyncHttpResponseHandler(0));
                }
            }).start();
        }

        /**
         * For example, after a refresh page is 0 and load-more asks for page 1. If that load
         * fails, page goes back to 0 and the next try asks for page 1 again.
         */
        private void loadMore() {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The page number is raised before the request is made. A failed load-more
                    // steps the counter back.
                    page++;
                    activity.myFavoriteManager.getMyFavorites(activity, activity.userSystem.getUserId(), favoriteType, page, 0, new MyAsyncHttpResponseHandler(1));
                }
            }).start();
        }

        /**
         * A new adapter is made after each successful refresh. The old footer is removed before a
         * new one is added, so the list never has two footers. A footer is added only when there
         * are items, and it is added before setAdapter, which ListView required on older API
         * levels.
         */
        private void setAdapter() {

            favoriteListAdapter = new MyFavoriteListAdapter(activity, this, favoriteType);
            favoriteListAdapter.setJsonList(jsonList);
            if (jsonList.size() > 0) {
                if (footerView != null) {
                    lvFavorite.removeFooterView(footerView);
                }
                lvFavorite.addFooterView(createFooterView());
                lvFavorite.setBackgroundResource(R.drawable.bg_starsign_tarot_item_unpress);
            }
            lvFavorite.setAdapter(favoriteListAdapter);
        }

        /**
         * Replaces footerViewHolder with the rows of the new footer, so later messages change the
         * footer that is shown. The layout is inflated without a parent.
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

        /**
         * The list keeps the same adapter. After the new page is shown, the footer returns to its
         * load-more row so the user can ask for another page.
         */
        private void moreData() {

            favoriteListAdapter.setJsonList(jsonList);
            favoriteListAdapter.notifyDataSetChanged();
            footerViewHolder.ll_loading.setVisibility(View.GONE);
            footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
        }

        /**
         * reqType 0 is a refresh, 1 is load-more and 2 is a delete. Only a delete carries the list
         * position.
         */
        private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

            private String response;
            private int reqType, position;

            public MyAsyncHttpResponseHandler(int reqType) {

                this.reqType = reqType;
            }

            public MyAsyncHttpResponseHandler(int reqType, int position) {

                this.reqType = reqType;
                this.position = position;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                Log.e(TAG, "onFailure reqType " + reqType, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                response = new String(bytes);
            }

            /**
             * Runs after onSuccess or onFailure. On failure response is still null, so each case
             * falls through to its failure message.
             */
            @Override
            public void onFinish() {

                Log.d(TAG, "favoriteType " + favoriteType + " reqType " + reqType + " response " + response);
                // reqType 0: refresh, 1: load more, 2: delete; a response of "1" means no data or success
                switch (reqType) {
                    // Message 0 goes out first, so the spinner stops whatever the result. A body
                    // of "1" becomes an empty list. If parsing returns null, jsonList keeps its
                    // previous value: an earlier list is shown again, but on the first load
                    // jsonList is still null and message 2 reports the failure.
                    case 0:
                        mHandler.sendEmptyMessage(0);
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                if ("1".equals(response)) {
                                    jsonList = new ArrayList<SmAskQuestionJson>();
                                } else {
                                    List<SmAskQuestionJson> list = FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
                                    if (list != null) {
                                        jsonList = list;
                                    }
                                }
                                if (jsonList != null) {
                                    mHandler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                        }
                        mHandler.sendEmptyMessage(2);
                        break;
                    // A break inside the try leaves the whole switch. Only the paths that fall out
                    // of the try reach page-- and message 5. A body of "1", or a page that arrives
                    // while the list is empty, gives message 3 and keeps the page counter as it
                    // is.
                    case 1:
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                if ("1".equals(response)) {
                                    mHandler.sendEmptyMessage(3);
                                    break;
                                } else {
                                    List<SmAskQuestionJson> list = FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
                                    if (list != null) {
                                        if (jsonList.size() > 0) {
                                            mHandler.obtainMessage(4, list).sendToTarget();
                                            break;
                                        } else {
                                            mHandler.sendEmptyMessage(3);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                        }
                        page--;
                        mHandler.sendEmptyMessage(5);
                        break;
                    // Only a body of exactly "1" counts as a successful delete. Any other body, an
                    // empty one or a failed request gives message 7, and the list stays as it is.
                    case 2:
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                if ("1".equals(response)) {
                                    // Message 6 removes the entry on the UI thread and hands
                                    // the changed list to the adapter.
                                    mHandler.obtainMessage(6, position, 0).sendToTarget();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "favoriteType " + favoriteType + " reqType " + reqType, e);
                        }
                        mHandler.sendEmptyMessage(7);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Holds the footer's three rows. The code shows one of them at a time, depending on the
         * load-more state.
         */
        private class FooterViewHolder {

            LinearLayout ll_no_more;
            LinearLayout ll_load_more;
            LinearLayout ll_loading;
        }
    }
}
