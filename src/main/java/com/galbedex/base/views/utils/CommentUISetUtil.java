/*
 * Static helpers for shared screen setup: an online-status label, pull-to-refresh headers, photo
 * grids, WebView setup and teardown, and a JavaScript bridge. Both setupWebView variants send link
 * handling to the nested WebViewClient and expose a JavascriptObject to the page under the name
 * "android". The bridge's methods route page requests to analytics, activities or the caller's
 * OnWebviewJavascriptInterfaceCallback. A chat link goes through checkAndGoToChat, which asks the
 * server before choosing between a broadcast and normal routing. initPhotoItemAdapter picks a
 * column count and installs a PhotoInsideItemAdapter, which caps the number of items by imageCount
 * and loads each image after the cell has been posted.
 */
package com.galbedex.base.views.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.R;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.SquareImageView;
import com.galbedex.base.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.UserSystem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用UI设置工具类
 */
public class CommentUISetUtil {

    /**
     * 设置大师在线状态
     *
     * @param context 上下文
     * @param tv      设置状态到的文本控件
     * @param status  在线状态
     * @param isLeft  true-设置图片到左边，false-设置图片到又边
     */
    public static void setupMasterOnlineStauts(Context context, TextView tv, int status, boolean isLeft) {
        // The switch picks all three values and they are applied together below, so each branch
        // must assign every one of them.
        String onlineStatusText;
        int onlineStatusColor;
        Drawable onlineStatusIcon;

        // Only 0 (online) and 2 (away) are recognised; 1 and any other value fall to busy, e.g.
        // status 5 shows "忙碌" in yellow with the busy icon.
        switch (status) {
            case 0:  //在线
                onlineStatusText = "在线";
                onlineStatusColor = ScreenUtils.getColorFromRes(context, R.color.app_main_color);
                onlineStatusIcon = ScreenUtils.getDrawable(context, R.drawable.icon_myinfo_online);
                break;
            case 2:  //离开
                onlineStatusText = "离开";
                onlineStatusColor = ScreenUtils.getColorFromRes(context, R.color.answer_text_color);
                onlineStatusIcon = ScreenUtils.getDrawable(context, R.drawable.icon_myinfo_offline);
                break;
            default:  //忙碌
                onlineStatusText = "忙碌";
                onlineStatusColor = ScreenUtils.getColorFromRes(context, R.color.app_yellow_btn_normal_color);
                onlineStatusIcon = ScreenUtils.getDrawable(context, R.drawable.icon_myinfo_basy);
                break;
        }

        tv.setTextColor(onlineStatusColor);
        tv.setText(onlineStatusText);
        // setCompoundDrawables does not set bounds itself, so without this line the icon would be
        // drawn at zero size.
        onlineStatusIcon.setBounds(0, 0, onlineStatusIcon.getMinimumWidth(), onlineStatusIcon.getMinimumHeight());
        // This replaces all four compound drawables, so any icon set earlier on another side is
        // cleared.
        if (isLeft) {
            tv.setCompoundDrawables(onlineStatusIcon, null, null, null);
        } else {
            tv.setCompoundDrawables(null, null, onlineStatusIcon, null);
        }
    }

    /**
     * 初始化PtrFrameLayout
     *
     * @param frameLayout
     * @param loadCall
     */
    public static void initPtrFrameLayout(PtrFrameLayout frameLayout, final Runnable loadCall) {
        // Passing no app bar and a background of 0 leaves the layout's and header's backgrounds
        // untouched.
        initPtrFrameLayout(frameLayout, null, 0, loadCall);
    }

    /**
     * 初始化PtrFrameLayout
     *
     * @param frameLayout
     * @param background    0-不设置背景，其他-设置背景
     * @param loadCall
     */
    public static void initPtrFrameLayout(final PtrFrameLayout frameLayout, @Nullable AppBarLayout appbar, int background, final Runnable loadCall) {
        // A null layout makes the whole call a no-op.
        if (frameLayout != null) {
            final PtrSmLoadingHeader smHead = new PtrSmLoadingHeader(frameLayout.getContext());
            frameLayout.setHeaderView(smHead);
            // The same header object is registered as the header view, the UI handler and the
            // PtrHandler, so it both draws the pull states and runs loadCall when a refresh
            // starts.
            frameLayout.addPtrUIHandler(smHead);
            if (background != 0) {
                frameLayout.setBackgroundResource(background);
                smHead.setBackgroundResource(background);
            }
            frameLayout.setResistance(1.7f);
            frameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
            frameLayout.setDurationToClose(200);
            frameLayout.setDurationToCloseHeader(1000);
            // false means the refresh starts when the finger is released past the threshold, not
            // while it is still pulling; the header stays visible during the refresh.
            frameLayout.setPullToRefresh(false);
            frameLayout.setKeepHeaderWhenRefresh(true);
            smHead.setRefreshCallback(loadCall);
            frameLayout.setPtrHandler(smHead);
            frameLayout.disableWhenHorizontalMove(true);

            // The offset is 0 only when the app bar is fully expanded and negative while it
            // collapses, so pull-to-refresh is enabled only at full expansion and does not fight
            // the collapse scroll.
            if (appbar != null) {
                appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        frameLayout.setEnabled(i >= 0);
                    }
                });
            }
        }
    }

    /**
     * Activity overload that uses the 1:1 cell height.
     */
    public static void initPhotoItemAdapter(final Activity activity, GridView gv, final List<String> data, final int imageCount, AdapterView.OnItemClickListener listener) {
        initPhotoItemAdapter(activity, gv, data, imageCount, listener, SquareImageView.HeightType.TYPE_1_1);
    }

    /**
     * A null list does nothing here and leaves the grid as it was, unlike the Fragment variant,
     * which hides it.
     */
    public static void initPhotoItemAdapter(final Activity activity, final GridView gv, final List<String> data, final int imageCount, AdapterView.OnItemClickListener listener, SquareImageView.HeightType heightType) {
        if (data != null) {
            // Column choice: a negative imageCount with 2 images gives 2 columns; imageCount 1 or
            // 2 gives that many columns; every other case gives 3 columns.
            if (imageCount < 0 && data.size() < 3) {  //表示自己适应，但是却是不足3张图片
                gv.setNumColumns(data.size());
            } else if (imageCount > 0 && imageCount < 3) {
                gv.setNumColumns(imageCount);
            } else {
                gv.setNumColumns(3);
            }
            gv.setVerticalSpacing(ScreenUtils.dp2px(activity, 5f));
            gv.setHorizontalSpacing(ScreenUtils.dp2px(activity, 5f));
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            final PhotoInsideItemAdapter ada = new PhotoInsideItemAdapter(activity);
            ada.setImageCount(imageCount);
            ada.setHeightType(heightType);
            ada.setData(data);
            gv.setAdapter(ada);
            if (listener != null) {
                gv.setOnItemClickListener(listener);
            } else {
                // The default click opens the image viewer at the tapped index; the cast means the
                // activity passed in must be an RxAppCompatActivity, or a tap throws
                // ClassCastException.
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The array is built at click time, so it reflects the list's contents
                        // when the tap happens.
                        String[] images = data.toArray(new String[data.size()]);
                        GetPhotoUtil.openImagesShower((RxAppCompatActivity) activity, i, images);
                    }
                });
            }
        }
    }

    public static void initPhotoItemAdapter(Fragment fragment, final GridView gv, final List<String> data, final int imageCount, AdapterView.OnItemClickListener listener) {
        initPhotoItemAdapter(fragment, gv, data, imageCount, listener, SquareImageView.HeightType.TYPE_1_1);
    }

    /**
     * Unlike the Activity variant, this hides the grid when data is null, shows it otherwise,
     * disables the vertical scrollbar and leaves the stretch mode unset.
     */
    public static void initPhotoItemAdapter(final Fragment fragment, final GridView gv, final List<String> data, final int imageCount, AdapterView.OnItemClickListener listener, SquareImageView.HeightType heightType) {
        if (data == null) {
            gv.setVisibility(View.GONE);
        } else {
            gv.setVisibility(View.VISIBLE);
            if (imageCount < 0 && data.size() < 3) {  //表示自己适应，但是却是不足3张图片
                gv.setNumColumns(data.size());
            } else if (imageCount > 0 && imageCount < 3) {
                gv.setNumColumns(imageCount);
            } else {
                gv.setNumColumns(3);
            }
            gv.setVerticalScrollBarEnabled(false);
            gv.setVerticalSpacing(ScreenUtils.dp2px(fragment.getContext(), 5f));
            gv.setHorizontalSpacing(ScreenUtils.dp2px(fragment.getContext(), 5f));
            final PhotoInsideItemAdapter ada = new PhotoInsideItemAdapter(fragment);
            ada.setImageCount(imageCount);
            ada.setHeightType(heightType);
            ada.setData(data);
            if (listener != null) {
                gv.setOnItemClickListener(listener);
            } else {
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String[] images = data.toArray(new String[data.size()]);
                        // The argument order (images, then index) differs from the Activity
                        // overload of openImagesShower.
                        GetPhotoUtil.openImagesShower(fragment, images, i);
                    }
                });
            }
            // The adapter is attached only after the click listener is set.
            gv.setAdapter(ada);
        }
    }

    /**
     * WebView通用释放
     *
     * @param webview
     */
    public static void destroyWebView(WebView webview) {
        // The WebView is detached from its parent first, so the hierarchy no longer holds it.
        // Loading is stopped and scripts disabled before the history and view are cleared, and
        // destroy comes last because the view must not be used afterwards.
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            webview.destroy();
        }
    }

    /**
     * WebView通用设置方法
     *
     * @param context
     * @param webview
     * @param webviewJavascriptCallback
     */
    public static void setupWebView(final Context context, WebView webview, OnWebviewJavascriptInterfaceCallback webviewJavascriptCallback) {
        // Variant for the com.tencent.smtt.sdk WebView; the platform variant below applies the
        // same settings.
        webview.requestFocus();
        WebSettings webSetting = webview.getSettings();
        webview.setKeepScreenOn(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        // One helper instance per WebView; the anonymous client only forwards each URL to it.
        final WebViewClient wvc = new WebViewClient(context);
        webview.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return wvc.shouldOverrideUrlLoading(webView, s);
            }
        });
        // Scripts are enabled only after the client is installed. The bridge name "android" is the
        // global object the page calls, e.g. android.share(json).
        webSetting.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JavascriptObject(context, webviewJavascriptCallback), "android");
    }

    /**
     * WebView通用设置方法
     *
     * @param context
     * @param webview
     * @param webviewJavascriptCallback
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void setupWebView(final Context context, final android.webkit.WebView webview, OnWebviewJavascriptInterfaceCallback webviewJavascriptCallback) {
        // Variant for the platform android.webkit.WebView, with the same settings as the SDK
        // variant.
        webview.requestFocus();
        android.webkit.WebSettings webSetting = webview.getSettings();
        webview.setKeepScreenOn(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        final WebViewClient wvc = new WebViewClient(context);
        webview.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // The outer webview is passed instead of view; they are the same instance because
                // this client is installed only on that WebView.
                return wvc.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                // getUrl needs API 21. Below that, returning false lets the WebView load the URL
                // itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return wvc.shouldOverrideUrlLoading(webview, request.getUrl().toString());
                } else {
                    return false;
                }
            }
        });
        webSetting.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JavascriptObject(context, webviewJavascriptCallback), "android");
    }

    /**
     * 检测是否可以进入聊天
     *
     * @param context
     * @param url
     * @param params
     */
    private static void checkAndGoToChat(final Context context, final String url, final Map<String, String> params) {
        // A missing uid becomes 0; a non-numeric uid makes Integer.valueOf throw
        // NumberFormatException.
        UserSystem user = UserDataManager.getInstance().getUserSystem();
        final int masterUid = params.get("uid") == null ? 0 : Integer.valueOf(params.get("uid"));

        // With no logged-in user nothing happens at all, not even a toast.
        if (user != null) {
            if (masterUid == user.getUserId()) {
                Toast.makeText(context, "您不能约聊自己", Toast.LENGTH_SHORT).show();
                return;
            }

            //判断登录用户是否大师,大师不能约聊大师
            if (user.getAppraiseType() == 1) {
                Toast.makeText(context, "您是大师，不能约聊大师", Toast.LENGTH_SHORT).show();
                return;
            }
            // The result code is recorded in onNext and acted on only in onComplete. If onNext
            // never delivers, code stays 0 and the normal routing branch runs.
            HttpManager.getGetModeImpl().checkChatOrOrder(user.getUserId(), masterUid, new ResultUICallback<ReturnJson>(context, true) {
                private int code = 0;

                @Override
                public void onNext(ReturnJson data) {
                    super.onNext(data);
                    code = data.getCode();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    //如果可以聊天，就跳转
                    if (code == 1) {
                        Intent intent = new Intent("com.galbedex.master_chat");
                        intent.putExtra("masterid", masterUid);
                        intent.putExtra("name", params.get("name"));
                        context.sendBroadcast(intent);
                    } else {
                        ActivityRouter.startActivity(context, url, params, false, 0);
                    }
                }
            }.unShowDefaultMessage());
        }
    }

    /**
     * 获取带有UID参数的URL
     *
     * @param url
     * @return
     */
    public static String getUrlWithParams(String url) {
        UserSystem user = UserDataManager.getInstance().getUserSystem();
        if (!TextUtils.isEmpty(url) && user != null && url.contains("http")) {
            if (url.contains("?")) {
                url = url + "&uid=" + user.getUserId();
            } else {
                url = url + "?uid=" + user.getUserId();
            }
            return url;
        }
        return url;
    }

    /**
     * WebView里的JS对象
     */
    private static class JavascriptObject {
        /**
         * Used for analytics events and for starting activities from page calls.
         */
        private Context mContext;
        /**
         * May be null; share and toReward then do nothing after logging their event.
         */
        private OnWebviewJavascriptInterfaceCallback callback;

        public JavascriptObject(Context mContext, OnWebviewJavascriptInterfaceCallback callback) {
            this.mContext = mContext;
            this.callback = callback;
        }

        /**
         * 选项分享
         *
         * @param data
         */
        @JavascriptInterface
        public void share(String data) {
            MobclickAgent.onEvent(mContext, "share_from_js");
            SmShare shareData = new Gson().fromJson(data, SmShare.class);
            // Share mode and qid are both forced to 4 whatever the page sent.
            shareData.setShareMode(4);
            shareData.setQid(4);
            if (!TextUtils.isEmpty(shareData.getSharetype())) {
                // "#"-separated type codes are parsed with empty and non-digit parts skipped, e.g.
                // "1#3##x" gives [1, 3]. If no code survives, the share type is left as parsed
                // from the JSON.
                String[] shareTypes = shareData.getSharetype().split("#");
                List<Integer> shareTypeList = new ArrayList<>();
                for (String type : shareTypes) {
                    if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                        shareTypeList.add(Integer.valueOf(type));
                    }
                }
                if (!shareTypeList.isEmpty()) {
                    Integer[] shareTypeArray = new Integer[shareTypeList.size()];
                    shareTypeList.toArray(shareTypeArray);
                    shareData.setShareType(shareTypeArray);
                }
            }
            if (callback != null) {
                callback.share(shareData);
            }
        }

        /**
         * 到我的奖券页面
         */
        @JavascriptInterface
        public void tolottery() {
            // Without a logged-in user the login screen opens instead of the coupon page.
            UserSystem mUser = UserDataManager.getInstance().getUserSystem();
            if (mUser == null) {
                ActivityRouter.goToLoginActivity(mContext);
            } else {
                Intent chongzhi = new Intent(SmApplication.ACTION_HEADER + ".CounpjonActivity");
                mContext.startActivity(chongzhi);
            }
        }

        /**
         * js中跳转充值页面
         */
        @JavascriptInterface
        public void torecharge() {
            MobclickAgent.onEvent(mContext, "recharge_from_js");
            // The action string is built from the application-wide prefix, so a matching intent
            // filter must declare the same full action.
            Intent chongzhi = new Intent(SmApplication.ACTION_HEADER + ".ACTION_CHONGZHI");
            mContext.startActivity(chongzhi);
        }

        /**
         * js中打赏功能
         *
         * @param money
         * @param unit
         */
        @JavascriptInterface
        public void toReward(int money, String unit) {
            // Only logs the event and forwards the amount and unit to the callback unchanged.
            MobclickAgent.onEvent(mContext, "reward_from_js");
            if (callback != null) {
                callback.toReward(money, unit);
            }
        }


        /**
         * （例如跳转大师详情/组合购买详情页）
         */
        @JavascriptInterface
        public void toActivity(String url, String params) {
            MobclickAgent.onEvent(mContext, "to_activity_from_js");
            // params must be a JSON object of string values; it becomes the route's parameter map.
            Map<String, String> map = GsonSingleton.getInstance().fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            // Any URL containing "masterchat" goes through the login, self-chat and server checks
            // instead of direct routing.
            if (!TextUtils.isEmpty(url) && url.contains("masterchat")) {
                checkAndGoToChat(mContext, url, map);
            } else {
                ActivityRouter.startActivity(mContext, url, map, false, 0);
            }
        }

        /**
         * 提问
         */
        @JavascriptInterface
        public void askques(String params) {
            // The page's keys are mapped by name, including the lower-case "photourl", "asktype"
            // and "typename", so the page and this method must agree on them.
            Map<String, String> map = GsonSingleton.getInstance().fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            SmAskQuestionJson smaskquestionjson = new SmAskQuestionJson();
            smaskquestionjson.setAskUserRq(map.get("askUserRq"));
            smaskquestionjson.setAskUserSex(map.get("askUserSex"));
            smaskquestionjson.setAskUserName(map.get("askUserName"));
            smaskquestionjson.setCity(map.get("city"));
            smaskquestionjson.setPhotoUrl(map.get("photourl"));
            //问题类型序列化
            SmAskQuestionType questionType = new SmAskQuestionType();
            String type = map.get("asktype");
            // An empty asktype becomes 0, and a non-numeric one throws NumberFormatException. The
            // id also names the analytics event, e.g. asktype "3" logs "ask_ques_from_3".
            questionType.setSmAskQuestionTypeId(TextUtils.isEmpty(type) ? 0 : Integer.valueOf(type));
            MobclickAgent.onEvent(mContext, "ask_ques_from_" + questionType.getSmAskQuestionTypeId());
            questionType.setSmAskQuestionTypeName(map.get("typename"));
            questionType.setDescription(map.get("description"));
            // The question type is stored as a JSON string inside the request, and its name is
            // also copied to a field of its own.
            smaskquestionjson.setSmAskTypeDescription(GsonSingleton.getInstance().toJson(questionType));
            smaskquestionjson.setTypeName(questionType.getSmAskQuestionTypeName());
            Intent intent = ActivityRouter.getStartActivityIntent(mContext, ActivityRouterConfig.ACTIVITY_QUES_ASK);
            Bundle bundle = new Bundle();
            // The receiving screen must read the bundle under "sm_bundle" and the object under
            // "SmAskQuestionJson".
            bundle.putSerializable("SmAskQuestionJson", smaskquestionjson);
            intent.putExtra("sm_bundle", bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * 内置增强型WebViewClient
     */
    private static class WebViewClient {
        private Context mContext;

        public WebViewClient(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 拦截URL加载
         *
         * @param webview
         * @param url
         */
        public boolean shouldOverrideUrlLoading(Object webview, String url) {
            boolean handler = false;
            if (!TextUtils.isEmpty(url)) {
                //拦截支付宝URL：未安装支付宝时在WebView内加载，否则交给支付宝打开
                if (url.contains("alipays://")) {
                    if (!AppUtil.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                        if (webview instanceof WebView) {
                            ((WebView) webview).loadUrl(url);
                        } else if (webview instanceof android.webkit.WebView) {
                            ((android.webkit.WebView) webview).loadUrl(url);
                        }
                        return true;
                    }
                    Uri alipayuri = Uri.parse(url);
                    Intent intentAlipay = new Intent(Intent.ACTION_VIEW, alipayuri);
                    mContext.startActivity(intentAlipay);
                    return true;
                }
                if (url.contains("http://")) {
                    if (webview instanceof WebView) {
                        ((WebView) webview).loadUrl(url);
                    } else if (webview instanceof android.webkit.WebView) {
                        ((android.webkit.WebView) webview).loadUrl(url);
                    }
                    handler = true;
                } else if (url.contains("weixin://")) {
                    if (!AppUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                        Toast.makeText(mContext, "您未安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                    handler = true;
                }
            }
            return handler;
        }
    }

    /**
     * WebView中Js接口的回调
     */
    public interface OnWebviewJavascriptInterfaceCallback {

        /**
         * 分享回调
         *
         * @param smShare 分享对象
         */
        void share(SmShare smShare);

        /**
         * 打赏回调
         *
         * @param money 打赏金额
         * @param unit  打赏单位
         */
        void toReward(int money, String unit);
    }

    /**
     * 显示多张图片的带正方形的Adapter（imageCount小于0或不小于图片数时显示全部图片）
     */
    public static class PhotoInsideItemAdapter extends BaseAdapter {
        /**
         * setData replaces this list with the caller's list itself, so later edits by the caller
         * show up once the adapter is refreshed.
         */
        List<String> data = new ArrayList<>();
        private Fragment mFragment;
        private Activity mActivity;
        private Context mContext;
        /**
         * Defaults to 0, which makes getCount return 0 for a non-empty list, so setImageCount must
         * be called, as both helpers do.
         */
        private int imageCount;
        private SquareImageView.HeightType heightType = SquareImageView.HeightType.TYPE_1_1;

        /**
         * Exactly one of mActivity and mFragment is set, and getView picks the image loader's
         * lifecycle owner from whichever is non-null.
         */
        public PhotoInsideItemAdapter(Activity activity) {
            this.mActivity = activity;
            this.mContext = activity;
        }

        public PhotoInsideItemAdapter(Fragment fragment) {
            this.mFragment = fragment;
            this.mContext = fragment.getContext();
        }

        public void setImageCount(int imageCount) {
            this.imageCount = imageCount;
        }

        public void setHeightType(SquareImageView.HeightType heightType) {
            this.heightType = heightType;
        }

        @Override
        public int getCount() {
            // imageCount caps the count only when 0 <= imageCount < size. With 5 images, a count
            // of 2 gives 2, -1 gives 5 and 9 gives 5.
            return imageCount >= 0 && imageCount < data.size() ? imageCount : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled cells skip inflation, so every per-item state, including the height
                // type and tag visibility, is set again below.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image, viewGroup, false);
            }
            final SquareImageView imageIv = (SquareImageView) view.findViewById(R.id.image_item_iv);
            final TextView tagTv = (TextView) view.findViewById(R.id.image_item_tag);
            imageIv.setHeightType(heightType);
            // Loading is posted until the view has been laid out, and data.get(i) is read when the
            // runnable runs, so the list must still contain index i then.
            imageIv.post(new Runnable() {
                @Override
                public void run() {
                    imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String imageUrl = data.get(i);
                    // ".gif" URLs go through loadBitmap and show the tag view; other URLs load
                    // with a placeholder and hide the tag. Both branches set visibility because
                    // cells are recycled.
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif")) {
                        if (mFragment != null) {
                            ImageLoader.getInstance().loadBitmap(mFragment, HttpStringUtil.getImageRealUrl(data.get(i)), imageIv);
                            tagTv.setVisibility(View.VISIBLE);
                        } else if (mActivity != null) {
                            ImageLoader.getInstance().loadBitmap(mActivity, HttpStringUtil.getImageRealUrl(data.get(i)), imageIv);
                            tagTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mFragment != null) {
                            ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(data.get(i)), imageIv, R.drawable.icon_default_vertical);
                            tagTv.setVisibility(View.GONE);
                        } else if (mActivity != null) {
                            ImageLoader.getInstance().load(mActivity, HttpStringUtil.getImageRealUrl(data.get(i)), imageIv, R.drawable.icon_default_vertical);
                            tagTv.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return view;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
