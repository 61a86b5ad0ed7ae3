/*
 * Static navigation helpers that turn screen paths and parameters into launches through the Router
 * library, plus a few direct intents for system settings, SMS, external chat apps and a
 * floating-window service. Most helpers build a path of the form "<route>?k=v&..." with
 * getQueryString, attach larger values such as URLs as Router extras, and then call go. The
 * generic startActivity overloads first pass the path through checkActivity, which can take over
 * chat-room paths and launch them as a view URI instead. The floating-window helpers share state
 * with UserDataManager: they read the stored FloatJson and flip the user setting's float flag when
 * they start or stop FloatingService.
 */
package com.galbedex.base.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityParamsConfig;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.fx.FloatWindowManager;
import com.galbedex.base.views.widget.fx.FloatingService;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.PrepaidJsonB;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ActivityRouter {

    // Starts the route unless checkActivity has already handled it. Extras are null and no
    // new-task flag is set in the chat-room case. When checkActivity returns true, the request
    // code is not used.
    public static void startActivity(Context context, String path, int requestCode){
        if (!checkActivity(context, path, null, false)) {
            Router.build(path).requestCode(requestCode).go(context);
        }
    }

    // Only resolves the intent without starting it. Chat-room paths do not go through
    // checkActivity here, so they get whatever Router resolves for them.
    public static Intent getStartActivityIntent(Context context, String path){
        return  Router.build(path).getIntent(context);
    }

    // Builds the intent through Router but starts it directly, so the new-task flag and the string
    // extras can be added first. Only an Activity context gets startActivityForResult, so a result
    // comes back only in that case. Android expects the new-task flag when starting from a context
    // that is not an Activity, so callers in that case normally pass isNewTask true.
    public static void startActivity(Context context, String path, Map<String,String> extras, boolean isNewTask, int requestCode){

        if (!checkActivity(context, path, extras, isNewTask)) {
            Intent intent = Router.build(path).requestCode(requestCode).getIntent(context);
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            putExtra2Intent(extras, intent);

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

    }

    // Copies only values that are non-null and non-empty. A key whose value is "" is therefore
    // absent on the receiving side, not present as an empty string. A null map adds nothing.
    private static void putExtra2Intent(Map<String,String> extras, Intent intent) {
        if (extras == null) {
            return;
        }

        for (String key : extras.keySet()) {
            String value = extras.get(key);
            if (!TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }
        }
    }

    // Returns true when the path has been dealt with here, which includes a launch that failed or
    // was skipped. It returns false when the caller should route the path normally. An empty or
    // null path returns false, so the caller still hands it to Router.
    private static boolean checkActivity(Context context, String path, Map<String,String> extras, boolean isNewTask) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path.contains(ActivityRouterConfig.ACTIVITY_LIVE_CHARROOM)) {
            Map<String,String> params = StringUtil.urlRequest(path);
            // When the path contains the chat-room marker but StringUtil.urlRequest yields no
            // parameters, nothing is launched at all. Returning true still stops the caller from
            // routing it.
            if (params == null) {
                return true;
            }

            // The URI scheme's authority is the app's own package name, with the path segments
            // conversation/chatroom. For example, a package com.x.app with params {id=5} gives
            // <scheme>://com.x.app/conversation/chatroom?id=5. Empty values are dropped, as in
            // putExtra2Intent.
            Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();
            builder.appendPath("conversation").appendPath("chatroom");

            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                }
            }

            Intent intent = new Intent("android.intent.action.VIEW", builder.build());
            // Any launch failure, such as no activity handling the URI, is printed and swallowed.
            // The method then still returns true, so the caller does not retry through Router.
            try {
                if (isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                putExtra2Intent(extras, intent);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    // For userId 42 the path becomes the user-info route plus "?idstr=42". The id always travels
    // as a string query parameter.
    public static void startUserInfoActivity(Context context, int userId) {
        Map<String,String> params = new HashMap<>();
        params.put("idstr", String.valueOf(userId));
        String path = ActivityRouterConfig.ACTIVITY_USER_INFO + "?" + getQueryString(params);
        Router.build(path).go(context);
    }

    // Passes an empty shareUrl, from -1 and request code 0. With from -1, the eight-argument
    // overload leaves "from" out of the query.
    public static void startWebViewActivity(Context context, String title, String url, String image, int shareKind) {
        startWebViewActivity(context, title, url, "", image, shareKind, -1, 0);
    }

    // Passes shareKind -1, so "shareKind" is left out of the query. shareUrl and image are empty
    // strings.
    public static void startWebViewActivity(Context context, String title, String url, int keFu2, int requestCode) {
        startWebViewActivity(context, title, url, "", "", -1,keFu2, requestCode);
    }

    // Title and shareKind 11 are fixed. Only title, shareKind and masteruid go into the encoded
    // query. The page URL is attached as a Router extra, so it is not URL-encoded into the path.
    public static void startMasterWebActivity(Context mActivity, String url, int masterUid) {
        Map<String,String> params = new HashMap<>();
        params.put("title", "大师详情");
        params.put("shareKind", String.valueOf(11));
        params.put("masteruid", String.valueOf(masterUid));
        String path = ActivityRouterConfig.WEBVIEW_ACTIVITY + "?" + getQueryString(params);
        Router.build(path).with("url", url)
            .go(mActivity);
    }

    // Only title, and optionally shareKind and from, go into the query string. url, shareUrl and
    // the image travel as Router extras, so a URL containing '?' or '&' does not disturb the route
    // path. shareKind is added only when it is not -1, and from only when it is 0 or more. For
    // example, shareKind -1 with KeFu2 3 gives a query holding title and from=3 only.
    public static void startWebViewActivity(Context context, String title, String url, String shareUrl, String image, int shareKind, int KeFu2, int requestCode) {
        Map<String,String> params = new HashMap<>();
        params.put("title", title);
        if (shareKind != -1) {
            params.put("shareKind", String.valueOf(shareKind));
        }
        if (KeFu2>-1) {
            params.put("from", String.valueOf(KeFu2));
        }
        String path = ActivityRouterConfig.WEBVIEW_ACTIVITY + "?" + getQueryString(params);
        Router.build(path).with("url", url)
            .with("shareUrl", shareUrl)
            .with("shareImage", image)
            .requestCode(requestCode)
            .go(context);
    }

    // Reads loosely typed values from exts and fills defaults. A missing title becomes "", a
    // missing or empty shareContent takes the title, a missing url becomes "", and a missing or
    // empty shareUrl takes the url. from, to and shareKind default to -1. Unlike the
    // eight-argument overload, from, to and shareKind are always written to the query, as "-1"
    // when absent. For exts {title=T, url=u}, the result is shareContent "T", shareUrl "u", and a
    // query with title=T, from=-1, to=-1, shareKind=-1.
    public static void startWebViewActivity(Context context,Map<String, Object> exts, int requestCode) {

        Object shareContent = exts.get("shareContent");
        Object shareUrl = exts.get("shareUrl");
        Object url = exts.get("url");
        Object title = exts.get("title");
        Object from = exts.get("from");
        Object to = exts.get("to");
        Object shareKind = exts.get("shareKind");
        Object shareImage = exts.get("shareImage");

        if(title==null){
            title="";
        }

        // Concatenating with "" turns any object into its string form. The emptiness test
        // therefore runs on toString output, not only on String values.
        if(shareContent==null || TextUtils.isEmpty(shareContent+"")){
            shareContent=title;
        }

        if(url==null){
            url="";
        }


        if(shareUrl==null || TextUtils.isEmpty(shareUrl+"")){
            shareUrl=url;
        }

        if(from==null){
            from=-1;
        }

        if(to==null){
            to=-1;
        }


        if(shareKind==null){
            shareKind=-1;
        }

        if(shareImage==null || TextUtils.isEmpty(shareImage+"")){
            shareImage="";
        }


        // ArrayMap iterates in its own key order, not insertion order, so the order of parameters
        // in the query is not fixed by these put calls.
        Map<String,String> params = new ArrayMap<>();
        params.put("title", title+"");
        params.put("from", from+"");
        params.put("to", to+"");
        params.put("shareKind", shareKind+"");

        String path = ActivityRouterConfig.WEBVIEW_ACTIVITY + "?" + getQueryString(params);
        Router.build(path).with("url", url)
                .with("shareUrl", shareUrl)
                .with("shareImage", shareImage)
                .with("shareContent", shareContent+"")
                .requestCode(requestCode)
                .go(context);
    }

    // Always adds the three flags i=0, isClose=true and IsToMain=true. They appear in HashMap
    // iteration order.
    public static void goToLoginActivity(Context context) {
        Map<String,String> params = new HashMap<>();
        params.put("i", String.valueOf(0));
        params.put("isClose", String.valueOf(true));
        params.put("IsToMain", String.valueOf(true));
        String path = ActivityRouterConfig.ACTIVITY_LOGIN_MAIN + "?" + getQueryString(params);
        Router.build(path).go(context);
    }

    // The amount, coins and description are packed into a PrepaidJsonB with a fixed pay-way list
    // and id 1. It is serialized to JSON and carried URL-encoded in the "data" query parameter,
    // beside deposit_type=2. The receiver must decode and parse it.
    public static void startPayActivity(Context context, int amount, int coins, String des, int requestCode) {
        PrepaidJsonB prepaidJsonB = new PrepaidJsonB();
        prepaidJsonB.setJinbi(coins);
        prepaidJsonB.setJine(amount);
        prepaidJsonB.setContent(des);
        prepaidJsonB.setPayway("1,2,5");
        prepaidJsonB.setId(1);
        Map<String,String> params = new HashMap<>();
        params.put("deposit_type", String.valueOf(2));
        params.put("data", GsonSingleton.getInstance().toJson(prepaidJsonB));
        String path = ActivityRouterConfig.ACTIVITY_CHECK_GOLD + "?" + getQueryString(params);
        Router.build(path).requestCode(requestCode).go(context);
    }

    // Same payload and path as the Context overload. Only the object handed to go differs, so a
    // request code can come back to this Fragment.
    public static void startPayActivity(Fragment context, int amount, int coins, String des, int requestCode) {
        PrepaidJsonB prepaidJsonB = new PrepaidJsonB();
        prepaidJsonB.setJinbi(coins);
        prepaidJsonB.setJine(amount);
        prepaidJsonB.setContent(des);
        prepaidJsonB.setPayway("1,2,5");
        prepaidJsonB.setId(1);
        Map<String,String> params = new HashMap<>();
        params.put("deposit_type", String.valueOf(2));
        params.put("data", GsonSingleton.getInstance().toJson(prepaidJsonB));
        String path = ActivityRouterConfig.ACTIVITY_CHECK_GOLD + "?" + getQueryString(params);
        Router.build(path).requestCode(requestCode).go(context);
    }

    /**
     * 跳转至积分商城
     * @param context
     */
    public static void startIntegralMallActivity(Context context) {
        startIntegralMallActivity(context, 0);
    }

    // A null user system is treated as not logged in and redirects to login instead. Unlike the
    // web-view helpers, the mall URL here goes into the encoded query string rather than a Router
    // extra, together with to=2.
    public static void startIntegralMallActivity(Context context, int requestCode) {
        if (UserDataManager.getInstance().getUserSystem() == null) {
            goToLoginActivity(context);
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("title", "积分商城");
        params.put("url", NetConfig.GET_URL_NEW + "point/url?uid=" + UserDataManager.getInstance().getUserSystem().getUserId());
        params.put("to", "2");
        String path = ActivityRouterConfig.WEBVIEW_ACTIVITY + "?" + getQueryString(params);
        Router.build(path).requestCode(requestCode).go(context);
    }

    // Joins the pairs as "k1=v1&k2=v2" in the map's iteration order, with values URL-encoded.
    // For example {title=A, to=2} gives "title=A&to=2" or "to=2&title=A", depending on the
    // map. Every caller in this class passes at least one pair, so a trailing '&' always exists to
    // cut off.
    public static String getQueryString(Map<String, String> params) {
        Set<String> keySet = params.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            sb.append(key).append("=").append(Uri.encode(params.get(key)));
            sb.append("&");
        }
        // On an empty map, sb.length() - 1 is -1 and substring throws
        // StringIndexOutOfBoundsException.
        return sb.toString().substring(0, sb.length() - 1);    // 去掉最后一个 &
    }

    // Adds the two image-page routes to Router's route table by hand, mapping each route constant
    // straight to its activity class.
    public static void injectRouter() {
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routes) {
                routes.put(ActivityRouterConfig.ACTIVITY_IMAGE_PAGE, ImagePageActivity.class);
                routes.put(ActivityRouterConfig.ACTIVITY_IMAGE_SHOWER, ImageShowerActivity.class);
            }
        });
    }

    // Targets the settings app's main component explicitly. Only SecurityException falls back to
    // the toast. Any other launch failure, such as the component not existing, propagates to the
    // caller.
    public static void startSystemSettingActivity(final Context context) {
        Intent intent = new Intent();
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.Settings");
        intent.setComponent(cm);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            Toast.makeText(context, "请手动打开设置页面", Toast.LENGTH_SHORT).show();
        }
    }

    // Which dialog is shown depends on whether the package AppUtil.PACKAGE_NAME_QQ is installed.
    // In the installed branch the chat intent is started without a try, so a failure there
    // propagates from the click handler. The other branch catches every exception and shows a
    // toast.
    public static void openQQCustom(final Context context) {
        boolean installed = AppUtil.isAppInstalled(context, AppUtil.PACKAGE_NAME_QQ);
        if(installed) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("即将打开QQ客服聊天窗口。\n若消息发送失败，要先添加好友噢。")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";//uin是发送过去的qq号码
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            context.startActivity(intent);
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您需要先下载手机QQ客户端，才可以联系客服QQ")
                    .setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Restricts the market intent to the package returned by
                                // BaseConfig.getMarketPackageName. If that store cannot take it,
                                // the catch below shows the manual-download toast.
                                intent.setPackage(BaseConfig.getMarketPackageName(context, 0));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "打开应用市场失败，请手动下载", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    // Launches the app's launcher component explicitly with the new-task flag. Any exception,
    // including the component being absent, is reported as the app not being installed.
    public static void openWeChat(final Context context){
        try {
            Intent intent=new Intent();
            ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            SmToast.showToast(context, "您未安装微信");
        }
    }
    /**
     * 供奉悬浮窗开关状态回调
     */
    public interface FloatWindowCallback {
        void isSelected(boolean isChecked);
    }

    /**
     * 知道有这个方法，暂时不用吧
     */
    @Deprecated
    public static void openFloatWindow(final Activity activity, final FloatWindowCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)//5.0
        {
            String content;
            if(UserDataManager.getInstance().getUserSetting().isFloat()){
                content = "当前供奉悬浮窗已开启，是否要进行其他操作?";
            }else{
                content = "开启供奉悬浮窗，您可以从桌面快速进入供奉。为不影响其他应用页面，建议您授予应用 [有权查看使用情况的应用] 权限。";
            }
            new SmDefaultDialog.Builder(activity)
                    .setTitle("供奉悬浮窗设置")
                    .setMessage(content)
                    .setPositiveButton("马上操作", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            new AlertDialog.Builder(activity).setTitle("悬浮窗开关")
                                    .setItems(new String[]{"开启并授权", "关闭", "取消"}, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                            // Runs synchronously at once from case 0 and is not
                                            // posted anywhere. When no FloatJson is stored it does
                                            // nothing: no service, no callback and no flag change.
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
                                                    if(floatJson != null){
                                                        //重设置Isfloat

                                                        UserDataManager.getInstance().getUserSetting().setIsFloat(true);

                                                        Intent intent = new Intent(activity, FloatingService.class);
                                                        intent.putExtra(FloatingService.URL, floatJson.getGodurl());
                                                        intent.putExtra(FloatingService.IMG, floatJson.getGodLocalImage());
                                                        activity.startService(intent);

                                                        if (callback != null) {
                                                            callback.isSelected(true);
                                                        }

                                                        checkWindow(activity);
                                                    }
                                                }
                                            };

                                            switch (which) {
                                                case 0:
                                                    runnable.run();
                                                    // The usage-access check runs even when the runnable
                                                    // found no FloatJson. The settings screen can
                                                    // therefore open while no service was started.
                                                    if(!ScreenUtils.isSwitch(activity)){
                                                        ScreenUtils.startSavityActivity(activity);
                                                    }else{
                                                        Toast.makeText(activity, "您已经授权 [有权查看使用情况的应用] 权限", Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;
                                                case 1:
                                                    // The callback is told false before the service is
                                                    // stopped and the stored flag is cleared.
                                                    if (callback != null) {
                                                        callback.isSelected(false);
                                                    }
                                                    Intent intent = new Intent(activity, FloatingService.class);
                                                    activity.stopService(intent);
                                                    UserDataManager.getInstance().getUserSetting().setIsFloat(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            String content ;

            if(UserDataManager.getInstance().getUserSetting().isFloat()){
                content = "当前供奉悬浮窗已开启，是否要进行其他操作?";
            }else{
                content = "开启供奉悬浮窗，您可以从桌面快速进入供奉。";
            }
            new SmDefaultDialog.Builder(activity)
                    .setTitle("供奉悬浮窗设置")
                    .setMessage(content)
                    .setPositiveButton("马上操作", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            new AlertDialog.Builder(activity).setTitle("悬浮窗开关")
                                    .setItems(new String[]{"开启", "关闭", "取消"}, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                            switch (which) {
                                                case 0:
                                                    FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
                                                    if(floatJson != null){
                                                        //重设置Isfloat
                                                        UserDataManager.getInstance().getUserSetting().setIsFloat(true);
                                                        Intent intent = new Intent(activity, FloatingService.class);
                                                        intent.putExtra(FloatingService.URL, floatJson.getGodurl());
                                                        intent.putExtra(FloatingService.IMG, floatJson.getGodLocalImage());
                                                        activity.startService(intent);
                                                        if (callback != null) {
                                                            callback.isSelected(true);
                                                        }
                                                    }
                                                    break;
                                                case 1:
                                                    if (callback != null) {
                                                        callback.isSelected(false);
                                                    }
                                                    Intent intent = new Intent(activity, FloatingService.class);
                                                    activity.stopService(intent);
                                                    UserDataManager.getInstance().getUserSetting().setIsFloat(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }


    @NotNull
    public static Intent getMainActivityByPackageName(Context context) {
        String packageName = context.getPackageName();
        if (packageName.contains("sm8")) {
            return Router.build(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY_SM8).getIntent(context);
        } else if(packageName.contains("sm6")) {
            return Router.build(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY_SM6).getIntent(context);
        } else {
            return Router.build(ActivityRouterConfig.MAIN_FRAGMENT_ACTIVITY).getIntent(context);
        }
    }

    // Passes the two page indexes as int extras. No new-task flag is added, so the caller's
    // context must be able to start an activity on its own.
    public static void startMainActivity(Context context, int page1, int page2) {
        Intent intent = getMainActivityByPackageName(context);
        intent.putExtra(ActivityParamsConfig.MainView.PAGE_1, page1);
        intent.putExtra(ActivityParamsConfig.MainView.PAGE_2, page2);
        context.startActivity(intent);
    }

    // The number is appended unencoded to "smsto:", so a null number yields "smsto:null". Any
    // failure to open the SMS editor becomes a toast.
    public static void startSMSEditActivity(final Context context, String number, String content) {
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        mIntent.putExtra("sms_body", content);
        try {
            context.startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(context, "短信页面打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    // Quietly does nothing unless a FloatJson with a non-empty local image is stored. Otherwise it
    // sets the float flag before starting the service, and also passes the saved display position,
    // which the deprecated variant does not.
    public static void openFloatWindow(Context context) {
        FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
        if(floatJson == null || TextUtils.isEmpty(floatJson.getGodLocalImage())){
            return;
        }
        // 重新设置 float 状态
        UserDataManager.getInstance().getUserSetting().setIsFloat(true);
        Intent intent = new Intent(context, FloatingService.class);
        intent.putExtra(FloatingService.URL, floatJson.getGodurl());
        intent.putExtra(FloatingService.IMG, floatJson.getGodLocalImage());
        int where2Show = UserDataManager.getInstance().getUserSetting().getWhere2ShowFloatView();
        intent.putExtra(FloatingService.WHERE_2_SHOW, where2Show);
        context.startService(intent);
    }

    // Shows a notice only when FloatWindowManager reports the overlay permission missing. The
    // dialog has just the dismiss button, because the positive button is hidden.
    private static void checkWindow(Activity activity) {
        if(!FloatWindowManager.getInstance().checkPermission(activity)){
            new SmDefaultDialog.Builder(activity)
                    .setMessage("已开启供奉悬浮窗。若桌面悬浮窗未成功启动，请在[设置]中开启悬浮窗授权。")
                    .setNegativeButton("知道了", null)
                    .showPositiveButton(false)
                    .show();
        }
    }
}
