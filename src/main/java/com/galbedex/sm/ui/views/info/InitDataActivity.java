/*
 * Shows the logged-in user's profile (avatar, name, sm-prefixed id, sex, birthday, city,
 * signature, phone and email) and lets each row be changed. Some rows are edited in place through
 * dialogs and pickers; others open another screen with request code 1011. In-place edits change
 * the shared user object us and go through startToSendAll. That method marks the profile complete
 * only when checkIsPerfectInfo passes, posts the user, then stores it and redraws through
 * initData. A new avatar is uploaded first, and its returned URL is saved the same way. The view
 * is redrawn from the stored login user on every resume and after each 1011 result, and the commit
 * button logs out after a confirmation.
 */
package com.galbedex.sm.ui.views.info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.jalvatra.datapicker.view.CityPickerDialogBuilder;
import com.jalvatra.datapicker.view.DataPickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseTakePhotoActivity;
import com.galbedex.base.views.widget.dialog.GoldAwardDialog;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.login.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InitDataActivity extends BaseTakePhotoActivity<BasePresenter> implements View.OnClickListener {

    Button commitBtn;
    TextView username;
    TextView userMood;
    TextView userEmail;
    TextView userPhone;
    TextView setuserCity;
    ImageView userHeadImg;
    TextView setuserBoy;
    TextView setuserBirthday;
    TextView setuserUseridTv;

    /**
     * Raw "isPerfectInfo" value from the launching route, filled in by Router.injectParams; it
     * stays a string and is parsed into isPerfectInfo during setup.
     */
    @InjectParam(key = "isPerfectInfo")
    String perStr;
    /**
     * 1 when the screen runs in profile-completion mode, else 0; it is forwarded to the child
     * screens and checkIsPerfectInfo requires it to be 1 before the profile can be marked
     * complete.
     */
    private int isPerfectInfo=0;
    /**
     * Gravity the signature view has in the layout, kept so that a short signature can get it back
     * after a long one switched the view to END alignment.
     */
    private int moodGravity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_data;
    }

    /**
     * 初始化 views 与 events
     */
    @Override
    protected void initViewsAndEvents() {
        // Must run before the parse below, because it is what fills perStr from the intent extras.
        Router.injectParams(this);
        commitBtn = (Button) this.findViewById(R.id.commit_btn);
        userMood = (TextView) this.findViewById(R.id.user_mood);
        moodGravity = userMood.getGravity();
        userEmail = (TextView) this.findViewById(R.id.user_email);
        userPhone = (TextView) this.findViewById(R.id.user_phone);
        setuserCity = (TextView) this.findViewById(R.id.setuser_city);
        setuserBirthday = (TextView) this.findViewById(R.id.setuser_birthday);
        setuserBoy = (TextView) this.findViewById(R.id.setuser_boy);
        setuserUseridTv = (TextView) this.findViewById(R.id.setuser_userid_tv);
        username = (TextView) this.findViewById(R.id.username);
        userHeadImg = (ImageView) this.findViewById(R.id.user_head_img);
        // All rows and the commit button share this activity as listener, and onClick dispatches
        // on the view id.
        this.findViewById(R.id.init_head_layout).setOnClickListener(this);
        this.findViewById(R.id.init_birthday_layout).setOnClickListener(this);
        this.findViewById(R.id.init_city_layout).setOnClickListener(this);
        this.findViewById(R.id.init_email_layout).setOnClickListener(this);
        this.findViewById(R.id.init_name_layout).setOnClickListener(this);
        this.findViewById(R.id.init_note_layout).setOnClickListener(this);
        this.findViewById(R.id.init_phone_layout).setOnClickListener(this);
        this.findViewById(R.id.init_sex_layout).setOnClickListener(this);
        this.findViewById(R.id.commit_btn).setOnClickListener(this);
        setToolBarTitle("个人信息");
        setToolBarBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing or non-numeric values fall back to 0, e.g. "1" gives 1, while "" or "yes" gives
        // 0.
        isPerfectInfo = !TextUtils.isEmpty(perStr) && TextUtils.isDigitsOnly(perStr) ? Integer.valueOf(perStr) : 0;
        initData();
    }

    /**
     * Redraws every row from the stored login user, or opens login and closes when nobody is
     * logged in. It runs at setup, on resume, after each save and after a child screen returns.
     */
    private void initData() {
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
            this.finish();
            return;
        }

        us = getLoginUser();
        // The stored avatar path is turned into a full URL by HttpStringUtil before loading, with
        // the default circle icon passed as the default image.
        ImageLoader.getInstance().loadCircle(this, HttpStringUtil.getImageRealUrl(us.getUserHeadUrl()),
                userHeadImg, R.drawable.icon_head_circle_default);

        username.setText(us.getUserName());
        // The shown id is the numeric id plus 11111 with "sm" in front, e.g. id 25 shows
        // "sm11136".
        int user = us.getUserId() + 11111;
        setuserUseridTv.setText("sm" + user);
        // Only 1 shows 男; 2 and any other value, including an unset 0, show 女.
        setuserBoy.setText(us.getSex() == 1 ? "男" : "女");
        if (!TextUtils.isEmpty(us.getBirthday())) {

            setuserBirthday.setText(us.getBirthday());
        } else {
            // An empty field shows a prompt tinted over its whole length with
            // test_type_name_color; the same pattern repeats for each empty field below.
            SpannableString ss = new SpannableString("选择出生日期");
            ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.test_type_name_color)), 0,
                    ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            setuserBirthday.setText(ss);
        }
        if (!TextUtils.isEmpty(us.getCity())) {
            setuserCity.setText(us.getCity());
        } else {
            SpannableString ss = new SpannableString("选择出生地点");
            ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.test_type_name_color)), 0,
                    ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            setuserCity.setText(ss);
        }

        if (!TextUtils.isEmpty(us.getFrameOfMind())) {
            userMood.setText(us.getFrameOfMind());
            // Signatures longer than 12 characters after trimming are aligned to the end; shorter
            // ones get the layout gravity back.
            if (us.getFrameOfMind().trim().length() > 12) {
                userMood.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            } else {
                userMood.setGravity(moodGravity);
            }
        } else {
            SpannableString ss = new SpannableString("添加个性签名");
            ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.test_type_name_color)), 0,
                    ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            userMood.setText(ss);
        }

        String phone = us.getTelephone();
        if (!TextUtils.isEmpty(phone)) {
            userPhone.setText(phone);
        } else {
            SpannableString ss = new SpannableString("绑定手机");
            ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.test_type_name_color)), 0,
                    ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            userPhone.setText(ss);
        }

        String email = us.getEmail();
        if (!TextUtils.isEmpty(email)) {
            userEmail.setText(email);
        } else {
            SpannableString ss = new SpannableString("添加邮箱");
            ss.setSpan(new ForegroundColorSpan(ScreenUtils.getColorFromRes(this, R.color.test_type_name_color)), 0,
                    ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            userEmail.setText(ss);
        }

    }

    @Override
    public void onClick(View view) {
        // Name, phone, email and signature open separate screens with request code 1011 and pass
        // isPerfectInfo in the query; sex, birthday, city and avatar are edited on this screen.
        switch (view.getId()) {
            case R.id.init_head_layout:
                createAlertDialog();
                break;
            case R.id.init_name_layout: // 用户名
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_NICKNAME + "?isPerfectInfo=" + isPerfectInfo, 1011);
                break;
            case R.id.init_sex_layout:// 性别
                new AlertDialog.Builder(this).setTitle("选择性别").setItems(new String[]{"男", "女"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // The item index maps to the stored code: 0 (男) becomes 1 and 1
                                // (女) becomes 2, which matches the display rule in initData.
                                int sex = (which == 0 ? 1 : 2);
                                us.setSex(sex);
                                startToSendAll(us);

                            }
                        }).show();
                break;
            case R.id.init_birthday_layout:// 出生日期选择
                createBirthDialog();

                break;
            case R.id.init_phone_layout:// 电话
                // The phone screen's title depends on whether a number is already bound, and
                // ActivityRouter.getQueryString joins the title and the flag into the query.
                String title = TextUtils.isEmpty(us.getTelephone()) ? "验证手机" : "修改绑定手机";
                Map<String, String> params = new HashMap<>();
                params.put("isPerfectInfo", String.valueOf(isPerfectInfo));
                params.put("title", title);
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_BINDPHONE + "?" + ActivityRouter.getQueryString(params), 1011);
                break;
            case R.id.init_email_layout:// 邮箱
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_EMAIL + "?isPerfectInfo=" + isPerfectInfo, 1011);
                break;
            case R.id.init_city_layout:// 出生城市
                new CityPickerDialogBuilder(this).setTitle("选择出生城市")
                        .setOnCitySelectListener(new DataPickerDialog.OnDataSelectListener() {
                            @Override
                            public void onSelected(String data, int... position) {
                                // An empty selection leaves the city unchanged and sends nothing.
                                if (!TextUtils.isEmpty(data)) {
                                    us.setCity(data);
                                    startToSendAll(us);
                                }
                            }
                        }).create().show();
                break;
            case R.id.init_note_layout: // 个性签名
                ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_NOTE + "?isPerfectInfo=" + isPerfectInfo, 1011);
                break;
            case R.id.commit_btn:
                new SmDefaultDialog.Builder(this).setTitle("退出登录").setMessage("您确定要注销当前帐号吗？")
                        .setPositiveButton("确定", new SmDefaultDialog.OnClickListener() {

                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                // Starts the logout service, clears the activity stack, then opens
                                // LoginActivity with i=0, IsToMain=true and CLEAR_TOP set.
                                BaseConfig.startLogoutService(InitDataActivity.this);
                                ActivityManagerUtil.getScreenManager().popAllActivity();
                                Intent intent = new Intent(InitDataActivity.this, LoginActivity.class);
                                intent.putExtra("i", 0);
                                intent.putExtra("IsToMain", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).show();

                break;

            default:
                break;
        }
    }

    /**
     * The date string returned by the picker is stored as the birthday, and the whole user is
     * saved at once.
     */
    private void createBirthDialog() {

        new DateTimePickerDialog.Builder(this).setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTime(int[] position, String date, boolean isLeapMonth) {
                us.setBirthday(date);
                startToSendAll(us);
            }
        }).create().show();

    }
    

    /**
     * In the avatar menu, item 0 opens the current avatar full screen, or shows a hint when none
     * is set. Items 1 and 2 pick or take a photo with cropping through the base class's
     * getTakePhoto.
     */
    public void createAlertDialog() {

        new android.app.AlertDialog.Builder(this).setItems(new String[]{"查看大图", "选择本地照片", "拍照"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 查看大图
                                if (TextUtils.isEmpty(us.getUserHeadUrl())) {
                                    Toast.makeText(mContext, "快来添加您的头像吧", Toast.LENGTH_SHORT).show();
                                } else {
                                    GetPhotoUtil.openImagesShower(InitDataActivity.this, new String[]{us.getUserHeadUrl()}, 0);
                                }

                                break;
                            case 1: // 选择本地照片
                                GetPhotoUtil.pickImageAndCrop(InitDataActivity.this, getTakePhoto());
                                break;
                            case 2: // 拍照
                                GetPhotoUtil.takePhotoAndCrop(InitDataActivity.this, getTakePhoto());
                                break;
                        }

                    }
                }).show();

    }

    /**
     * 把这个用户的东西全部发送到服务器
     */
    private void startToSendAll(final UserSystem user) {
        // The complete flag is recomputed on every save, so it is 1 only while checkIsPerfectInfo
        // holds; in completion mode with every field filled it sends 1, and outside completion
        // mode it sends 0.
        boolean isPerfect = checkIsPerfectInfo();
        user.setPerfectInfo(isPerfect ? 1 : 0); // 是否完善信息
        // The password is never sent with this profile save.
        user.setPassword(null);

        // The object carries no telephone while postUserSaveToServer is called, and gets the
        // number back right after that call returns.
        String tele = user.getTelephone();
        user.setTelephone(null);
        HttpManager.getPostModelImpl().postUserSaveToServer(user, new ResultUICallback<ReturnJson>(this, true) {

            @Override
            public void onNext(ReturnJson t) {
                super.onNext(t);
                // On success the edited user is stored through UserDataManager before the screen
                // is redrawn.
                UserDataManager.getInstance().setUserSystem(user);
				String result = t.getContent();
				// A reply containing 完善 is shown in a GoldAwardDialog as a completion reward, and
				// any other reply text is shown as a toast.
				if(result.contains("完善")){
                    GoldAwardDialog gold = new GoldAwardDialog(InitDataActivity.this);                      
                    gold.setTitle("完善个人信息领取金币");
                    gold.setMessage(result);
                    gold.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    gold.show();                                    
				}else{
					SmToast.showToast(InitDataActivity.this, result);
				}
				
                // Other screens are told the user info changed, and then this screen redraws from
                // the stored user.
                BaseConfig.sendUserInfoChangeBroadcast(InitDataActivity.this);
                initData();
            }
        });
        user.setTelephone(tele);
    }

    /**
     * 检查是否完善了所有信息（昵称不验证）
     */
    private boolean checkIsPerfectInfo() {
        // True only when birthday, city, email, avatar URL and a digits-only phone number are all
        // present and isPerfectInfo is 1; nickname and sex are not checked. It reads us rather
        // than the user being saved, and a phone such as "138 0000" fails, because trim keeps the
        // inner space.
        boolean success = false;
        if (!TextUtils.isEmpty(us.getBirthday()) && !TextUtils.isEmpty(us.getCity()) && !TextUtils.isEmpty(us.getEmail())
                && !TextUtils.isEmpty(us.getTelephone()) && TextUtils.isDigitsOnly(us.getTelephone().trim())
                && !TextUtils.isEmpty(us.getUserHeadUrl())) {
            success = (isPerfectInfo == 1);
        }
        return success;
    }


    /**
     * The current login user, edited in place by the pickers and dialogs before each save and
     * reloaded on every resume.
     */
    private UserSystem us;

    @Override
    protected void onGetPhoto(List<String> images) {
        // Only the first returned image is used, and an empty list does nothing.
        if (!images.isEmpty()) {
            String path = images.get(0);
            // The local file is shown in the circle view at once, before the upload finishes.
            ImageLoader.getInstance().loadCircle(this, path, userHeadImg, R.drawable.icon_head_circle_default);
            if (!TextUtils.isEmpty(path)) {
                // The upload name is "cli_a_", then the formatted current time, then a random
                // number from 0 to 999, then ".jpg"; the random part lowers the chance of two
                // uploads in the same time unit sharing a name.
                String imgName = "cli_a_" + Formater.formatAsTimeShort(new Date()) + new Random().nextInt(1000) + ".jpg";
                // OkHttp delivers these callbacks off the main thread, so every UI and user update
                // is posted with runOnUiThread.
                SmHttpClient.uploadFileToServerOriginal(path, imgName, us, new Callback() {

                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                SmToast.showToast(InitDataActivity.this, "修改头像失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call arg0, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The response body is taken as the new avatar URL, which is put into
                            // the user and sent through the normal profile save.
                            final String url = response.body().string();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    us.setUserHeadUrl(url);
                                    startToSendAll(us);
                                }
                            });
                        } else {
                            // The body of a failed response is still closed so its connection is
                            // released.
                            response.body().close();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    SmToast.showToast(InitDataActivity.this, "修改头像失败");
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        us = getLoginUser();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011) {
            // Any result code for 1011, including a cancel, triggers a redraw: the single value
            // passes throttleFirst at once, and initData then runs on the main thread.
            Observable.just(false).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Boolean>() {

                        @Override
                        public void onNext(Boolean arg0) {
                            initData();
                        }
                    });
        }
    }
}
