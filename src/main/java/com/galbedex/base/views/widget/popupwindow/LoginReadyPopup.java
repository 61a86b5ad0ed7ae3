/*
 * Shows a banner popup at the top of an activity with the current user's avatar, name, login type
 * and the current time, and dismisses it after three seconds. show builds the content afresh on
 * every call, places the popup and replaces any running timer. A tap on the banner, or a call to
 * cancel, closes it sooner, and the tap is passed on to the listener set with
 * setOnPopupWindowClickListener.
 */
package com.galbedex.base.views.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.UserSystem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 具有登录信息的弹窗
 */

public class LoginReadyPopup extends PopupWindow {
    private Activity context;
    private View baseView;
    private View.OnClickListener listener;
    private Disposable subscription;

    public LoginReadyPopup(Activity context, View baseView) {
        // Full width and the height of its content; the content view itself is only set by init
        // when show runs.
        super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.baseView = baseView;
    }

    private void init() {
        // The decor view only supplies layout params; with attachToRoot false the inflated banner
        // is not added to it.
        ViewGroup contentView = (ViewGroup) context.getWindow().getDecorView();
        // 载入布局
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_login_ready,contentView,false);
        TextView name = (TextView) layout.findViewById(R.id.popup_user_name);
        TextView msg = (TextView) layout.findViewById(R.id.popup_user_message);
        TextView time = (TextView) layout.findViewById(R.id.popup_user_time);
        ImageView th = (ImageView) layout.findViewById(R.id.popup_user_head);

        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        // With no user, the avatar and name keep whatever the layout defines.
        if(userSystem!=null){
            ImageLoader.getInstance().loadCircleHead(context, HttpStringUtil.getImageRealUrl(userSystem.getUserHeadUrl()), th,0,0);
            name.setText(userSystem.getUserName()+" 已登陆");
        }

        // A null user gives an empty name, which matches none of the contains checks and reaches
        // the "未登录" branch.
        String loginName = userSystem == null?"":userSystem.getLoginName();
        // Checks run in order and the first match wins; the underscores are stripped from each
        // literal first, so only the remaining letters must appear in the login name.
        if(loginName.contains("wxsm__".replace("_",""))){
            msg.setText("微信登录");
        }else if(loginName.contains("txsm__".replace("_",""))){
            msg.setText("QQ登录");
        }else if(loginName.contains("xlsm__".replace("_",""))){
            msg.setText("微博登录");
        }else if(loginName.contains("yj")){
            msg.setText("游客登录");
        }else if(TextUtils.isEmpty(loginName)) {
            msg.setText("未登录");
        } else{
            msg.setText("手机登录");
        }

        // Formats the current time as 24-hour hours and minutes, for example 14:05.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
        sdf.applyPattern("HH:mm");
        time.setText(sdf.format(new Date()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before forwarding, so the listener runs with the popup already closed.
                dismiss();
                if(listener!=null){
                    listener.onClick(view);
                }
            }
        });

        setAnimationStyle(R.style.Animation_Popwindow_anim_top);
        setContentView(layout);
        setOutsideTouchable(true);
        // An empty ColorDrawable is transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setOnPopupWindowClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    public void show(){
        init();
        // On Lollipop and later the banner is pushed down by ScreenUtils.dp2px(context, 25f);
        // older versions place it at the very top.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.dp2px(context,25f));
        }else {
            showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
        // Disposing the previous timer keeps an earlier show from closing this one early; for
        // example, a second show at 2 s still stays up for a full 3 s.
        if(subscription!=null){
            subscription.dispose();
        }
        // Emits once after three seconds on the main thread, where the popup can be dismissed.
        Observable.just(0).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that a later show or cancel can stop the pending dismiss.
                        subscription = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        LoginReadyPopup.this.dismiss();
                    }
                });
    }
    /**
     * Stops the pending timer first so that it does not fire after the popup is closed.
     */
    public void cancel() {
        if(subscription!=null){
            subscription.dispose();
        }
        dismiss();
    }
}
