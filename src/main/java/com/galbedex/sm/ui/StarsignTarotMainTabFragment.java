/*
 * Builds the star-sign and tarot home tab: it lays out the square tiles, shows the login user's
 * avatar, and loads one index payload into the topic, love, fortune and information tiles.
 * onActivityCreated starts the refresh spinner and calls getData, and pull-to-refresh calls
 * getData again. getData sends the request, caches each non-empty response in SharedPreferences
 * and falls back to that cache when the response is empty. executeData parses the JSON and fills
 * the views. Tile clicks open sub-screens with the same kind codes (5, 6, 8) that executeData uses
 * to route entries, and luiChanged keeps the avatar in step with login changes.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LoginUserInfoChangeService;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.ui.util.myimageloader.MyImageLoader;
import com.galbedex.sm.util.BlurUtil;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 星座塔罗主界面标签页
 */
public class StarsignTarotMainTabFragment extends Fragment implements
        Handler.Callback, View.OnClickListener,
        LoginUserInfoChangeService.LUIChangeServiceObserver,
        SwipeRefreshLayout.OnRefreshListener {
    private Handler mHandler;
    private MainFragmentActivity mainFragmentActivity;
    private RoundImageView rivUserHead;
    private UserSystem userSystem;
    private ImageView ivStarsignTopic;
    private TextView tvTopicTitle;
    private TextView tvTopicReplyCount;
    private TextView tvTopicContent;
    private RelativeLayout rlStarsignTopic;
    private RelativeLayout rlStarsignLove;
    private ImageView ivStarsignLove;
    private TextView tvLoveTitle;
    private TextView tvLoveContent;
    private LinearLayout llStarsignLove;
    private LinearLayout llStarsignTopic;
    private TextView tvFortuneContent;
    private LinearLayout llFortune;
    private LinearLayout llInformationFortune;
    private ListView lvInformation;
    private SwipeRefreshLayout srlStarsignTarot;
    private List<SmAskQuestionJson> starsignList;
    private List<SmAskQuestionJson> informationList;
    private SharedPreferences pref;
    private StarsignTarotManager starsignTarotManager;
    private DisplayImageOptions userHeadOption;
    private final static String TAG = "StarsignTarotMainTabFragment";

    /**
     * Message 0 resets the background of the topic tile and message 1 resets the love tile; other
     * codes are ignored. The message is always reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                rlStarsignTopic
                        .setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
                break;
            case 1:
                rlStarsignLove
                        .setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
                break;
        }
        return true;
    }

    /**
     * The host activity must be a MainFragmentActivity, or the cast throws. The stored reference
     * is used as the Context for loaders, adapters, intents and toasts, and toggleSlidingMenu is
     * called on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainFragmentActivity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);

        // The user is read once here and replaced only in luiChanged. getData skips the request
        // while it is null.
        userSystem = FactoryManager.getUserManager().getLoginUserInfo();
        // Avatar display options: the default red head is shown while loading, for an empty URI
        // and on failure. The image is cached in memory and on disc, and RGB_565 halves the bitmap
        // memory compared with ARGB_8888.
        userHeadOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_red_head)
                .showImageForEmptyUri(R.drawable.default_user_red_head)
                .showImageOnFail(R.drawable.default_user_red_head)
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // Registered here and unregistered in onDestroy, so luiChanged can arrive any time between
        // the two.
        LoginUserInfoChangeService.registerObserver(this);
        pref = mainFragmentActivity.getSharedPreferences(
                "com.galbedex.sm.starsigntarot",
                Context.MODE_APPEND);
        // This manager performs the index request in getData.
        starsignTarotManager = FactoryManager.getStarsignTarotManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_starsign_tarot_maintab,
                container, false);
        rivUserHead = (RoundImageView) view.findViewById(R.id.riv_user_head);
        srlStarsignTarot = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_starsign_tarot);
        srlStarsignTarot.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srlStarsignTarot.setOnRefreshListener(this);

        // Each tile row is half the screen width less 12dp, so the tiles come out roughly square.
        // For example, with a width of 1080px and 12dp converting to 36px, size = (1080 - 36) / 2
        // = 522px.
        int screenwidth = ScreenUtils.getWidth(mainFragmentActivity);
        int size = (screenwidth - ScreenUtils.dip2px(mainFragmentActivity, 12.0F)) / 2;
        Log.d(TAG, "size " + size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, size);
        LinearLayout llItem1 = (LinearLayout) view.findViewById(R.id.ll_item1);
        LinearLayout llItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);
        llItem1.setLayoutParams(layoutParams);
        llItem2.setLayoutParams(layoutParams);

        rlStarsignTopic = (RelativeLayout) view.findViewById(R.id.rl_starsign_topic);
        ivStarsignTopic = (ImageView) view.findViewById(R.id.iv_starsign_topic);
        llStarsignTopic = (LinearLayout) view.findViewById(R.id.ll_starsign_topic);
        // Starts the topic tile with a null uri and the loader's default drawable, blurred into
        // its overlay, before any data arrives. executeData later repeats this with the real photo
        // URL.
        blurImage(null, ivStarsignTopic, llStarsignTopic);
        tvTopicTitle = (TextView) view.findViewById(R.id.tv_starsign_topic_title);
        tvTopicReplyCount = (TextView) view
                .findViewById(R.id.tv_starsign_topic_reply_count);
        tvTopicContent = (TextView) view
                .findViewById(R.id.tv_starsign_topic_content);

        llInformationFortune = (LinearLayout) view
                .findViewById(R.id.ll_information_fortune);
        lvInformation = (ListView) view.findViewById(R.id.lv_starsign_information);
        llFortune = (LinearLayout) view.findViewById(R.id.ll_starsign_fortune);
        tvFortuneContent = (TextView) view
                .findViewById(R.id.tv_starsign_fortune_content);
        // The information/fortune column can only be sized after layout, because it depends on the
        // measured height of the fortune block.
        llFortune.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs at most once per created
                        // view, even when height is 0 and nothing is applied.
                        llFortune.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        int height = llFortune.getMeasuredHeight();
                        Log.d(TAG, "onGlobalLayout height " + height);
                        if (height > 0) {
                            // Adds half a text line as slack. For example, with a measured height
                            // of 300px and a line height of 40px, the column is set to 320px.
                            height += tvFortuneContent.getLineHeight() / 2;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, height);
                            llInformationFortune.setLayoutParams(layoutParams);
                        }
                    }
                });

        rlStarsignLove = (RelativeLayout) view.findViewById(R.id.rl_starsign_love);
        ivStarsignLove = (ImageView) view.findViewById(R.id.iv_starsign_love);
        llStarsignLove = (LinearLayout) view.findViewById(R.id.ll_starsign_love);
        blurImage(null, ivStarsignLove, llStarsignLove);
        tvLoveTitle = (TextView) view.findViewById(R.id.tv_starsign_love_title);
        tvLoveContent = (TextView) view.findViewById(R.id.tv_starsign_love_content);

        rivUserHead.setOnClickListener(this);
        rlStarsignTopic.setOnClickListener(this);
        view.findViewById(R.id.rl_starsign_information).setOnClickListener(this);
        view.findViewById(R.id.rl_starsign_fortune).setOnClickListener(this);
        rlStarsignLove.setOnClickListener(this);
        view.findViewById(R.id.ll_zodiac_fortune).setOnClickListener(this);
        view.findViewById(R.id.ll_tarot_divination).setOnClickListener(this);
        view.findViewById(R.id.ll_mental_test).setOnClickListener(this);
        view.findViewById(R.id.ll_expert_answer).setOnClickListener(this);
        return view;
    }

    /**
     * Loads uri into imageView, or only the other_xj_bj default when uri is null. Once loading
     * finishes, BlurUtil renders a blurred copy onto the given overlay view. The same helper
     * serves both the topic tile and the love tile.
     */
    private void blurImage(String uri, final ImageView imageView, final View view) {
        new MyImageLoader(R.drawable.other_xj_bj).displayImage(uri, imageView,
                new MyImageLoader.MyImageLoadingListener() {

                    @Override
                    public void onLoadingFinish() {
                        BlurUtil.applyBlur(mainFragmentActivity, imageView, view);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        
        // The avatar is drawn from the user read in onCreate, so it needs no network response.
        setUserHeadImage();
        // Posted because calling setRefreshing directly on a SwipeRefreshLayout before its first
        // layout does not show the spinner.
        srlStarsignTarot.post(new Runnable() {
            @Override
            public void run() {
                srlStarsignTarot.setRefreshing(true);
            }
        });
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The spinner is stopped only from executeData or from the no-user branch. So every path that
     * starts a refresh must end in one of them.
     */
    private void getData() {
        if (userSystem == null) {
            // Posted so that it runs after the spinner start posted in onActivityCreated.
            srlStarsignTarot.post(new Runnable() {
                @Override
                public void run() {
                    srlStarsignTarot.setRefreshing(false);
                }
            });
            return;
        }
        // The fixed 1 is passed through as the manager expects it. The callbacks run on the main
        // thread, which is why onFinish can touch views directly.
        starsignTarotManager.getStarsignTarotIndexData(mainFragmentActivity,
                userSystem.getUserId(), 1, new AsyncHttpResponseHandler() {
                    // Set only by onSuccess, so it stays null after a failure and onFinish then
                    // takes the cache branch.
                    private String response;

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Log.e(TAG, "onFailure", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        response = new String(responseBody);
                    }

                    // onFinish runs after both success and failure. Deciding here means a failure,
                    // or an empty body, still refreshes the UI, from the last cached payload.
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish response " + response);
                        if (TextUtils.isEmpty(response)) {
                            // Falls back to the cached copy under the "content" key, or to "" when
                            // nothing has been cached yet. executeData stops the spinner either
                            // way.
                            executeData(pref.getString(
                                    "content", ""));
                        } else {
                            // Only a non-empty response replaces the cache, so an empty reply
                            // never overwrites good data. commit writes synchronously on the main
                            // thread.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("content",
                                    response);
                            editor.commit();
                            executeData(response);
                        }
                    }
                });
    }

    /**
     * Expects at least two lists: list 0 holds tile entries keyed by kind and list 1 holds
     * information headlines. With a null result or fewer than two lists, nothing changes except
     * that the spinner stops. Any exception is logged and a short toast is shown. Views already
     * updated before the exception keep their new values.
     */
    private void executeData(String response) {
        srlStarsignTarot.setRefreshing(false);
        try {
            List<List<SmAskQuestionJson>> jsonLists = FactoryManager.getFromJson()
                    .fromNoticeJson(response);

            if (jsonLists != null && jsonLists.size() > 1) {
                starsignList = jsonLists.get(0);
                if (starsignList != null) {
                    String url;
                    // Kinds other than 5, 6 and 8 are skipped. If several entries share a kind,
                    // the last one wins, because each overwrites the same views.
                    for (SmAskQuestionJson smAskQuestionJson : starsignList) {
                        Integer kind = smAskQuestionJson.getKind();
                        if (kind != null) {
                            switch (smAskQuestionJson.getKind()) {
                                case 5:
                                    // A relative photo name is turned into an HD variant under the
                                    // media base path. For example, "pic.jpg" becomes "pic_hd.jpg"
                                    // and then the base path plus "pic_hd.jpg". String.replace
                                    // changes every dot, and names containing "default" keep their
                                    // original file. Absolute "http:" URLs and empty values are
                                    // passed through unchanged.
                                    url = smAskQuestionJson.getPhotoUrl();
                                    if (!TextUtils.isEmpty(url)
                                            && !url.startsWith("http:")) {
                                        if (!url.contains("default")) {
                                            url = url.replace(".", "_hd.");
                                        }
                                        url = "http://media.example/sm/media/" + url;
                                    }
                                    blurImage(url, ivStarsignTopic, llStarsignTopic);
                                    // The "" + prefix makes a null field display as the text
                                    // "null" instead of throwing.
                                    tvTopicTitle.setText(""
                                            + smAskQuestionJson.getTypeName());
                                    tvTopicReplyCount.setText(""
                                            + smAskQuestionJson.getReplyCount());
                                    tvTopicContent.setText(""
                                            + smAskQuestionJson.getAskTitle());
                                    break;
                                case 6:
                                    // Same URL rewriting as in kind 5, applied to the love tile.
                                    url = smAskQuestionJson.getPhotoUrl();
                                    if (!TextUtils.isEmpty(url)
                                            && !url.startsWith("http:")) {
                                        if (!url.contains("default")) {
                                            url = url.replace(".", "_hd.");
                                        }
                                        url = "http://media.example/sm/media/" + url;
                                    }
                                    blurImage(url, ivStarsignLove, llStarsignLove);
                                    tvLoveTitle.setText(""
                                            + smAskQuestionJson.getTypeName());
                                    tvLoveContent.setText(""
                                            + smAskQuestionJson.getAskTitle());
                                    break;
                                case 8:
                                    // The fortune text arrives as HTML and is rendered as styled
                                    // text. A null askTitle throws here and is handled by the
                                    // catch below.
                                    tvFortuneContent.setText(Html.fromHtml(
                                            smAskQuestionJson.getAskTitle().trim()));
                                    break;
                            }
                        }
                    }
                }
                // A null second list would throw in the loop and end up in the catch.
                informationList = jsonLists.get(1);
                List<String> list = new ArrayList<String>();
                for (SmAskQuestionJson smAskQuestionJson : informationList) {
                    list.add(smAskQuestionJson.getAskTitle());
                }
                // A new adapter replaces the list contents on every refresh. Each row shows only
                // the askTitle.
                lvInformation.setAdapter(new ArrayAdapter<String>(mainFragmentActivity,
                        R.layout.simple_list_item_1_white, list));
            }
        } catch (Exception e) {
            Log.e(TAG, "executeData", e);
            Toast.makeText(mainFragmentActivity, "星座塔罗数据获取失败,请重试!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Most tiles open StarsignTarotSubTabActivity with a "kind" extra. The codes for topic (5),
     * love (6) and fortune (8) match the entry kinds routed in executeData. Zodiac fortune instead
     * opens the detail screen with kind 7 plus two fortune extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.riv_user_head:
                // The avatar does not open a screen; it opens or closes the host's sliding menu.
                mainFragmentActivity.toggleSlidingMenu();
                break;
            case R.id.ll_tarot_divination:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 10);
                startActivity(intent);
                break;
            case R.id.rl_starsign_topic:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 5);
                startActivity(intent);
                break;
            case R.id.rl_starsign_information:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 2);
                startActivity(intent);
                break;
            case R.id.rl_starsign_fortune:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 8);
                startActivity(intent);
                break;
            case R.id.rl_starsign_love:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 6);
                startActivity(intent);
                break;
            case R.id.ll_zodiac_fortune:
                intent = new Intent(mainFragmentActivity, StarsignTarotDetailActivity.class);
                intent.putExtra("kind", 7);
                intent.putExtra("fortuneTimeType", 4);
                intent.putExtra("fortuneType", 1);
                startActivity(intent);
                break;
            case R.id.ll_mental_test:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 11);
                startActivity(intent);
                break;
            case R.id.ll_expert_answer:
                intent = new Intent(mainFragmentActivity, StarsignTarotSubTabActivity.class);
                intent.putExtra("kind", 9);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only the cached user and the avatar are refreshed. The index data is requested again only on
     * the next pull-to-refresh, and a user who logs in here enables that request. Exceptions are
     * logged so that the callback never propagates a failure.
     */
    @Override
    public void luiChanged() {
        try {
            userSystem = FactoryManager.getUserManager().getLoginUserInfo();
            // 设置用户头像
            setUserHeadImage();
        } catch (Exception e) {
           Log.e(TAG, "luiChanged", e);
        }
    }

    /**
     * Does nothing when there is no user or no head URL, so the view keeps whatever it showed
     * before. Paths without "http:" or "https:" are treated as relative to the media base path.
     */
    private void setUserHeadImage() {
        if (userSystem != null) {
            String headurl = userSystem.getUserHeadUrl();
            if (!TextUtils.isEmpty(headurl)) {
                if (!headurl.startsWith("http:") && !headurl.startsWith("https:")) {
                    headurl = "http://media.example/sm/media/" + headurl;
                }
                ImageLoader.getInstance().displayImage(headurl, rivUserHead,
                        userHeadOption);
            }
        }
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUserInfoChangeService.unregisterObserver(this);
    }
}
